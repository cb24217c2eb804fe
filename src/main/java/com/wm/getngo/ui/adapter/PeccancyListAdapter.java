/*
 * Binds traffic violation records to rows showing type, status, time, place, fine and points
 * deducted. Each field is formatted from the PeccancyInfo item, with fallbacks for unknown types
 * and empty values.
 */
package com.wm.getngo.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.PeccancyInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.DateUtils;

import java.util.List;

public class PeccancyListAdapter extends WMBaseAdapter<PeccancyInfo> {
    public PeccancyListAdapter(List<PeccancyInfo> data) {
        super(R.layout.wm_item_peccancy_list, data);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, PeccancyInfo item) {
        TextView typeTextView = baseViewHolder.getView(R.id.tv_type);
        TextView statusTextView = baseViewHolder.getView(R.id.tv_status);
        TextView timeTextView = baseViewHolder.getView(R.id.tv_time);
        TextView addressTextView = baseViewHolder.getView(R.id.tv_address);
        TextView priceTextView = baseViewHolder.getView(R.id.tv_price);
        TextView scoreTextView = baseViewHolder.getView(R.id.tv_score);
        if (item != null) {
            // getType must hold a decimal integer. parseInt throws NumberFormatException
            // otherwise, and a negative value fails the array index. Values within the name table
            // pick its entry and larger ones get the generic label. For example, with a table of 5
            // names, "2" shows entry 2 and "7" shows the generic text.
            if (Integer.parseInt(item.getType()) < Constants.WEIZHANG_TYPE_NAME.length) {
                typeTextView.setText(Constants.WEIZHANG_TYPE_NAME[Integer.parseInt(item.getType())]);
            } else {
                typeTextView.setText(mContext.getString(R.string.wm_peccancy));
            }
            // Statuses 1 to 4 each set a label and a color, and 1 and 4 share the same color
            // resource. Any other status sets neither, so the view keeps its previous text and
            // color.
            if (1 == item.getStatus()) {
                statusTextView.setText(mContext.getString(R.string.wm_untreated));
                statusTextView.setTextColor(mContext.getResources().getColor(R.color.getngo_ff384a));
            } else if (2 == item.getStatus()) {
                statusTextView.setText(mContext.getString(R.string.wm_audit));
                statusTextView.setTextColor(mContext.getResources().getColor(R.color.getngo_32d671));
            } else if (3 == item.getStatus()) {
                statusTextView.setText(mContext.getString(R.string.wm_treated));
                statusTextView.setTextColor(mContext.getResources().getColor(R.color.getngo_9e9e9e));
            } else if (4 == item.getStatus()) {
                statusTextView.setText(mContext.getString(R.string.wm_audit_fail));
                statusTextView.setTextColor(mContext.getResources().getColor(R.color.getngo_ff384a));
            }
            // Empty fields clear the view, so no previous text remains.
            if (!TextUtils.isEmpty(item.getProduceTime())) {
                timeTextView.setText(DateUtils.formatTimes(item.getProduceTime()));
            } else {
                timeTextView.setText("");
            }
            if (!TextUtils.isEmpty(item.getPlace())) {
                addressTextView.setText(item.getPlace());
            } else {
                addressTextView.setText("");
            }
            // Amount and score stay strings and are inserted into localized format strings without
            // being parsed as numbers.
            if (!TextUtils.isEmpty(item.getAmount())) {
                priceTextView.setText(String.format(mContext.getString(R.string.wm_fine_yuan), item.getAmount()));
            } else {
                priceTextView.setText("");
            }
            if (!TextUtils.isEmpty(item.getScore())) {
                scoreTextView.setText(String.format(mContext.getString(R.string.wm_deduction), item.getScore()));
            } else {
                scoreTextView.setText("");
            }
        }
    }
}

/*
 * Renders rental-duration options as selectable rows that show a name and a price. Each option's
 * checked flag drives its background, check mark and text colours together. Only the last row
 * shows the "more" arrow.
 */
package com.wm.travel.ui.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.travel.model.TenancyBean;

import java.text.DecimalFormat;

public class ImmediateRentTimeAdapter extends WMBaseAdapter<TenancyBean> {

    /**
     * Always two decimals, e.g. "12.5" is shown as "12.50".
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("0.00");

    public ImmediateRentTimeAdapter() {
        super(R.layout.immediate_item_rent_time_layout);
    }


    @Override
    protected void fillData(BaseViewHolder holder, int position, TenancyBean model) {
        RelativeLayout rlCustomRent = holder.getView(R.id.rl_custom_rent);
        TextView tvRentInfo = holder.getView(R.id.tv_custom_rent_info);
        TextView tvRentAmount = holder.getView(R.id.tv_custom_rent_amount);
        ImageView ivMore = holder.getView(R.id.img_more);
        ImageView ivMark = holder.getView(R.id.iv_custom_rent_mark);
        tvRentInfo.setText(model.getName());
        // An empty or null price shows a blank amount rather than being parsed.
        if (!TextUtils.isEmpty(model.getPrice())) {
            tvRentAmount.setText(String.format("%s元", mDecimalFormat.format(Double.parseDouble(model.getPrice()))));
        } else {
            tvRentAmount.setText("");
        }
        // Only the last row shows the arrow, judged against the adapter's current data size.
        if (position == getData().size() - 1) {
            ivMore.setVisibility(View.VISIBLE);
        } else {
            ivMore.setVisibility(View.GONE);
        }
        // The checked flag sets four visuals at once; these lines must change together to keep a
        // row's look consistent.
        rlCustomRent.setBackgroundResource(model.isChecked() ? R.drawable.bg_white_side_162a5a : R.drawable.bg_efefef);
        ivMark.setVisibility(model.isChecked() ? View.VISIBLE : View.GONE);
        tvRentInfo.setTextColor(ContextCompat.getColor(mContext, model.isChecked() ? R.color.getngo_212121 : R.color.getngo_616161));
        tvRentAmount.setTextColor(ContextCompat.getColor(mContext, model.isChecked() ? R.color.getngo_212121 : R.color.getngo_616161));
    }
}

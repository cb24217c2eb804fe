/*
 * Binds recent charge records to rows of the evcos_item_recent_charging_info layout, showing the
 * connector code, relative time text, maximum current and a success or failure label.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.evcos.pojo.RecentChargeRecord;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class EvcosRecentChargingAdapter extends WMBaseAdapter<RecentChargeRecord> {

    private Context mContext;

    public EvcosRecentChargingAdapter(List<RecentChargeRecord> list, Context context) {
        super(R.layout.evcos_item_recent_charging_info, list);
        mContext = context;
    }
    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int i, RecentChargeRecord model) {
        TextView tvStaitonId = baseViewHolder.getView(R.id.tv_staiton_id);
        TextView tvTime = baseViewHolder.getView(R.id.tv_time);
        TextView tvMaxElectricity = baseViewHolder.getView(R.id.tv_max_electricity);
        TextView tvSuccess = baseViewHolder.getView(R.id.tv_success);
        if (model != null){
            tvStaitonId.setText(model.connectorCode);
            tvTime.setText(model.timeAgo);
            String defText = mContext.getString(R.string.evcos_default_text);
            // A negative maxCurrent shows the default placeholder text. Zero or more is shown with
            // the current unit appended, so 32 becomes "32" followed by the unit string.
            tvMaxElectricity.setText(model.maxCurrent >= 0 ? (String.valueOf(model.maxCurrent) + mContext.getString(R.string.evcos_current_unit)) : defText);
            tvSuccess.setText(model.status ? mContext.getString(R.string.evcos_success) : mContext.getString(R.string.evcos_failed));
            // The status flag picks both the label text and its colour, using one resource for
            // success and another for failure.
            int color = model.status ? R.color.getngo_32d671 : R.color.getngo_ff384a;
            tvSuccess.setTextColor(mContext.getResources().getColor(color));
        }
    }
}

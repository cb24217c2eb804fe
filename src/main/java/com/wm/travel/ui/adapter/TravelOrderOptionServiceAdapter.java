/*
 * Binds optional services to rows, one name and one price each; the price string is parsed to a
 * Float so it can fill the wm_yuan_float format resource.
 */
package com.wm.travel.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.travel.model.OptionServiceModel;

import java.util.List;

public class TravelOrderOptionServiceAdapter extends WMBaseAdapter<OptionServiceModel> {

    public TravelOrderOptionServiceAdapter(List<OptionServiceModel> list) {
        super(R.layout.travel_item_order_option_service, list);
    }

    @Override
    protected void fillData(BaseViewHolder helper, final int position, OptionServiceModel model) {
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvPrice = helper.getView(R.id.tv_price);

        // A row with a null model is skipped, so its text views are not touched.
        if (model != null) {
            tvName.setText(model.getName());
            tvPrice.setText(String.format(mContext.getString(R.string.wm_yuan_float), Float.valueOf(model.getAmountStr())));
        }
    }
}

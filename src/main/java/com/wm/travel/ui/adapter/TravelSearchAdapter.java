/*
 * Fills each search result row with the point's name and its address, using the evcos_item_search
 * layout; there is no selection state or click wiring here.
 */
package com.wm.travel.ui.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * 搜索地址Adapter
 */

public class TravelSearchAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {
    public TravelSearchAdapter(List<AuthVehiclePointInfo> list) {
        super(R.layout.evcos_item_search, list);
    }

    @Override
    protected void fillData(BaseViewHolder helper, final int position, AuthVehiclePointInfo item) {
        TextView tvAddress = helper.getView(R.id.tv_address);
        TextView tvAddressDetail = helper.getView(R.id.tv_address_detail);

        // A null entry leaves both text views untouched.
        if (item != null) {
            tvAddress.setText(item.getName());
            tvAddressDetail.setText(item.getAddress());
        }
    }
}

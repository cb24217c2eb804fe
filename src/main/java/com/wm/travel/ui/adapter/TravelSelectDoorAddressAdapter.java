/*
 * Lists door-delivery addresses, labels the first row with tv_now and marks the row whose uid
 * equals the value passed to setSelectAddressUid. The adapter holds the selected uid and compares
 * each row against it on every bind.
 */
package com.wm.travel.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * 选择上门地址Adapter
 */

public class TravelSelectDoorAddressAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {

    private String mSelectAddressUid;

    public TravelSelectDoorAddressAdapter(List<AuthVehiclePointInfo> list) {
        super(R.layout.travel_item_select_door_address, list);
    }

    public void setSelectAddressUid(String uid) {
        mSelectAddressUid = uid;
    }

    @Override
    protected void fillData(BaseViewHolder helper, final int position, AuthVehiclePointInfo item) {
        TextView tvAddress = helper.getView(R.id.tv_address);
        TextView tvAddressDetail = helper.getView(R.id.tv_address_detail);
        TextView tvNow = helper.getView(R.id.tv_now);
        ImageView ivAddressSelect = helper.getView(R.id.iv_address_select);

        if (item != null) {
            tvAddress.setText(item.getName());
            tvAddressDetail.setText(item.getAddress());

            // Only position 0 gets the tv_now label, so the label follows whichever address sits
            // first in the list.
            tvNow.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // INVISIBLE rather than GONE keeps the icon's space reserved on unselected rows; a
            // null selected uid matches no row.
            ivAddressSelect.setVisibility(item.getUid().equals(mSelectAddressUid) ? View.VISIBLE : View.INVISIBLE);
        }
    }
}

/*
 * Binds pick-up point rows, showing each point's name and its detailed address from
 * AuthVehiclePointInfo.
 */
package com.wm.getngo.ui.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

public class AuthSelectAddressAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {
    public AuthSelectAddressAdapter(List<AuthVehiclePointInfo> datas) {
        super(R.layout.getngo_item_auth_select_address, datas);
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int position, AuthVehiclePointInfo model) {
        TextView address = baseViewHolder.getView(R.id.tv_address);
        TextView addressDetail = baseViewHolder.getView(R.id.tv_address_detail);
        if(model != null) {
            // A null or empty value becomes "", so the text view is always overwritten instead of
            // keeping a recycled row's text.
            address.setText(!TextUtils.isEmpty(model.getName()) ? model.getName() : "");
            addressDetail.setText(!TextUtils.isEmpty(model.getAddress()) ? model.getAddress() : "");
        }
    }
}

/*
 * Each row's fields come from the AuthVehiclePointInfo that fillData receives.
 */
package com.wm.drive.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;

import java.util.List;

/**
 * One row per test-drive branch: name, business hours, address.
 */
public class DriveSelectPointAdapter extends WMBaseAdapter<AuthVehiclePointInfo> {

    public DriveSelectPointAdapter(List<AuthVehiclePointInfo> data) {
        super(R.layout.drive_item_select_point, data);
    }

    /**
     * Opening and closing values are taken as whole hours with ":00" appended: "8" and "20" show
     * as "营业时间 8:00-20:00".
     */
    @Override
    protected void fillData(BaseViewHolder helper, int position, AuthVehiclePointInfo item) {
        ((TextView) helper.getView(R.id.tv_name)).setText(item.getName());
        ((TextView) helper.getView(R.id.tv_time)).setText(String.format("营业时间 %s:00-%s:00", item.getOpenTimeStart(), item.getOpenTimeEnd()));
        ((TextView) helper.getView(R.id.tv_address)).setText(item.getAddress());
    }
}

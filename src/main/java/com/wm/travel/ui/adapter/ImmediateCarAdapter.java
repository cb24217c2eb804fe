/*
 * Binds vehicle entries into rows of the car list, showing plate, model label, colour, seat count,
 * remaining mileage and a small vehicle image. All values come straight from the model; only the
 * plate width and the mileage suffix are adjusted.
 */
package com.wm.travel.ui.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.travel.model.ImmediateCarListInfo;

public class ImmediateCarAdapter extends WMBaseAdapter<ImmediateCarListInfo.VehicleListBean> {


    public ImmediateCarAdapter() {
        super(R.layout.item_car);
    }

    @Override
    protected void fillData(BaseViewHolder holder, int position, ImmediateCarListInfo.VehicleListBean model) {
        TextView tvLicenseNum = holder.getView(R.id.tv_plate);
        TextView tvCarTypeName = holder.getView(R.id.tv_car_type);
        TextView tvCarColor = holder.getView(R.id.tv_car_color);
        TextView tvCarSeatNum = holder.getView(R.id.tv_car_seat_num);
        TextView tvLastMileage = holder.getView(R.id.tv_mileage_left);
        ImageView ivPic = holder.getView(R.id.iv_car);
        // Fixes the plate column to the measured width of an eight-character sample in the view's
        // own paint, so plates of different lengths keep later columns aligned across rows.
        float licenseNumWidth = tvLicenseNum.getPaint().measureText("最多是八个字宽度");
        tvLicenseNum.setWidth((int) licenseNumWidth);
        tvLicenseNum.setText(model.getVno());
        tvCarTypeName.setText(model.getLabel());
        tvCarColor.setText(model.getColor());
        tvCarSeatNum.setText(model.getSeat());
        // Adds the kilometre unit, e.g. "120" becomes "120公里".
        tvLastMileage.setText(String.format("%s公里", model.getLastMileage()));
        GlideImageLoader.loadImage(holder.itemView.getContext(), ivPic, model.getSmallImg());//车型图
    }

}

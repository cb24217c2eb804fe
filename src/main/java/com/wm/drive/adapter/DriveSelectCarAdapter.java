/*
 * Binds each vehicle entry to a row in a car selection list. The row shows the name, gear, seats,
 * volume, the daily rate with a styled suffix, the image, and a new-energy tag. Stock comes from
 * freeNum: when it is below one, a transparent overlay and a no-stock label appear.
 */
package com.wm.drive.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.SpanUtils;

import java.util.List;

public class DriveSelectCarAdapter extends WMBaseAdapter<AuthVehicleListInfo> {

    public DriveSelectCarAdapter(List<AuthVehicleListInfo> data) {
        super(R.layout.travel_item_select_car, data);
    }


    @Override
    protected void fillData(BaseViewHolder helper, int position, AuthVehicleListInfo bean) {

        LinearLayout llTransparent = helper.getView(R.id.ll_transparent);
        ImageView ivImg = helper.getView(R.id.iv_img);
        TextView tvName = helper.getView(R.id.tv_name);
        TextView tvType = helper.getView(R.id.tv_type);
        TextView tvSeating = helper.getView(R.id.tv_seating);
        TextView tvDisplacement = helper.getView(R.id.tv_displacement);
        TextView tvPrice = helper.getView(R.id.tv_price);
        TextView tvNoStock = helper.getView(R.id.tv_no_stock);
        TextView tvPriceCalendar = helper.getView(R.id.tv_price_calendar);
        TextView tvNewEnergy = helper.getView(R.id.tv_new_energy);

        // Taps on this view go to the adapter's child-click callback with the row position.
        helper.addOnClickListener(R.id.tv_price_calendar);

        if (bean != null) {
            // Model and series are joined with no separator, so "A" and "B" give "AB".
            tvName.setText(bean.getModel() + bean.getSeries());
            tvType.setText(bean.getGear());
            tvSeating.setText(bean.getSeat());
            tvDisplacement.setText(bean.getVolume());

            // For example, a rate of 199 gives "199元/日均"; the suffix and the wm_sp_px36 pixel size
            // are passed to SpanUtils to style that part.
            String str = bean.getRatePerDay() + "元/日均";
            tvPrice.setText(SpanUtils.convertStringToSpannableString(str, "元/日均",
                    mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px36)));

            // With no image URL, no load is started for this row.
            if(!TextUtils.isEmpty(bean.getSmallImg())) {
                GlideImageLoader.loadSmallImage(mContext, ivImg, bean.getSmallImg());
            }

            // Only the exact value "1" shows the new-energy tag; empty or any other value hides
            // it.
            if(!TextUtils.isEmpty(bean.getOilOrEv()) && bean.getOilOrEv().equals("1")){
                tvNewEnergy.setVisibility(View.VISIBLE);
            }else {
                tvNewEnergy.setVisibility(View.GONE);
            }

            // An empty freeNum counts as in stock. "0" or a negative count makes noFree true,
            // while "3" makes it false.
            boolean noFree = !TextUtils.isEmpty(bean.getFreeNum()) && (Integer.parseInt(bean.getFreeNum()) < 1);//库存是否小于1辆

            if (noFree) {//库存是否小于1辆
                llTransparent.setVisibility(View.VISIBLE);
            } else {
                llTransparent.setVisibility(View.GONE);
            }
            // The price calendar view is hidden for every non-null item.
            tvPriceCalendar.setVisibility(View.GONE);
            tvNoStock.setVisibility(noFree ? View.VISIBLE : View.GONE);

        }

    }
}

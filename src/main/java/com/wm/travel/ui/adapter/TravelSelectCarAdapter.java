/*
 * Binds rental car models to rows: name, gear, seats, volume, average daily price, thumbnail, a
 * new-energy badge, a price-calendar link and an out-of-stock overlay. The stock state is derived
 * once from freeNum and drives both the overlay and the no-stock label. Taps on tv_price_calendar
 * are routed as child clicks with the row's position.
 */
package com.wm.travel.ui.adapter;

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

/**
 * 租车列表Adapter
 */

public class TravelSelectCarAdapter extends WMBaseAdapter<AuthVehicleListInfo> {

    public TravelSelectCarAdapter(List<AuthVehicleListInfo> list) {
        super(R.layout.travel_item_select_car, list);
    }

    @Override
    protected void fillData(BaseViewHolder helper, final int position, AuthVehicleListInfo item) {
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
        helper.addOnClickListener(R.id.tv_price_calendar);

        if (item != null) {
            // Model and series are joined with no separator between them.
            tvName.setText(item.getModel() + item.getSeries());
            tvType.setText(item.getGear());
            tvSeating.setText(item.getSeat());
            tvDisplacement.setText(item.getVolume());

            // A price of 199 yields the text "199元/日均", which is handed to SpanUtils together with
            // that suffix and the pixel size of wm_sp_px36.
            tvPrice.setText(SpanUtils.convertStringToSpannableString(item.getAveragePrice() + "元/日均", "元/日均",
                    mContext.getResources().getDimensionPixelSize(R.dimen.wm_sp_px36)));

            // The thumbnail is loaded only when a small image URL is present.
            if (!TextUtils.isEmpty(item.getSmallImg()))
                GlideImageLoader.loadSmallImage(mContext, ivImg, item.getSmallImg());

            // The badge shows only when oilOrEv is exactly "1"; null, empty or any other value
            // hides it.
            if (!TextUtils.isEmpty(item.getOilOrEv()) && item.getOilOrEv().equals("1")){
                tvNewEnergy.setVisibility(View.VISIBLE);
            } else {
                tvNewEnergy.setVisibility(View.GONE);
            }

            // freeNum "0" gives true and "3" gives false, while null or empty counts as in stock,
            // so an empty string is never parsed.
            boolean hasNoStock = !TextUtils.isEmpty(item.getFreeNum()) && Integer.parseInt(item.getFreeNum()) < 1;

            if (hasNoStock) {
                llTransparent.setVisibility(View.VISIBLE);
            } else {
                llTransparent.setVisibility(View.GONE);
            }

            // The calendar link shows only when isShowCalendar is "1".
            tvPriceCalendar.setVisibility(item.getIsShowCalendar().equals("1") ? View.VISIBLE : View.GONE);
            tvNoStock.setVisibility(hasNoStock ? View.VISIBLE : View.GONE);
        }
    }
}

/*
 * Fills each row of a saved-stations list from a StationListData through WMBaseAdapter. fillData
 * registers a child click on the navigation view and sets the name, distance, operator logo and
 * name, and the quick and slow free counts. Helpers handle the rest: a not-open tag, an online
 * status badge, the current price with an optional struck-through original price, and the most
 * recent charge time. Each helper writes its views in every branch, so a recycled row never keeps
 * the previous station's tag, badge, price or original price.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.OperatorUtil;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.SpanUtils;

import java.util.List;

public class EvcosMySaveStationListAdapter extends WMBaseAdapter<StationListData> {

    private Context mContext;


    public EvcosMySaveStationListAdapter(List<StationListData> data, Context context) {
        super(R.layout.evcos_item_my_save_station_list, data);
        mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder baseViewHolder, int i, StationListData item) {
        // Registers tv_navigation with the base adapter's child-click mechanism. Taps on it go to
        // whatever child-click listener the owner sets and are not handled here.
        baseViewHolder.addOnClickListener(R.id.tv_navigation);
        TextView tv_location_name = (TextView) baseViewHolder.getView(R.id.tv_location_name);
        TextView tv_distance = (TextView) baseViewHolder.getView(R.id.tv_distance);
        ImageView im_supplier = (ImageView) baseViewHolder.getView(R.id.im_supplier);
        TextView tv_supplier = (TextView) baseViewHolder.getView(R.id.tv_supplier);
        TextView tv_quick_charge_free_num = (TextView) baseViewHolder.getView(R.id.tv_quick_charge_free_num);
        TextView tv_slow_free_num = (TextView) baseViewHolder.getView(R.id.tv_slow_free_num);
        showNotOpenTag(baseViewHolder, item);
        showStationStatus(baseViewHolder, item);
        tv_location_name.setText(item.stationName);
        tv_distance.setText(EvcosUtils.formatDistance(item.distance));
        OperatorUtil.loadCardOperatorImage(im_supplier, item.evcosType);
        tv_supplier.setText(OperatorUtil.getOperatorName(item.evcosType));
        tv_quick_charge_free_num.setText(String.valueOf(item.quickFreeCount));
        tv_slow_free_num.setText(String.valueOf(item.slowFreeCount));
        showFee(baseViewHolder, item);
        showRecentCharging(baseViewHolder, item);
    }

    private void showRecentCharging(BaseViewHolder baseViewHolder, StationListData item) {
        TextView tv_recent_charging_info = (TextView) baseViewHolder.getView(R.id.tv_recent_charging_info);
        // A null or empty timeAgo puts the evcos_none string into the same template, so the line
        // always shows text.
        tv_recent_charging_info.setText(TextUtils.isEmpty(item.timeAgo) ? String.format(mContext.getString(R.string.evcos_recent_charging_info), mContext.getString(R.string.evcos_none))
                : String.format(mContext.getString(R.string.evcos_recent_charging_info), item.timeAgo));
    }

    private void showNotOpenTag(BaseViewHolder baseViewHolder, StationListData item) {
        TextView tv_open_tag = (TextView) baseViewHolder.getView(R.id.tv_open_tag);
        //如果是null或者空字符串
        if (TextUtils.isEmpty(item.notOpenStation)) {
            tv_open_tag.setVisibility(View.GONE);
        } else {
            tv_open_tag.setText(item.notOpenStation);
            tv_open_tag.setVisibility(View.VISIBLE);
        }
    }

    private void showStationStatus(BaseViewHolder baseViewHolder, StationListData item) {
        TextView tv_station_status = (TextView) baseViewHolder.getView(R.id.tv_station_status);
        // stationOnLine 1 shows the stop badge and 2 shows the recovery badge, each with its own
        // background. Any other value hides the badge.
        if (item.stationOnLine == 1) {
            tv_station_status.setText(R.string.evcos_station_stop);
            tv_station_status.setBackgroundResource(R.drawable.evcos_textview_circular_bdbdbd_bg);
            tv_station_status.setVisibility(View.VISIBLE);
        } else if (item.stationOnLine == 2) {
            tv_station_status.setText(R.string.evcos_station_recovery);
            tv_station_status.setBackgroundResource(R.drawable.evcos_textview_circular_32db71_bg);
            tv_station_status.setVisibility(View.VISIBLE);
        } else {
            tv_station_status.setVisibility(View.GONE);
        }
    }


    private void showFee(BaseViewHolder baseViewHolder, StationListData item) {
        TextView tv_price = (TextView) baseViewHolder.getView(R.id.tv_price);
        // Default text: the price template filled with the no-message string. It is used when no
        // fee is found or when both fee parts are empty.
        String price = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), mContext.getResources().getString(R.string.evcos_station_no_message));
        // EvcosUtils.getCurrentTimeFee picks one TimeFee from item.time; null means none was
        // picked.
        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(item.time);
        if (timeFee == null) {
            tv_price.setText(price);
            // Returning here skips showOriginFee, so the original-price views are hidden here for
            // this row.
            baseViewHolder.getView(R.id.tv_icon_original_price).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.tv_original_price).setVisibility(View.GONE);
            return;
        } else {
            if (TextUtils.isEmpty(timeFee.electricityFee) && TextUtils.isEmpty(timeFee.serviceFee)) {
                tv_price.setText(price);
            } else {
                // The shown price is the electricity fee plus the service fee, each converted by
                // DataTransformUtil.transformFlot, with the sum rounded to two places. For
                // example, 1.2 and 0.8 give "2.00". The same text is passed as the part to style
                // at the px18 size.
                String priceDecimals = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee));
                SpannableString spannableString = SpanUtils.convertStringToSpannableString(String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), priceDecimals), priceDecimals, mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18));
                tv_price.setText(spannableString);
            }
        }
        // Reached with a non-null timeFee even when both fee parts are empty, so the
        // original-price check still runs.
        showOriginFee(baseViewHolder, timeFee);
    }

    private void showOriginFee(BaseViewHolder baseViewHolder, ChargerStationDetail.TimeFee timeFee) {
        TextView tv_icon_original_price = (TextView) baseViewHolder.getView(R.id.tv_icon_original_price);
        TextView tv_original_price = (TextView) baseViewHolder.getView(R.id.tv_original_price);
        // setFlags replaces all paint flags with exactly strike-through plus anti-aliasing.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Both views start hidden and are shown only when EvcosUtils.isValidOriginPrice accepts
        // the fee.
        tv_icon_original_price.setVisibility(View.GONE);
        tv_original_price.setVisibility(View.GONE);
        if (EvcosUtils.isValidOriginPrice(timeFee)) {
            // Each part falls back to its current fee when its own original is not valid. For
            // example, original electricity 1.5, an invalid original service fee and a service fee
            // of 0.8 give 2.3, which is formatted by the evcos_original_price template.
            String originElectricityFee = EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee) ? timeFee.originElectricityFee : timeFee.electricityFee;
            String originServiceFee = EvcosUtils.isValidOriginPrice(timeFee.originServiceFee) ? timeFee.originServiceFee : timeFee.serviceFee;
            float o = DataTransformUtil.transformFlot(originElectricityFee) + DataTransformUtil.transformFlot(originServiceFee);
            String originPrice = String.format(mContext.getResources().getString(R.string.evcos_original_price), o);
            tv_icon_original_price.setVisibility(View.VISIBLE);
            tv_original_price.setVisibility(View.VISIBLE);
            tv_original_price.setText(originPrice);
        }
    }
}

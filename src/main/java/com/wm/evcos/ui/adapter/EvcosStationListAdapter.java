/*
 * Renders charging stations as list rows: name, formatted distance, operator logo and name, free
 * fast and slow charger counts, current price with an optional struck-through original price, a
 * not-open tag and the last charging time. fillData looks up each view on the holder and hands the
 * price, tag and recent-charging parts to helper methods. Each helper sets visibility for every
 * outcome because row views are recycled between stations.
 */
package com.wm.evcos.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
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

public class EvcosStationListAdapter extends WMBaseAdapter<StationListData> {

    private Context mContext;

    public EvcosStationListAdapter(List<StationListData> data, Context context) {
        super(R.layout.evcos_item_station_list, data);
        mContext = context;
    }

    @Override
    protected void fillData(BaseViewHolder helper, int position, StationListData item) {
        // Registers the navigation button as a child click target, so taps on it are reported
        // through the adapter's child click callback rather than as a row click.
        helper.addOnClickListener(R.id.tv_navigation);
        TextView tvName = helper.getView(R.id.tv_location_name);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        ImageView imSupplier = helper.getView(R.id.im_supplier);
        TextView tvSupplier = helper.getView(R.id.tv_supplier);
        TextView tvQuickChargeNum = helper.getView(R.id.tv_quick_charge_free_num);
        TextView tvSlowFreeNum = helper.getView(R.id.tv_slow_free_num);
        tvName.setText(item.stationName);
        tvDistance.setText(EvcosUtils.formatDistance(item.distance));

        OperatorUtil.loadCardOperatorImage(imSupplier, item.evcosType);
        tvSupplier.setText(OperatorUtil.getOperatorName(item.evcosType));
        tvQuickChargeNum.setText(String.valueOf(item.quickFreeCount));
        tvSlowFreeNum.setText(String.valueOf(item.slowFreeCount));
        showFee(helper, item);
        showNotOpenTag(helper, item);
        showRecentCharging(helper, item);
    }

    private void showRecentCharging(BaseViewHolder helper, StationListData item) {
        TextView tvRecentChargingInfo = helper.getView(R.id.tv_recent_charging_info);
        // When the station has no recent charging time, the same format string is filled with the
        // "none" text instead.
        tvRecentChargingInfo.setText(
                TextUtils.isEmpty(item.timeAgo) ?
                        String.format(mContext.getString(R.string.evcos_recent_charging_info), mContext.getString(R.string.evcos_none)) :
                        String.format(mContext.getString(R.string.evcos_recent_charging_info), item.timeAgo)
        );
    }

    private void showNotOpenTag(BaseViewHolder helper, StationListData item) {
        TextView tvNotOpenTag = helper.getView(R.id.tv_open_tag);
        // Empty or null text hides the tag; otherwise the text itself is shown as the tag.
        if (TextUtils.isEmpty(item.notOpenStation)) {
            tvNotOpenTag.setVisibility(View.GONE);
        } else {
            tvNotOpenTag.setText(item.notOpenStation);
            tvNotOpenTag.setVisibility(View.VISIBLE);
        }
    }

    private void showFee(BaseViewHolder helper, StationListData item) {
        TextView tvPrice = helper.getView(R.id.tv_price);


        // Default price text, used when there is no fee for the current time or when both of its
        // parts are empty.
        String priceTxt = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), mContext.getResources().getString(R.string.evcos_station_no_message));
        ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(item.time);
        // With no current fee, both original-price views are hidden here, because showOriginFee is
        // only reached in the other branch.
        if (timeFee == null) {
            tvPrice.setText(priceTxt);
            helper.getView(R.id.tv_icon_original_price).setVisibility(View.GONE);
            helper.getView(R.id.tv_original_price).setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(timeFee.electricityFee) && TextUtils.isEmpty(timeFee.serviceFee)) {
                tvPrice.setText(priceTxt);
            } else {
                // The electricity and service fees are converted, added and rounded to two
                // decimals. For example, parts converting to 1.2 and 0.8 give "2.00". That total
                // is placed in the unit format and passed with the wm_text_px18 size to SpanUtils.
                String totalFee = String.format("%.2f", DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee));
                String priceFeeTxt = String.format(mContext.getResources().getString(R.string.evcos_splicing_charge_price_unit), totalFee);
                tvPrice.setText(SpanUtils.convertStringToSpannableString(priceFeeTxt, totalFee, mContext.getResources().getDimensionPixelSize(R.dimen.wm_text_px18)));
            }

            showOriginFee(helper, timeFee);
        }
    }

    private void showOriginFee(BaseViewHolder helper, ChargerStationDetail.TimeFee timeFee) {
        TextView tvIconOriginalPrice = helper.getView(R.id.tv_icon_original_price);
        TextView tvOriginalPrice = helper.getView(R.id.tv_original_price);
        // setFlags replaces the paint's flags, so anti-aliasing is set again alongside the
        // strike-through.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Both original-price views start hidden and are shown only when the fee carries a valid
        // original price.
        tvIconOriginalPrice.setVisibility(View.GONE);
        tvOriginalPrice.setVisibility(View.GONE);

        if (EvcosUtils.isValidOriginPrice(timeFee)) {
            // Each part falls back to the current fee when no valid original fee is given
            String originElectricityFee = EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee) ? timeFee.originElectricityFee : timeFee.electricityFee;
            String originServiceFee = EvcosUtils.isValidOriginPrice(timeFee.originServiceFee) ? timeFee.originServiceFee : timeFee.serviceFee;

            // Sum of the effective original parts. For example, a valid original electricity fee
            // of "1.5", an invalid original service fee and a current service fee of "0.5" total
            // 2.0, and the original-price format string receives that as a float.
            float originRealPrice = DataTransformUtil.transformFlot(originElectricityFee) + DataTransformUtil.transformFlot(originServiceFee);
            String originPriceTxt = String.format(mContext.getResources().getString(R.string.evcos_original_price), originRealPrice);

            tvIconOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setVisibility(View.VISIBLE);
            tvOriginalPrice.setText(originPriceTxt);
        }


    }

}

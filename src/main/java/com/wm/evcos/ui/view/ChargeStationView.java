/*
 * Binds one charging station's detail to a card showing its name, distance, free fast and slow
 * charger counts, current price with an optional struck-through original price, rating,
 * last-charge time and a not-open tag. setStationDetail stores the detail and showUi redraws every
 * part from it. The card registers with EventBus while attached, so an UpdateStationInfoEvent for
 * the same station replaces the stored detail and redraws it. Tapping the info block opens the
 * station detail route, and tapping the distance opens a navigation window for the station's Baidu
 * coordinates.
 */
package com.wm.evcos.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.pojo.ChargerStationDetail;
import com.wm.evcos.pojo.discuss.DiscussStationData;
import com.wm.evcos.pojo.event.UpdateStationInfoEvent;
import com.wm.evcos.ui.view.component.RatingBar;
import com.wm.evcos.util.DataTransformUtil;
import com.wm.evcos.util.EvcosUtils;
import com.wm.evcos.util.StringUtil;
import com.wm.getngo.R;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.SpanUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChargeStationView extends LinearLayout implements View.OnClickListener {
    /**
     * Null until setStationDetail; the helpers that read it, apart from showNotOpenTag, do not
     * check for null themselves and rely on showUi's guard.
     */
    private ChargerStationDetail mStationDetail = null;
    private TextView tvStationName;
    private TextView tvRecentCharging;
    private LinearLayout mStationInfoLayout;
    private TextView tvFastFreeCnt;
    private TextView tvSlowFreeCnt;
    private TextView tvDistance;
    private ImageView imNavigation;
    private TextView tvOpenTag;



    /**
     * Only calls super; the child views are bound in onFinishInflate, so an instance must come
     * from inflating the layout whose root is this class.
     */
    public ChargeStationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With a null root the layout params of the XML root are not applied, and the cast holds only
     * while the layout's root element is ChargeStationView.
     */
    public static ChargeStationView newInstance(Context context) {
        return (ChargeStationView) LayoutInflater.from(context).inflate(R.layout.evcos_view_charging_station_info, null);
    }

    /**
     * The parent supplies layout params, but attachToRoot is false, so the caller still has to add
     * the view.
     */
    public static ChargeStationView newInstance(ViewGroup parent) {
        return (ChargeStationView) LayoutInflater.from(parent.getContext()).inflate(R.layout.evcos_view_charging_station_info, parent, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tvStationName = findViewById(R.id.tv_location_name);
        tvDistance = findViewById(R.id.tv_distance);
        tvRecentCharging = findViewById(R.id.tv_recent_charging_info);
        tvOpenTag = findViewById(R.id.tv_open_tag);
        // The distance text is the tap target for navigation, handled in onClick.
        tvDistance.setOnClickListener(this);

        tvStationName = findViewById(R.id.tv_location_name);
        tvFastFreeCnt = findViewById(R.id.tv_quick_charge_free_num);
        tvSlowFreeCnt = findViewById(R.id.tv_quick_slow_free_num);
        mStationInfoLayout = findViewById(R.id.layout_station_info);
        mStationInfoLayout.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach means station updates reach the card
        // only while it is on screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked first so a detach without a matching register skips the unregister call.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateStationInfo(UpdateStationInfoEvent event) {
        // Events that carry no detail are ignored.
        if (null == event.mChargeStationDetail) {
            return;
        }

        // Refreshes only when this card already shows that station, comparing stationId ignoring
        // case: bound "ab12" and event "AB12" replaces the whole detail and redraws, while a card
        // with no station ignores every event.
        if (null != mStationDetail && mStationDetail.stationId.equalsIgnoreCase(event.mChargeStationDetail.stationId)) {
            mStationDetail = event.mChargeStationDetail;
            showUi();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_station_info:
                WMAnalyticsUtils.onEvent("3001013");
                goDetialPage();
                break;

            case R.id.tv_distance:
                naviClick();
                break;

            default:
                break;
        }

    }

    /**
     * Sends the whole bound detail, serialized under the key "stationDetail", to the station
     * detail route.
     */
    private void goDetialPage() {
        ARouter.getInstance()
                .build("/evcos/EvcosStationDetailActivity").withSerializable("stationDetail", mStationDetail).navigation();
    }

    private void naviClick() {
        // Needs a bound station, since it reads the Baidu latitude and longitude straight from
        // mStationDetail.
        LatLng latlng = new LatLng(mStationDetail.baiduLat, mStationDetail.baiduLon);
        EvcosUtils.showNaviWindow(getContext(), this, latlng, "3001012");
    }

    /**
     * Replaces the bound station and redraws at once; passing null keeps the views as they were,
     * because showUi draws nothing then.
     */
    public void setStationDetail(ChargerStationDetail station) {
        mStationDetail = station;
        showUi();
    }

    private void showUi() {
        if (null != mStationDetail) {
            tvStationName.setText(mStationDetail.stationName);
            tvDistance.setText(EvcosUtils.formatDistance(mStationDetail.distance));
            showStationFreeCnt();
            showNotOpenTag();
            // showRecentChargingInfoUi writes a placeholder to tvRecentCharging, and
            // showRecentCharging, called last, overwrites that same view.
            showRecentChargingInfoUi();
            showChargeFeeUi();
            showDisCussUi();
            showRecentCharging();
        }
    }

    private void showRecentCharging() {
        String recentChargingTip;

        // A null or empty timeAgo puts the "none" string into the same template, so the label
        // always shows.
        if (TextUtils.isEmpty(mStationDetail.timeAgo)) {
            String defaultText = getResources().getString(R.string.evcos_none);
            recentChargingTip = String.format(getResources().getString(R.string.evcos_recent_charging_info), defaultText);
        } else {
            recentChargingTip = String.format(getResources().getString(R.string.evcos_recent_charging_info), mStationDetail.timeAgo);
        }

        tvRecentCharging.setText(recentChargingTip);
    }

    private void showNotOpenTag() {
        // Only the first label counts; the tag shows that label's own name only when its labelId
        // equals "notOpenStation" ignoring case, and every other path hides it so a rebound card
        // drops an earlier station's tag.
        if (mStationDetail != null && mStationDetail.commentary != null && !AppUtils.listIsEmpty(mStationDetail.commentary.labelNameVoList)) {
            DiscussStationData.DiscussLebel lebel = mStationDetail.commentary.labelNameVoList.get(0);
            if ("notOpenStation".equalsIgnoreCase(lebel.labelId)) {
                tvOpenTag.setText(lebel.labelName);
                tvOpenTag.setVisibility(View.VISIBLE);
            } else {
                tvOpenTag.setVisibility(View.GONE);
            }
        } else {
            tvOpenTag.setVisibility(View.GONE);
        }
    }

    private void showRecentChargingInfoUi() {
        String defaultValue = "无";
        tvRecentCharging.setText(StringUtil.format(getResources().getString(R.string.evcos_recent_charging_info), defaultValue));
    }

    private void showDisCussUi() {
        RatingBar rbStar = findViewById(R.id.starBar);
        TextView tvPoint = findViewById(R.id.tv_point);
        // Reset first so a rebound card does not keep the previous station's stars or score text.
        rbStar.setStarMark(0);
        tvPoint.setVisibility(View.GONE);

        if (null == mStationDetail.commentary) {
            return;
        }

        // A score above zero fills the stars and shows the formatted score through the
        // evcos_discuss_point_text template.
        if (mStationDetail.commentary.score > 0) {
            tvPoint.setVisibility(View.VISIBLE);
            String pointStr = DataTransformUtil.transformFloat2String(".0", mStationDetail.commentary.score);
            tvPoint.setText(StringUtil.format(getContext(), R.string.evcos_discuss_point_text, pointStr));
            rbStar.setStarMark(mStationDetail.commentary.score);
        }

        // Without comments the no-discuss text replaces any score text while the stars stay: score
        // 4.5 with discussCount 0 shows 4.5 stars and the no-discuss message.
        if (mStationDetail.commentary.discussCount > 0) {
            if (mStationDetail.commentary.score <= 0) {
                tvPoint.setVisibility(View.GONE);
            }
        } else {
            tvPoint.setVisibility(View.VISIBLE);
            tvPoint.setText(R.string.evcos_no_discuss);
        }
    }

    private void showStationFreeCnt() {
        // Each count string and the px24 size go to SpanUtils with the full label text, e.g.
        // highSpeedFree 3 gives the quick-charge label, a space and "3".
        int textBig = getResources().getDimensionPixelSize(R.dimen.wm_text_px24);
        String faseFreeCnt = String.valueOf(mStationDetail.highSpeedFree);

        String faseFreeStr = getResources().getString(R.string.evcos_quick_charge) + " " + faseFreeCnt;
        SpannableString sfreeText = SpanUtils.convertStringToSpannableString(faseFreeStr, faseFreeCnt, textBig);
        tvFastFreeCnt.setText(sfreeText);

        String slowFreeCnt = String.valueOf(mStationDetail.lowSpeedFree);
        String slowFreeStr = getResources().getString(R.string.evcos_slow_charge) + " " + slowFreeCnt;
        SpannableString ssfreeText = SpanUtils.convertStringToSpannableString(slowFreeStr, slowFreeCnt, textBig);
        tvSlowFreeCnt.setText(ssfreeText);
    }

    private void showChargeFeeUi() {
        TextView tvPrice = findViewById(R.id.tv_price);
        String chargFeeUnit = getResources().getString(R.string.evcos_charge_price_unit);
        int color = getResources().getColor(R.color.evcos_text_grey2);
        int textBig = getResources().getDimensionPixelSize(R.dimen.wm_text_px24);
        String defaultPrice = "--";
        ArrayList<ChargerStationDetail.TimeFee> timeFees = mStationDetail.time;
        // A card refilled with another station drops the original price it showed before.
        findViewById(R.id.v_hold).setVisibility(GONE);
        findViewById(R.id.tv_icon_original_price).setVisibility(GONE);
        findViewById(R.id.tv_original_price).setVisibility(GONE);
        // The current slot's electricity and service fees are parsed and added: "0.80" plus "0.40"
        // shows "1.20"; with no time slots or no current slot the price stays "--".
        if (null != timeFees && mStationDetail.time.size() != 0) {
            ChargerStationDetail.TimeFee timeFee = EvcosUtils.getCurrentTimeFee(mStationDetail.time);
            if (timeFee != null) {
                float price = DataTransformUtil.transformFlot(timeFee.electricityFee) + DataTransformUtil.transformFlot(timeFee.serviceFee);
                defaultPrice = String.format("%.2f", price);
                showOriginalPriceUi(timeFee);
            }
        }

        String strContent = defaultPrice + " " + chargFeeUnit;
        // Only the price substring gets the larger size and grey color, leaving the unit at the
        // view's default style.
        SpannableString ssPrice = SpanUtils.convertStringToSpannableString(strContent, defaultPrice, textBig, color, true);
        tvPrice.setText(ssPrice);
    }

    private void showOriginalPriceUi(ChargerStationDetail.TimeFee timeFee) {
        View v_hold = findViewById(R.id.v_hold);
        TextView tvIcon = findViewById(R.id.tv_icon_original_price);
        TextView tvOriginalPrice = findViewById(R.id.tv_original_price);
        // setFlags replaces the whole paint flag set, leaving exactly strike-through and
        // anti-aliasing.
        tvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        // Hidden again here so the method leaves the three views in a known state even without its
        // caller's reset.
        v_hold.setVisibility(GONE);
        tvIcon.setVisibility(View.GONE);
        tvOriginalPrice.setVisibility(View.GONE);

        if (EvcosUtils.isValidOriginPrice(timeFee)) {
            // Each part falls back to the current fee on its own: a valid origin electricity fee
            // "1.00" with an invalid origin service fee and service fee "0.40" gives 1.40 for the
            // evcos_original_price template.
            String originaLectricityFee = EvcosUtils.isValidOriginPrice(timeFee.originElectricityFee) ? timeFee.originElectricityFee : timeFee.electricityFee;
            String originalServiceFee = EvcosUtils.isValidOriginPrice(timeFee.originServiceFee) ? timeFee.originServiceFee : timeFee.serviceFee;

            float price = DataTransformUtil.transformFlot(originaLectricityFee) + DataTransformUtil.transformFlot(originalServiceFee);
            String strOriginPrice = String.format(getResources().getString(R.string.evcos_original_price), price);

            tvIcon.setVisibility(View.VISIBLE);
            tvOriginalPrice.setVisibility(View.VISIBLE);
            v_hold.setVisibility(VISIBLE);
            tvOriginalPrice.setText(strOriginPrice);
        }
    }

    private void init(Context context) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.evcos_view_charging_station_info, this);
    }
}

/*
 * Shows a route summary as three labels for distance, estimated time and station count, each a
 * number followed by a unit string. Instances come from inflating evcos_view_route_info, whose
 * root must be this class for the casts in both factory methods to succeed. onFinishInflate then
 * binds the labels. Each setter formats its value and appends the unit from resources. It then
 * hands SpanUtils the whole text and the number part, with a text size and colour, so the number
 * can be styled apart from the unit.
 */
package com.wm.evcos.ui.view.composeView;

import android.content.Context;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.util.SpanUtils;

/**
 * 描    述：路线信息需要显示的布局
 */
public class RouteInfoView extends LinearLayout {

    private TextView tvDistance;    //路线长度,距离
    private TextView tvEstimateTime;//预计时长
    private TextView tvStationNum;      //站点数量

    /**
     * Only this two-argument constructor is declared; the labels are bound in onFinishInflate,
     * which runs after inflation from XML.
     */
    public RouteInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static RouteInfoView newInstance(BaseNewActivity context) {
        // With a null parent the root's layout params from the XML are not applied; the caller
        // sets them when adding the view.
        RouteInfoView v = (RouteInfoView) LayoutInflater.from(context).inflate(R.layout.evcos_view_route_info, null);
        return v;
    }

    public static RouteInfoView newInstance(ViewGroup viewGroup) {
        Context context = viewGroup.getContext();
        // Passing the parent with attachToRoot false lets the layout params be built from the XML,
        // while the caller still has to add the view.
        RouteInfoView v = (RouteInfoView) LayoutInflater.from(context).inflate(R.layout.evcos_view_route_info, viewGroup, false);
        return v;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        tvDistance = findViewById(R.id.tv_route_length);
        tvEstimateTime = findViewById(R.id.tv_estimate_time);
        tvStationNum = findViewById(R.id.tv_station_number);
    }

    /**
     * 设置距离
     *
     * @param distance 单位:米
     */
    public void setDistanceText(long distance) {
        String unit = getContext().getResources().getString(R.string.evcos_km);
        // Converts metres to kilometres with two decimals: 12345 gives "12.35" before the unit is
        // appended. String.format uses the default locale, so the decimal separator can differ by
        // device.
        String value = String.format("%.2f", (float) distance / 1000);
        SpannableString spannableString = SpanUtils.convertStringToSpannableString(value + unit,
                value, getResources().getDimension(R.dimen.wm_text_px21),
                getResources().getColor(R.color.getngo_212121), true
        );
        tvDistance.setText(spannableString);
    }

    /**
     * 设置时间
     *
     * @param time 单位:s
     */
    public void setEstimateTimeText(long time) {
        String unit = getContext().getResources().getString(R.string.evcos_hour);
        // Converts seconds to hours with one decimal: 5400 gives "1.5", and 600 gives "0.2".
        String value = String.format("%.1f", (float) time / 3600);
        SpannableString spannableString = SpanUtils.convertStringToSpannableString(value + unit,
                value, getResources().getDimension(R.dimen.wm_text_px21),
                getResources().getColor(R.color.getngo_212121), true
        );
        tvEstimateTime.setText(spannableString);
    }

    /**
     * 设置站点数量
     */
    public void setStationNumText(int num) {
        String unit = getContext().getResources().getString(R.string.evcos_number);
        // The count is shown as an integer, e.g. 3 becomes "3" followed by the unit string.
        String value = String.valueOf(num);
        SpannableString spannableString = SpanUtils.convertStringToSpannableString(value + unit,
                value, getResources().getDimension(R.dimen.wm_text_px21),
                getResources().getColor(R.color.getngo_212121), true
        );
        tvStationNum.setText(spannableString);
    }

}

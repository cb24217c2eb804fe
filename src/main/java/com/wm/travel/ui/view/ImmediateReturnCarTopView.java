/*
 * Top tip bar for the return-point screen; setTip switches icon, text and text colour together
 * between an available state (the standard tip string) and an unavailable one (the caller's
 * message with the warning icon and the getngo_ff384a colour).
 */
package com.wm.travel.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;

/**
 * 立即用车 还车点位 顶部提示View
 */
public class ImmediateReturnCarTopView extends LinearLayout {
    private Context mContext;
    private TextView tvTopTips;
    private ImageView ivTipsImag;

    public ImmediateReturnCarTopView(Context context) {
        this(context, null);
    }

    public ImmediateReturnCarTopView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateReturnCarTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.immediate_view_return_car_net_point_top, this);
        initView();
    }

    private void initView() {
        tvTopTips = (TextView) findViewById(R.id.tv_tip);
        ivTipsImag = (ImageView) findViewById(R.id.iv_tip);
    }


    /**
     * @param available        点位是否可用
     * @param errormessageinfo 非点位提示
     */
    public void setTip(boolean available, String errormessageinfo) {
        ivTipsImag.setImageResource(available ? R.drawable.immediate_return_car_tip : R.drawable.immediate_return_car_warnning);
        String tip = getResources().getString(R.string.immediate_return_car_tip);
        // When the point is available the caller's message is ignored and the fixed resource tip
        // is shown instead.
        tvTopTips.setText(available ? tip : errormessageinfo);
        int colorId = available ? R.color.getngo_212121 : R.color.getngo_ff384a;
        // The colour id is first resolved to an ARGB value, because setTextColor takes a colour
        // value, not a resource id.
        tvTopTips.setTextColor(getResources().getColor(colorId));
    }

}

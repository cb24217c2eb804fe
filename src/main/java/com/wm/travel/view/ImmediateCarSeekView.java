/*
 * Bottom panel shown while a car is being located. It inflates its own layout into itself, shows
 * the vehicle details passed to setCarMsg and turns button taps into actions. The find, unlock and
 * cancel-order taps are not carried out here: each is posted on the default EventBus as an
 * ImmediateBottomViewEvent holding a code and a label, and subscribers act on it. The cancel-rules
 * tap opens a web page directly.
 */
package com.wm.travel.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.util.GlideImageLoader;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;

import org.greenrobot.eventbus.EventBus;

/**
 *   找车中的底部view，展示车辆信息及寻车、开锁、取消订单等操作
 */

public class ImmediateCarSeekView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvCarIcon;

    private TextView mTvCarVno;

    private TextView mTvCancelOrder;

    private TextView mTvCarModel;

    private TextView mTvCarColor;

    private TextView mTvCarSeat;

    private TextView mTvCancelInfo;

    private TextView mTvCarFlash;
    private LinearLayout mLlCarOpen;
    private Context mContext;

    public ImmediateCarSeekView(Context context) {
        // Both shorter constructors delegate to the three-argument one, so init runs once
        // whichever constructor is used.
        this(context, null);
    }

    public ImmediateCarSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateCarSeekView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as the root attaches the layout's views to this LinearLayout, and
        // the findViewById lookups in initView depend on that.
        inflater.inflate(R.layout.immediate_view_seek_car, this);

        initView();
    }

    private void initView() {
        mIvCarIcon = findViewById(R.id.iv_car_icon);
        mTvCarVno = findViewById(R.id.tv_car_vno);
        mTvCancelOrder = findViewById(R.id.tv_cancel_order);
        mTvCarModel = findViewById(R.id.tv_car_model);
        mTvCarColor = findViewById(R.id.tv_car_color);
        mTvCarSeat = findViewById(R.id.tv_car_seat);
        mTvCancelInfo = findViewById(R.id.tv_cancel_info);
        mTvCarFlash = findViewById(R.id.tv_car_flash);
        mLlCarOpen = findViewById(R.id.ll_car_open);

        // All four listeners point to this view's onClick, which switches on the view id.
        mTvCancelOrder.setOnClickListener(this);
        mTvCarFlash.setOnClickListener(this);
        mLlCarOpen.setOnClickListener(this);
        mTvCancelInfo.setOnClickListener(this);
    }

    /**
     * Model and series are joined with no separator; the icon is loaded only for a non-empty image
     * URL, and otherwise it keeps its current image.
     */
    public void setCarMsg(AuthVehicleListInfo vehicleListInfo) {
        mTvCarVno.setText(vehicleListInfo.getVno());
        mTvCarColor.setText(vehicleListInfo.getColor());
        mTvCarModel.setText(vehicleListInfo.getModel() + vehicleListInfo.getSeries());
        mTvCarSeat.setText(vehicleListInfo.getSeat());
        if(!TextUtils.isEmpty(vehicleListInfo.getSmallImg())){
            GlideImageLoader.loadImageAsBitmap(mContext,mIvCarIcon,vehicleListInfo.getSmallImg());
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_car_flash:
                //找车中。。。寻车
                ImmediateBottomViewEvent viewFlashEvent = new ImmediateBottomViewEvent("5_5", "找车中。。。寻车");
                EventBus.getDefault().post(viewFlashEvent);
                break;
            case R.id.ll_car_open:
                //找车中。。。开锁
                ImmediateBottomViewEvent viewOpenEvent = new ImmediateBottomViewEvent("5_6", "找车中。。。开锁");
                EventBus.getDefault().post(viewOpenEvent);
                break;
            case R.id.tv_cancel_order:
                //取消订单
                ImmediateBottomViewEvent viewCancelEvent = new ImmediateBottomViewEvent("5_3", "取消订单");
                EventBus.getDefault().post(viewCancelEvent);
                break;
            case R.id.tv_cancel_info:
                //取消规则
                PageJumpUtil.goWebUrl(mContext, "取消规则", H5Config.H5_TRAVEL_IMMEDIATE_CANCEL_RULE, "取消规则", true);
                break;
        }
    }

    /**
     * 通用的说明视图
     */
    private View initRuleView(String content) {
        // Inflated without a parent; the text is set only for non-empty content, and otherwise the
        // layout's own text stays.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.common_view_use_rule, null);
        if (!TextUtils.isEmpty(content)) {
            TextView tvContent = inflate.findViewById(R.id.tv_content);
            tvContent.setText(content);
        }
        return inflate;
    }
}

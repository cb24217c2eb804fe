/*
 * Bottom panel under the map for immediate car use, inflating immediate_view_bottom with two
 * areas. The point panel (mLlPointView) is shown or hidden by addPointVIew and removePointVIew.
 * The order container (mLlBottomView) holds one child at a time, replaced by a default view, a
 * no-car view or an order view that setOrder picks from the order status string. The location
 * button posts an ImmediateBottomViewEvent on the default EventBus. Panels slide in with the
 * activity_translate_in animation.
 */
package com.wm.travel.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.travel.model.ImmediateNetPointInfo;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;
import com.wm.travel.view.ImmediateCarSeekView;
import com.wm.travel.view.ImmediateCarUseView;
import com.wm.travel.view.ImmediateDefaultView;
import com.wm.travel.view.ImmediatePayView;
import com.wm.travel.view.ImmediatePointNoCarView;
import com.wm.travel.view.ImmediatePointView;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desc 立即用车 地图下部的view
 * 点位信息 +  默认状态(未下单) + 订单状态
 */
public class ImmediateBottomView extends LinearLayout implements View.OnClickListener {

    private LinearLayout mLlBottomView;
    private ImmediatePointView mLlPointView;
    /**
     * Kept so the child views built later in setOrder and the show methods get the same context.
     */
    private Context mContext;
    private OrderInfo mOrderInfo;
    /**
     * Persists across setOrder calls, so an order with empty vehicle info reuses the vehicle
     * parsed last time, or null if none was parsed yet.
     */
    private AuthVehicleListInfo mVehicleListInfo;
    private WMPressImageView ivLocation;
    /**
     * Shared by the pay-related statuses "0", "10", "13" and "14"; each call builds a new instance
     * and overwrites it.
     */
    private ImmediatePayView mNoPayView;
    private ImmediateCarUseView ImmediateCarUseView;
    private ImmediateCarSeekView ImmediateCarSeekView;

    public ImmediateBottomView(Context context) {
        this(context, null);
    }

    public ImmediateBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImmediateBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this as root attaches the layout's children directly to this view, so the
        // findViewById calls in initView can find them.
        inflater.inflate(R.layout.immediate_view_bottom, this);
        initView();
    }

    private void initView() {
        mLlBottomView = (LinearLayout) findViewById(R.id.ll_bottom_view);
        ivLocation = (WMPressImageView) findViewById(R.id.iv_location);
        mLlPointView = (ImmediatePointView) findViewById(R.id.ll_point_view);
        ivLocation.setOnClickListener(this);
    }

    /**
     * 点位信息
     *
     * @param netPointInfo 点位信息
     */
    public void addPointVIew(ImmediateNetPointInfo netPointInfo, String type) {
        // Contents are refreshed first, and the slide-in plays only when the panel goes from GONE
        // to visible; repeated calls while it is shown just update it.
        mLlPointView.showPointView(netPointInfo, type);
        if (mLlPointView.getVisibility() == GONE) {
            showAnimation(mLlPointView);
        }
        mLlPointView.setVisibility(VISIBLE);
    }

    public void removePointVIew() {
        mLlPointView.setVisibility(GONE);
    }

    /**
     * 底部订单信息
     */
    public void addBottomView(View view) {
        // Clearing first keeps the container at a single child, so each show call replaces
        // whatever order view was there.
        mLlBottomView.removeAllViews();
        mLlBottomView.addView(view);
    }

    public void removeBottomView() {
        mLlBottomView.removeAllViews();
    }

    public void showDefaultview() {
        addBottomView(new ImmediateDefaultView(mContext));
    }

    public void showNoCarView(ImmediateNetPointInfo branchInfoBean) {
        ImmediatePointNoCarView pointNoCarView = new ImmediatePointNoCarView(mContext);
        pointNoCarView.setView(branchInfoBean);
        addBottomView(pointNoCarView);
    }

    //根据订单状态显示底部view
    public void setOrder(OrderInfo mOrderInfo) {
        // The animation plays on every call, even when the status matches no case and the
        // container keeps its previous child.
        showAnimation(mLlBottomView);
        switch (mOrderInfo.getOrderInfo().getStatus()) {
            case "0":
                mNoPayView = new ImmediatePayView(mContext);
                mNoPayView.showNoPayView(Long.valueOf(mOrderInfo.getOrderInfo().getOrderTime()), mOrderInfo.getOrderInfo().getCurrentTime(), mOrderInfo.getOrderInfo().getWaitAmount());
                addBottomView(mNoPayView);
                break;
            case "1":
                // Vehicle info is a JSON string parsed with fastjson into AuthVehicleListInfo;
                // when it is empty the previously parsed value is passed on.
                if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getVehicleInfo())) {
                    mVehicleListInfo = JSON.parseObject(mOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                }
                ImmediateCarSeekView = new ImmediateCarSeekView(mContext);
                ImmediateCarSeekView.setCarMsg(mVehicleListInfo);
                addBottomView(ImmediateCarSeekView);
                break;
            case "2":
            // Statuses "2" and "9" share the car-use view, which also receives the status string
            // to tell them apart.
            case "9":
                if (!TextUtils.isEmpty(mOrderInfo.getOrderInfo().getVehicleInfo())) {
                    mVehicleListInfo = JSON.parseObject(mOrderInfo.getOrderInfo().getVehicleInfo(), AuthVehicleListInfo.class);
                }
                ImmediateCarUseView = new ImmediateCarUseView(mContext);
                ImmediateCarUseView.setCarMsg(mVehicleListInfo, mOrderInfo.getOrderInfo().getStatus(), mOrderInfo.getOrderInfo().getPlanReturnTime(), mOrderInfo.getOrderInfo().getCurrentTime(), mOrderInfo.getImmOvertimeDetail());
                addBottomView(ImmediateCarUseView);
                break;
            case "10":
                // 超时还车
                mNoPayView = new ImmediatePayView(mContext);
                // The first entry of the basics detail list is turned into text by string
                // concatenation, e.g. 12.5f becomes "12.5"; the list must have at least one entry.
                mNoPayView.showTimeOutView(mOrderInfo.getOrderInfo().getReturnTime(), mOrderInfo.getOrderInfo().getOverTimes(), mOrderInfo.getImmOvertimeDetail(), mOrderInfo.getBasicsDetail().get(0).getAsFloat() + "", mOrderInfo.getOrderInfo().getWaitAmount());
                addBottomView(mNoPayView);
                break;
            case "13":
                // 在外还车
                mNoPayView = new ImmediatePayView(mContext);
                mNoPayView.showStopOutView(mOrderInfo.getOrderBranchModel().getFromCityName(), mOrderInfo.getOrderInfo().getPickBranch(), mOrderInfo.getOrderBranchModel().getToCityName(), mOrderInfo.getOrderInfo().getReturnBranch(), mOrderInfo.getOrderInfo().getWaitAmount(), mOrderInfo.getImmStopOvertimeDetail());
                addBottomView(mNoPayView);
                break;
            case "14":
                // 超时+在外还车
                mNoPayView = new ImmediatePayView(mContext);
                mNoPayView.showStopAndTimeOutView(mOrderInfo.getOrderInfo().getReturnTime(), mOrderInfo.getOrderInfo().getOverTimes(), mOrderInfo.getOrderBranchModel().getFromCityName(), mOrderInfo.getOrderInfo().getPickBranch(), mOrderInfo.getOrderBranchModel().getToCityName(), mOrderInfo.getOrderInfo().getReturnBranch(), mOrderInfo.getImmOvertimeDetail(), mOrderInfo.getImmStopOvertimeDetail(), mOrderInfo.getBasicsDetail().get(0).getAsFloat() + "", mOrderInfo.getOrderInfo().getWaitAmount());
                mOrderInfo.getOrderInfo().getWaitAmount();
                addBottomView(mNoPayView);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_location:
                // The click is not handled here; subscribers of ImmediateBottomViewEvent react to
                // this code.
                ImmediateBottomViewEvent viewEvent = new ImmediateBottomViewEvent("5_0");
                EventBus.getDefault().post(viewEvent);
                break;
        }
    }

    public void showAnimation(View anchor) {
        // The null check means the animation only runs once initView has resolved the views; the
        // animation is loaded fresh on each call.
        if (mLlBottomView != null) {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
            anchor.startAnimation(animation);
        }

    }
}

/*
 * Bottom panel for the order screen that reuses the netcar_view_bottom layout and swaps the
 * content of ll_container for each order stage. Every show method removes the current child,
 * builds a new call, running, cancel or evaluate view and adds it, then sets or hides the
 * description strip above through setOrderDesc. setOrderInfo must come first for all stages except
 * the calling and seeking ones, because those stages pass mOrderInfo to the child and showNotStart
 * and showRunningStyle read its status. Navigation and safety-center taps are posted on the
 * default EventBus as BottomViewEvents "2" and "1".
 */
package com.wm.netcar.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.MaxDiscountModel;
import com.wm.getngo.ui.view.WMPressImageView;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.OrderInfoEntity;

import org.greenrobot.eventbus.EventBus;

public class OrderNetCarBottomView extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    /**
     * The order entity passed to every child view built below; it is read directly and never
     * updated here.
     */
    private OrderInfoEntity mOrderInfo;
    private LinearLayout mLlContainer, mLlOrderDesc, mLlSafetyCenter;
    private WMPressImageView mIvDefaultNavigation;
    private TextView mTvOrderDesc;

    public OrderNetCarBottomView(Context context) {
        this(context, null);
    }

    public OrderNetCarBottomView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderNetCarBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.netcar_view_bottom, this);
        initView();
    }

    public void setOrderInfo(OrderInfoEntity orderInfo) {
        mOrderInfo = orderInfo;
    }

    private void initView() {
        mLlContainer = findViewById(R.id.ll_container);
        mLlOrderDesc = findViewById(R.id.ll_order_desc);
        mTvOrderDesc = findViewById(R.id.tv_order_desc);
        mLlSafetyCenter = findViewById(R.id.ll_safety_center);
        mIvDefaultNavigation = findViewById(R.id.iv_default_navigation);
        mLlContainer.setOnClickListener(this);
        mLlSafetyCenter.setOnClickListener(this);
        mIvDefaultNavigation.setOnClickListener(this);
    }

    /**
     * 显示正在呼叫
     */
    public void showCallCarView(String totalAmount, String derateAmount) {
        // Clearing first keeps a single stage view in the container; each call builds a new child
        // instead of reusing the previous one.
        mLlContainer.removeAllViews();
        OrderNetCarCall mOrderNetCarCall = new OrderNetCarCall(mContext);
        mOrderNetCarCall.showCallCarView(totalAmount, derateAmount);
        mLlContainer.addView(mOrderNetCarCall);
        // Passing null hides the description strip while a car is being called or sought.
        setOrderDesc(null);
    }

    /**
     * 显示正在询问网约车
     */
    public void showSeekCarView(String time) {
        mLlContainer.removeAllViews();
        OrderNetCarCall mOrderNetCarCall = new OrderNetCarCall(mContext);
        mOrderNetCarCall.showSeekCarView(time);
        mLlContainer.addView(mOrderNetCarCall);
        setOrderDesc(null);
    }

    /**
     * 准备接单
     */
    public void showNotStart(boolean isGoneAuth) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mOrderNetCarRunning = new OrderNetCarRunning(mContext,mOrderInfo);
        mOrderNetCarRunning.showNotStart(isGoneAuth);
        mLlContainer.addView(mOrderNetCarRunning);

        // getStatus() must be non-null here; "1" shows the driver-coming text and "2" the
        // driver-arrived text, while any other status leaves the strip as it was.
        if (mOrderInfo.getStatus().equals("1")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_coming));
        } else if (mOrderInfo.getStatus().equals("2")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_arrive));
        }

    }

    /**
     * 开始行驶（已上车）
     */
    public void showRunningStyle(boolean isGoneAuth) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mOrderNetCarRunning = new OrderNetCarRunning(mContext,mOrderInfo);
        mOrderNetCarRunning.showRunningStyle(isGoneAuth);
        mLlContainer.addView(mOrderNetCarRunning);

        // Status "3" shows the heading-to-destination text and "4" the arrived-at-destination
        // text; other values leave the strip unchanged.
        if (mOrderInfo.getStatus().equals("3")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_go_end));
        } else if (mOrderInfo.getStatus().equals("4")) {
            setOrderDesc(mContext.getResources().getString(R.string.netcar_order_driver_arrive_end));
        }
    }

    //未完成付款
    public void showNoPay(MaxDiscountModel mCoupon) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mOrderNetCarRunning = new OrderNetCarRunning(mContext,mOrderInfo);
        mOrderNetCarRunning.showNoPay(mCoupon);
        mLlContainer.addView(mOrderNetCarRunning);
        // Unpaid, to-evaluate and evaluated stages all show the same finished description.
        setOrderDesc(mContext.getResources().getString(R.string.netcar_order_finish));
    }

    //去评价
    public void showGoEvaluate() {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mOrderNetCarRunning = new OrderNetCarRunning(mContext, mOrderInfo);
        mOrderNetCarRunning.showGoEvaluate();

        mLlContainer.addView(mOrderNetCarRunning);
        setOrderDesc(mContext.getResources().getString(R.string.netcar_order_finish));
    }

    //完成评价
    public void showCompleteEvaluate(float satrtMark, String score) {
        mLlContainer.removeAllViews();
        OrderNetCarRunning mOrderNetCarRunning = new OrderNetCarRunning(mContext, mOrderInfo);
        mOrderNetCarRunning.showCompleteEvaluate(satrtMark, score);
        mLlContainer.addView(mOrderNetCarRunning);
        setOrderDesc(mContext.getResources().getString(R.string.netcar_order_finish));
    }

    //取消
    public void showCancelView() {
        mLlContainer.removeAllViews();
        // Cancel and evaluate views take the order entity in their constructor and get no further
        // setup here.
        OrderNetCarCancel mOrderNetCarCancel = new OrderNetCarCancel(mContext, mOrderInfo);
        mLlContainer.addView(mOrderNetCarCancel);
        setOrderDesc(null);
    }

    //评价
    public void showEvaluateView() {
        mLlContainer.removeAllViews();
        OrderNetCarEvaluate mOrderNetCarEvaluate = new OrderNetCarEvaluate(mContext, mOrderInfo);
        mLlContainer.addView(mOrderNetCarEvaluate);
        setOrderDesc(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_default_navigation:
                // These single-digit codes differ from the home panel's "02" and "01" for the same
                // buttons.
                BottomViewEvent mNavigationEvent = new BottomViewEvent("2", "");
                EventBus.getDefault().post(mNavigationEvent);
                break;
            case R.id.ll_safety_center:
                BottomViewEvent mSafetyEvent = new BottomViewEvent("1", "");
                EventBus.getDefault().post(mSafetyEvent);
                break;
        }
    }

    /**
     * 开启view显示动画
     */
    public void showAnimation() {
        if (mLlContainer != null) {
            // Only the stage container slides in or out; the description strip and buttons stay
            // still.
            Animation translateAnim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in);
            mLlContainer.startAnimation(translateAnim);
        }
    }

    public void hintAnimation() {
        if (mLlContainer != null) {
            Animation translateAnim = AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_out);
            mLlContainer.startAnimation(translateAnim);
        }
    }


    /**
     * 设置顶部描述，如果字符串为空，隐藏描述窗
     */
    private void setOrderDesc(String orderDesc) {
        // An empty or null description makes the strip INVISIBLE, so it keeps its height and the
        // panel below does not jump.
        mLlOrderDesc.setVisibility(TextUtils.isEmpty(orderDesc) ? INVISIBLE : VISIBLE);
        mTvOrderDesc.setText(orderDesc);
    }


}

/*
 * Lets a rider cancel a trip, warning about any cancel fee and collecting it when one is due. On
 * load, readyCancelByUser(true) asks the server for a pre-cancel check, and setDatas renders the
 * tips from it. Pressing confirm repeats the check and calls cancelOrder only if the fee matches
 * the one shown; otherwise it stores the new figures and asks the user to refresh. When the cancel
 * result says a fee is due, a bottom pay popup opens. Its channel choice comes back as a
 * BottomViewEvent, and the inherited pay flow ends in payResultSuccess or payResultFail, each of
 * which closes the popup and finishes.
 */
package com.wm.netcar.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.DateUtils;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.netcar.api.NetCarApi;
import com.wm.netcar.entity.BottomViewEvent;
import com.wm.netcar.entity.CancelOrderEntity;
import com.wm.netcar.entity.PreCancelOrderEntity;
import com.wm.netcar.ui.view.OrderNetCarPay;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 取消行程
 */
@Route(path = "/netcar/NetcarTripCancelActivity")
public class NetcarTripCancelActivity extends BaseNewPayActivity implements View.OnClickListener {

    /**
     * These are the intent extra keys. The field injector reads the same literal strings, so a key
     * renamed on one side stops matching the other.
     */
    public static final String TRIP_MILEAGE = "Mileage";
    public static final String TRIP_DURATION = "Duration";
    public static final String INTENT_ORDER_CODE = "orderCode";
    public static final String INTENT_ORDER_STATUS = "orderStatus";

    /**
     * mOrderStatus is set only by the field injector, not in initVariable. setDatas compares it
     * with "2".
     */
    String mOrderCode;
    String mOrderStatus;
    float mMileage;
    long mDuration;

    private ImageView mImgCancel;
    private TextView mTvCancelTips, mTvCancel, mTvConfirm, mTvCancelRule;
    OrderNetCarPay payView;
    private PopupWindow pop;
    private LinearLayout mContentLayout;
    /**
     * Holds the latest pre-cancel result. Its amount is shown on the confirm button and compared
     * against each new check. setDatas needs it to be non-null.
     */
    PreCancelOrderEntity mCancelOrderEntity;

    @Override
    protected void initVariable() {
        // The defaults here are zero, which setDatas treats as having no distance or time to
        // report.
        mOrderCode = getIntent().getStringExtra(INTENT_ORDER_CODE);
        mMileage = getIntent().getFloatExtra(TRIP_MILEAGE, 0.0F);
        mDuration = getIntent().getLongExtra(TRIP_DURATION, 0L);
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_cancel_trip;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle("取消行程");
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initView() {
        mImgCancel = (ImageView) findViewById(R.id.img_cancel);
        mTvCancelTips = (TextView) findViewById(R.id.tv_cancel_tips);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvCancelRule = (TextView) findViewById(R.id.tv_cancel_rule);
        mContentLayout = (LinearLayout) findViewById(R.id.content_layout);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        mTvCancelRule.setOnClickListener(this);
    }

    @Override
    protected void httpGetData() {
        // Without an order code no check runs, so mCancelOrderEntity stays null and the tips are
        // never filled.
        if (TextUtils.isEmpty(mOrderCode)) {
            return;
        }
        readyCancelByUser(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetOrderUpdate(UpdateOrderTipEvent event) {
        if (event == null) {
            return;
        }
        // Finishes only for push type "2502" on order type "13". Other order updates are ignored.
        if ("13".equals(event.getOrderType()) && "2502".equals(event.getPushType())) {
            finish();
        }
    }

    /**
     * The pay view posts "16" with the chosen channel when the cancel fee is to be paid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayClick(BottomViewEvent event) {
        // Ignored until showPayWindow has created payView, so a "16" event that arrives earlier
        // does nothing.
        if ("16".equals(event.getTag()) && payView != null) {
            currentPayPos = event.getPayChannel();
            goPay("11", mOrderCode);
        }
    }

    /**
     * 对取消规则进行设置
     */
    public void setDatas() {
        /*** 里程小于1000m时，以米为单位 */
        String tripMileage = AppUtils.roundingOneDecimal(mMileage / 1000.0) + "公里";
        // Example: 850 gives "850.0米" from the float's own text. 2350 passes 2.35 to
        // roundingOneDecimal and appends 公里.
        if (mMileage < 1000) {
            tripMileage = mMileage + "米";
        }
        /*** 行驶时间 */
        String tripDuration = DateUtils.formattRouteLineCountTime(mDuration * 1000);

        // A false flag means no fee, and the tip depends on the order status. A true flag puts the
        // fee on both the confirm button and the tip.
        if (!mCancelOrderEntity.isFlag()) {
            mTvConfirm.setText("确定取消");
            if ("2".equals(mOrderStatus)) {//等待上车，提示已到达，会影响后面派单
                mImgCancel.setImageResource(R.drawable.img_cancel_driver_arrive);
                mTvCancelTips.setText("司机已到达，取消可能会影响后面派单");
            } else {//显示剩余里程 & 时间或 (在没有行驶里程和时间的情况下，显示司机将很快到达)
                mImgCancel.setImageResource(R.drawable.img_cancel_irresponsibility);
                // Both values must be positive for the distance-and-time tip. A zero in either one
                // falls back to the generic wait message.
                if (mMileage > 0 && mDuration > 0) {
                    mTvCancelTips.setText("司机离站点仅剩" + tripMileage + "，" + tripDuration + "可达到，建议您再等等");
                } else {
                    mTvCancelTips.setText("司机将很快到达，建议您再等等");
                }
            }
        } else {
            mImgCancel.setImageResource(R.drawable.img_cancel_responsible);
            mTvConfirm.setText("取消并支付" + mCancelOrderEntity.getAmount() + "元");
            mTvCancelTips.setText("当前取消，需支付 " + mCancelOrderEntity.getAmount() + " 元取消费");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel://退出
                finish();
                break;
            case R.id.tv_confirm://取消订单
                // Re-runs the check instead of cancelling at once, so a fee that changed since the
                // page loaded is caught.
                readyCancelByUser(false);
                break;
            case R.id.tv_cancel_rule://取消规则
                WMCommonDialogUtil.showPopupWindow(this, initRuleView(getResources().getString(R.string.text_cancel_desc)), "取消规则").show();
                break;
        }
    }

    /**
     * 用户取消预校验
     * @param isRefreshData true 时只刷新页面数据
     */
    private void readyCancelByUser(final boolean isRefreshData) {

        addSubscribe(NetCarApi.getInstance()
                .queryReadyCancelByUser(mOrderCode)
                .compose(RxUtil.rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<PreCancelOrderEntity>>() {
                    @Override
                    public void onNext(Result<PreCancelOrderEntity> result) {
                        if (result == null) {
                            return;
                        }
                        // Status "10000" carries the check result, and "25011" ends the screen the
                        // same way a missing result does. Any other status only shows the server
                        // message.
                        if ("10000".equals(result.getStatus())) {
                            PreCancelOrderEntity cancelOrderEntity = result.getData();
                            if (cancelOrderEntity == null) {
                                // Posting order type "13" lets other screens update their order
                                // tip before this one closes.
                                EventBus.getDefault().post(new UpdateOrderTipEvent("13"));
                                finish();
                                return;
                            }
                            if (isRefreshData) {
                                mCancelOrderEntity = cancelOrderEntity;
                                setDatas();
                            } else {
                                //取消费用没有变化则直接进行取消，否则提示费用发生改变
                                if (null != mCancelOrderEntity && mCancelOrderEntity.getAmount().equals(cancelOrderEntity.getAmount())) {
                                    cancelOrder();
                                } else {
                                    mCancelOrderEntity = cancelOrderEntity;
                                    showAmountChange();
                                }
                            }
                        } else if ("25011".equals(result.getStatus())) {
                            EventBus.getDefault().post(new UpdateOrderTipEvent("13"));
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }
                }));
    }

    /**
     * 用户取消
     */
    private void cancelOrder() {
        addSubscribe(NetCarApi.getInstance()
               .queryUserCancelOrder(mOrderCode)
               .compose(RxUtil.rxSchedulerHelper())
               .compose(RxUtil.handleResult())
               .subscribeWith(new CommonSubscriber<CancelOrderEntity>() {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ToastUtil.showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(CancelOrderEntity incompleteOrderInfo) {
                        // "010" is posted on every successful cancel, before deciding whether
                        // payment is needed.
                        BottomViewEvent event = new BottomViewEvent("010", "");
                        EventBus.getDefault().post(event);
                        // Opens the pay popup only when flag is true and cancel type is "3". Any
                        // other result finishes the screen directly.
                        if (incompleteOrderInfo.isFlag() && incompleteOrderInfo.getCancelType().equals("3")) {
                            showPayWindow(incompleteOrderInfo.getAmount());
                        } else {
                            finish();
                        }
                    }
                }));
    }

    private View initRuleView(String content) {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // An empty content string leaves the layout's own text in place.
        if (!TextUtils.isEmpty(content)) {
            TextView mTvContent = (TextView) view.findViewById(R.id.tv_content);
            mTvContent.setText(content);
        }
        return view;
    }

    /** 显示支付界面 **/
    private void showPayWindow(String paymoney) {
        // A new pay view is built on each call, while the popup is created once and reused with
        // the new content.
        payView = new OrderNetCarPay(mContext);
        payView.showPayView(paymoney, false);
        if (pop == null) {
            pop = new PopupWindow(mContext);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable is set together with outside-touchable so that touches outside
            // can dismiss the popup on older platform versions.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
        }
        pop.setContentView(payView);
        payView.setCloseCallBack(new OrderNetCarPay.OnCloseCallBack() {
            @Override
            public void onPayPopClose() {
                // Closing the pay view without paying also finishes the screen. The cancel request
                // has already succeeded by this point.
                closePayPop();
                finish();
            }
        });
        payView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));
        pop.showAtLocation(mContentLayout, Gravity.BOTTOM, 0, 0);
    }

    private void closePayPop() {
        // Both checks let this run when no pay popup was ever shown or it is already dismissed.
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        if (null != payView) {
            payView.clearAnimation();
        }
    }

    @Override
    protected void payResultSuccess(String pushType) {
        ToastUtil.showToast("支付成功");
        closePayPop();
        // Posts "09" after a successful payment, then closes.
        BottomViewEvent event = new BottomViewEvent("09", "");
        EventBus.getDefault().post(event);
        finish();
    }

    @Override
    protected void payResultFail(int errId, String errMsg) {
        // A failed payment also closes the popup and leaves the screen after showing the error
        // message.
        closePayPop();
        showToast(errMsg);
        finish();
    }

    private void showAmountChange() {
        // Refresh re-runs the check in display mode, which redraws the tips with the new amount.
        // The user must press confirm again to cancel.
        CommonDialogUtil.showDialog(this, "提示","取消费用发生了变化，请刷新后查看","刷新",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                readyCancelByUser(true);
            }
        });
    }
}

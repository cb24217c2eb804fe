/*
 * Shows a cancel-confirmation page whose description text, button actions and rule help all branch
 * on orderType, one of three order kinds. The routed fields must be filled from the Intent before
 * initView reads them to build the description. For the getngo kind, pressing complete cancels at
 * once by posting OrderCancelEvent. For the other two kinds it first asks the server for the
 * cancellation charge, then either finishes or opens a confirm dialog through travelOrderCancel.
 * Cancellation reaches other screens through EventBus events, and an EventBus subscriber also
 * reacts to order-update pushes while the page is open.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.event.OrderCancelEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.api.TravelApi;
import com.wm.travel.model.OrderCancelMoney;
import com.wm.travel.ui.event.ImmediateBottomViewEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单取消
 */
@Route(path = "/auth/OrderCancelActivity")
public class OrderCancelActivity extends BaseNewActivity implements View.OnClickListener {

    /**
     * Values of orderType. Any other value, such as 0 when no "type" extra was passed, matches no
     * branch: the default description text stays, and only close, back and the cost-rule popup do
     * anything.
     */
    public static final int GETNGO_ORDER_TYPE = 1;
    public static final int TRAVEL_ORDER_TYPE = 2;
    public static final int IMMEDIATE_ORDER_TYPE = 3;

    /**
     * Filled from the "type" extra; the key differs from the field name.
     */
    @Autowired(name = "type")
    int orderType;
    @Autowired
    String cancelDesc;
    @Autowired
    String cancelSurplusNum;
    /**
     * Filled from the "cancelStair" extra and compared with the stair the server returns for an
     * immediate-order cancel.
     */
    @Autowired(name = "cancelStair")
    String cancelTravelOrderStair;
    /**
     * Id sent to both cancellation-charge requests.
     */
    @Autowired
    String cancelOrderID;

    private LinearLayout mLlRule;
    private TextView tvCancelDesc;
    private TextView tvRule, tvCancel, tvComplete;
    private ImageView ivRule, tvClose;
    private String immediateOrderStair;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order_cancel;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order_cancel_title));
        titleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initVariable() {

    }

    @Override
    protected void initView() {
        tvClose = findViewById(R.id.btn_close);
        tvCancel = findViewById(R.id.btn_cancel);
        tvComplete = findViewById(R.id.btn_complete);
        mLlRule = findViewById(R.id.ll_rule);
        ivRule = findViewById(R.id.iv_rule);
        tvRule = findViewById(R.id.btn_rule);
        tvCancelDesc = findViewById(R.id.tv_cancel_desc);
        tvClose.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvComplete.setOnClickListener(this);
        mLlRule.setOnClickListener(this);

        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

        // The getngo text fills the shared two-slot hint template with a fixed hint string and
        // cancelSurplusNum.
        if (orderType == GETNGO_ORDER_TYPE) {
            String temp = String.format(getResources().getString(R.string.wm_travel_order_cancel_hint), getResources().getString(R.string.wm_order_cancel_hint), cancelSurplusNum);
            tvCancelDesc.setText(temp);
        } else if (orderType == TRAVEL_ORDER_TYPE) {
            // Breaks the server text after its first full-width comma and keeps the comma: "A，B，C"
            // becomes "A，", a newline, then "B，C".
            if (cancelDesc.contains("，")) {
                int count = cancelDesc.indexOf("，");
                cancelDesc = cancelDesc.substring(0, count + 1) + "\n" + cancelDesc.substring(count + 1);
            }

            cancelDesc = String.format(getResources().getString(R.string.wm_travel_order_cancel_hint), cancelDesc, cancelSurplusNum);

            tvCancelDesc.setText(cancelDesc);
        } else if (orderType == IMMEDIATE_ORDER_TYPE) {
            // Keeps the text only up to and including the first full-width comma, so "A，B" becomes
            // "A，"; text with no such comma is used whole.
            if (cancelDesc.contains("，")) {
                int count = cancelDesc.indexOf("，");
                cancelDesc = cancelDesc.substring(0, count + 1);
            }

            cancelDesc = String.format(getResources().getString(R.string.wm_travel_order_cancel_hint), cancelDesc, cancelSurplusNum);

            tvCancelDesc.setText(cancelDesc);
            // Restyles the rule link for immediate orders, whose rule tap opens a web page rather
            // than the popup.
            tvRule.setTextColor(getResources().getColor(R.color.app_agree_color));
            tvRule.setText(getResources().getString(R.string.wm_cancel_rule));
            ivRule.setImageDrawable(getResources().getDrawable(R.drawable.immediate_cancel_order_icon));
        }
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            // Close and back both end in onBackPressed, which only finishes; back also logs an
            // analytics event for travel orders.
            case R.id.btn_close: // 关闭
                onBackPressed();
                break;
            case R.id.btn_cancel:// 返回
                if (orderType == TRAVEL_ORDER_TYPE) {
                    WMAnalyticsUtils.onEvent(this, "300027");
                    onBackPressed();
                } else {
                    onBackPressed();
                }
                break;
            // Getngo orders are cancelled at once without a server call; travel and immediate
            // orders first fetch the cancellation charge, so the page does not close before that
            // request answers.
            case R.id.btn_complete:// 完成
                if (orderType == GETNGO_ORDER_TYPE) {
                    EventBus.getDefault().post(new OrderCancelEvent());
                    finish();
                } else if (orderType == TRAVEL_ORDER_TYPE) {
                    WMAnalyticsUtils.onEvent(this, "300028");
                    travelOrderCancelMoney();
                } else if (orderType == IMMEDIATE_ORDER_TYPE) {
                    immediateOrderCancelMoney();
                }

                break;
            // Immediate orders open the cancel-rule web page. Travel orders show the
            // liquidated-damages rule, and every other type, getngo included, shows the cost
            // rules, both in a popup titled with the cost-description string.
            case R.id.ll_rule:// 违约金规则
                if (orderType == IMMEDIATE_ORDER_TYPE) {
                    PageJumpUtil.goWebUrl(mContext, "取消规则", H5Config.H5_TRAVEL_IMMEDIATE_CANCEL_RULE, "取消规则", true);
                } else {
                    View view1;
                    if (orderType == TRAVEL_ORDER_TYPE) {
                        view1 = initRuleView();
                    } else {
                        view1 = initCostView();
                    }

                    WMCommonDialogUtil.showPopupWindow(this, view1, getString(R.string.wm_cost_description)).show();
                }
                break;

        }
    }

    /**
     * Shows the loading dialog, then requests the travel cancellation charge for cancelOrderID;
     * the request is kept through addSubscribe.
     */
    private void travelOrderCancelMoney() {

        showDialog();
        addSubscribe(TravelApi.getInstance().calByCancel(cancelOrderID)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>(this) {
                    @Override
                    public void onNext(OrderCancelMoney accountAmountInfo) {
                        closeDialog();
                        // Only a non-empty info goes further. It ends the page when a stair is
                        // returned and otherwise opens the confirmation dialog with it.
                        if (!accountAmountInfo.info.equals("")) {
                            closeDialog();
                            if (!TextUtils.isEmpty(accountAmountInfo.getStair())) {
                                EventBus.getDefault().post(new OrderCancelEvent());
                                finish();
                                return;
                            }

                            // No stair came back, so the user confirms the returned info text
                            // before the cancel event is posted.
                            travelOrderCancel(accountAmountInfo.info);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure the loading dialog is closed and the error message is shown;
                        // the page stays open, so complete can be pressed again.
                        closeDialog();
                        showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Shared by the travel and immediate flows: shows a confirm dialog with the info text, split
     * after its first full-width comma as in initView, and only the confirm button acts here.
     */
    private void travelOrderCancel(String info) {
        if (info.contains("，")) {
            int count = info.indexOf("，");
            info = info.substring(0, count + 1) + "\n" + info.substring(count + 1);

        }

        CommonDialogUtil.showCustomDialog(this,
                "取消订单",
                info,
                "确定", "点错了",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The event posted depends on orderType, so the same dialog ends a travel
                        // cancel with OrderCancelEvent and an immediate cancel with an
                        // ImmediateBottomViewEvent; the page finishes in either case.
                        if (orderType == TRAVEL_ORDER_TYPE) {
                            EventBus.getDefault().post(new OrderCancelEvent());
                        } else if (orderType == IMMEDIATE_ORDER_TYPE) {
                            EventBus.getDefault().post(new ImmediateBottomViewEvent("5_16", "真正的取消订单"));
                        }
                        finish();
                    }
                }, null);
    }

    /**
     * Popup body for the cost rules, taken from DataUtil's config.
     */
    private View initCostView() {

        View view = LayoutInflater.from(this).inflate(R.layout.view_dialog_overtime, null);

        // All four texts are set only when the first cost title is non-empty; otherwise the
        // layout's own texts show.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCostRule().getCostTitle1())) {
            ((TextView) view.findViewById(R.id.tv_title1)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle1());
            ((TextView) view.findViewById(R.id.tv_title2)).setText(DataUtil.getConfigInfo().getCostRule().getCostTitle2());
            ((TextView) view.findViewById(R.id.tv_content1)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo1());
            ((TextView) view.findViewById(R.id.tv_content2)).setText(DataUtil.getConfigInfo().getCostRule().getCostInfo2());
        }


        return view;
    }


    private View initRuleView() {

        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // The liquidated-damages text is used only when non-empty; otherwise the layout's default
        // content stays.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getCc().getLiquidatedDamages())) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(DataUtil.getConfigInfo().getCc().getLiquidatedDamages());
        }

        return view;
    }

    @Override
    public void onBackPressed() {
        // Every back path here, hardware back and both buttons, only finishes the page.
        finish();
    }

    /**
     * Same flow as travelOrderCancelMoney, but against the immediate-cancel endpoint and with a
     * stair check before finishing.
     */
    private void immediateOrderCancelMoney() {
        showDialog();
        addSubscribe(TravelApi.getInstance().calByImmediatelyCancel(cancelOrderID)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<OrderCancelMoney>(this) {
                    @Override
                    public void onNext(OrderCancelMoney accountAmountInfo) {
                        closeDialog();
                        if (!accountAmountInfo.info.equals("")) {
                            closeDialog();
                            if (!TextUtils.isEmpty(accountAmountInfo.getStair())) {
                                // A returned stair equal to the routed cancelStair ends the page
                                // with the real-cancel event; a different stair returns without
                                // finishing or showing a dialog. Example: routed "2" and returned
                                // "2" finishes, while returned "3" leaves the page as it is.
                                if (accountAmountInfo.getStair().equals(cancelTravelOrderStair)) {
                                    EventBus.getDefault().post(new ImmediateBottomViewEvent("5_16", "真正的取消订单"));
                                    finish();
                                }
                                return;
                            }

                            // With no stair, the confirm dialog's button posts the immediate
                            // event, since orderType is IMMEDIATE_ORDER_TYPE here.
                            travelOrderCancel(accountAmountInfo.info);
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        showToast(e.getMessage());
                    }
                }));
    }

    /**
     * Runs on the main thread for order-update events, and acts only when this page is for an
     * immediate order and the event carries order type "06" and push type "10".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderTipEvent(UpdateOrderTipEvent event) {
        if ("06".equals(event.getOrderType()) && orderType == IMMEDIATE_ORDER_TYPE && "10".equals(event.getPushType())) {
            // Posts the bottom-view event labelled as an unpaid order that timed out, then shows a
            // notice whose button runs an empty listener, so this page stays open.
            ImmediateBottomViewEvent bottomViewEvent = new ImmediateBottomViewEvent("5_7", "未支付 > 订单超时");
            EventBus.getDefault().post(bottomViewEvent);
            CommonDialogUtil.showCustomNoCancelDialog(mContext, getString(R.string.wm_order_cancel_notice), getString(R.string.wm_order_cancel_nopay_hint), "知道了", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}

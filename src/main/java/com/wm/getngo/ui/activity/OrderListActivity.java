/*
 * Shows the user's orders in one tab per enabled order module and handles the payment requests
 * that order pages post as OrderListGoPayEvent. Depending on the event's order type, a payment
 * opens a confirm page, goes to JumpUtil, or queries the account balance. The balance query then
 * opens a bottom popup where a pay method is chosen before the base pay activity's goPay runs.
 * mEvent holds the latest request and is read by both the balance query and the pay button, while
 * currentPayPos records the chosen method. payResultSuccess closes the popup and posts refresh
 * events for the lists and tips.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.wm.evcos.util.JumpUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.event.OrderListGoPayEvent;
import com.wm.getngo.pojo.event.UpdateOrderListEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.adapter.OrderAdapter;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.tablayout.SlidingTabLayout;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ViewScrollUtils;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 * 我的行程
 */

@Route(path = "/auth/OrderListActivity")
public class OrderListActivity extends BaseNewPayActivity {

    private TextView tvBalance;
    private TextView tvPayMoney;
    private ImageView ivAlipay;
    private ImageView ivBalance;
    private ImageView ivWechat;

    /**
     * Rebuilt on every showPayWindow call and null until the first one, which is why
     * payResultSuccess checks it.
     */
    private PopupWindow pop;
    /**
     * Latest go-pay request; a new event replaces it, and the pay button reads it when pressed,
     * not when the popup opened.
     */
    private OrderListGoPayEvent mEvent;
    /**
     * Pay-method icons in clickPay index order: 0 is the balance icon, then the two other method
     * icons.
     */
    private ImageView[] imgs;
    private ViewPager vpOrder;
    private LinearLayout llPaY;
    private SlidingTabLayout tlModule;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void orderListGoPayEvent(OrderListGoPayEvent event) {
        mEvent = event;
        // Order type "05" goes to the confirm page with isOrderList set, and "01", "06" and "12"
        // go through the balance check and popup. "09" is handed to JumpUtil.gotoPay with its
        // order id, and any other type is only stored in mEvent.
        if ("05".equals(event.orderType)) {
            ARouter.getInstance().build("/share/PayConfirmActivity")
                    .withString("orderId", event.orderId)
                    .withBoolean("isOrderList", true)
                    .navigation();
        } else if ("01".equals(event.orderType) || "06".equals(event.orderType) || "12".equals(event.orderType)) {
            httpGetAccountAmountByUser();
        } else if ("09".equals(event.orderType)) {
            JumpUtil.gotoPay(event.orderId, true);
        }
    }

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_order;
    }

    @Override
    protected void initTitle() {
        WMTitleBar titleBar = new WMTitleBar(this);
        titleBar.init(R.drawable.common_selector_icon_back_pressed, null);
        titleBar.setTitle(getString(R.string.wm_order));
        titleBar.setTitleLineVisible(false);
        titleBar.setOnClickLeftListener(view -> {
            WMAnalyticsUtils.onEvent("06007001");
            finish();
        });
        // The invoice entry appears only when the config's invoice button flag is on.
        if (DataUtil.getConfigInfo().getButton().getInvoice()) {
            titleBar.setRightText(getString(R.string.wm_make_invoice), view -> invoiceRightTitleClick());
        }
    }

    private void invoiceRightTitleClick() {
        WMAnalyticsUtils.onEvent("06007003");
        // When an EV invoice config exists and its show value is "0" in any case, its message is
        // shown and the invoice list is not opened.
        if (DataUtil.getConfigInfo().getEvInvoice() != null
                && "0".equalsIgnoreCase(DataUtil.getConfigInfo().getEvInvoice().getShow())) {

            CommonDialogUtil.showNoTitleNoCancelDialog(this, DataUtil.getConfigInfo().getEvInvoice().getMsg(), null);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        ARouter.getInstance().build("/getngo/InvoiceListActivity").with(bundle).navigation();
    }

    @Override
    protected void initView() {
        String[] items;
        List<String> list = new ArrayList<>();
        // One tab title per page of OrderAdapter, in the order of the server's order modules.
        for (String module : MainActivity.mOrderModules) {
            // Module names not in this switch add no title.
            switch (module) {
                case "evcos": list.add("充电"); break;
                case "recharge_info": list.add("充电统计"); break;
                case "rentcar": list.add("租车"); break;
                case "special": list.add("专车"); break;
                case "rentauth": list.add("融租车"); break;
                case "tg": list.add("试驾"); break;
            }
        }
        items = list.toArray(new String[list.size()]);
        vpOrder = findViewById(R.id.trip_viewpager);
        OrderAdapter orderAdapter = new OrderAdapter(getSupportFragmentManager());
        vpOrder.setAdapter(orderAdapter);
        tlModule = findViewById(R.id.tl_module);
        tlModule.setViewPager(vpOrder, items);
        // Measures a four-character string in the tab text style and converts it to dp, so the
        // indicator is as wide as a four-character title whatever the font size.
        TextView textView = (TextView) LayoutInflater.from(this).inflate(R.layout.common_tab_textview, null);
        String str = "四字宽度";//根据需要求字符串的宽度
        tlModule.setIndicatorWidth(ViewScrollUtils.px2dp(this, (int) textView.getPaint().measureText(str)));
        // Keeps up to two pages on each side of the current one alive, so moving between nearby
        // tabs does not rebuild them.
        vpOrder.setOffscreenPageLimit(2);
        vpOrder.setCurrentItem(0);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);

    }

    /**
     * 展示支付方式弹窗
     */
    private void showPayWindow(final AccountAmountInfo accountAmountInfo, String money) {
        // Each call is for its own amount: a window built for an earlier one would show that amount
        // and keep its balance choice, so it is built anew, with no pay method chosen yet.
        pop = null;
        // With currentPayPos at -1, the first clickPay below always marks its icon, since its
        // same-index check cannot match.
        currentPayPos = -1;
        if (pop == null) {
            pop = new PopupWindow(this);
            View view = getLayoutInflater().inflate(R.layout.view_pay_popupwindows, null);
            llPaY = (LinearLayout) view.findViewById(R.id.ll_popup);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setFocusable(true);
            // 设置点击窗口外边窗口消失
            pop.setOutsideTouchable(true);
            // 设置popwindow弹出窗体的布局view
            pop.setContentView(view);
            LinearLayout llContent = view.findViewById(R.id.parent);
            tvPayMoney = llContent.findViewById(R.id.pay_money_tv);
            tvBalance = llContent.findViewById(R.id.ll2_rl1_tv);
            ivBalance = llContent.findViewById(R.id.ll2_rl1_iv);
            ivWechat = llContent.findViewById(R.id.ll2_rl2_iv);
            ivAlipay = llContent.findViewById(R.id.ll2_rl3_iv);

            imgs = new ImageView[]{ivBalance, ivWechat, ivAlipay};

            // The amount shown is the one passed in, which the caller takes from
            // mEvent.totalAmount.
            tvPayMoney.setText(String.format("%s元", money));
            // Type "1" shows the balance in the normal colour and preselects it (index 0); any
            // other type shows the not-enough text in grey and preselects index 1.
            if ("1".equals(accountAmountInfo.type)) {
                tvBalance.setText(String.format(getString(R.string.wm_amount_balance), accountAmountInfo.totalAmount));
                tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                clickPay(0);
            } else {
                tvBalance.setText(String.format(getString(R.string.wm_amount_balance_not_enough), accountAmountInfo.totalAmount));
                tvBalance.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_9e9e9e));
                clickPay(1);
            }

            // Close, the area above the panel and the pay button all dismiss the window and stop
            // the panel animation.
            llContent.findViewById(R.id.ll1_close_iv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();

                    llPaY.clearAnimation();
                }
            });
            llContent.findViewById(R.id.ll2_rl1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The balance row can only be chosen when the query returned type "1";
                    // otherwise a toast asks for another method.
                    if ("1".equals(accountAmountInfo.type)) {
                        clickPay(0);
                    } else {
                        showToast("余额不足，请选择其他支付方式");
                    }
                }
            });
            llContent.findViewById(R.id.ll2_rl2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(1);
                }
            });
            llContent.findViewById(R.id.ll2_rl3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickPay(2);
                }
            });
            llContent.findViewById(R.id.pay_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    llPaY.clearAnimation();
                    // 支付
                    String payType = "12";
                    if ("01".equals(mEvent.orderType)) {
                        payType = "0";
                    } else if ("06".equals(mEvent.orderType)) {
                        payType = "9";
                    } else if ("12".equals(mEvent.orderType)) {
                        payType = "12";
                    } else {
                        payType = "3";
                    }
                    goPay(payType, mEvent.orderCode);
                }
            });

            llContent.findViewById(R.id.top_view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    llPaY.clearAnimation();
                }
            });


        }
        // Starts the slide-in on the panel before the window is shown, on every call.
        llPaY.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.activity_translate_in));

        // tlModule serves only as the anchor view that supplies the window token; the popup sits
        // at the bottom of the screen.
        pop.showAtLocation(tlModule, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Marks one pay-method icon and stores its index in the inherited currentPayPos; repeating the
     * current index returns at once. Example: from 0, clickPay(2) sets currentPayPos to 2, marks
     * icon 2 and unmarks icons 0 and 1.
     */
    private void clickPay(int index) {
        if (index == currentPayPos) {
            return;
        }
        currentPayPos = index;
        for (int i = 0; i < imgs.length; i++) {
            if (i == index) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    /**
     * 查询余额是否可以支付
     */
    private void httpGetAccountAmountByUser() {

        // Shows the loading dialog, then asks the server whether the balance of the user, looked
        // up by phone, covers mEvent.totalAmount; the answer opens the pay popup with that same
        // amount.
        showDialog();

        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), mEvent.totalAmount)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(final Throwable e) {
                        // Errors go to CommonSubscriber's handling first, and then their message
                        // is shown as a toast.
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo accountAmountInfo) {
                        closeDialog();
                        showPayWindow(accountAmountInfo, mEvent.totalAmount);
                    }
                }));

    }

    @Override
    protected void payResultSuccess(String status) {
        // 支付成功
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        }
        // pop and llPaY stay null until a popup has been built, so both are checked before use.
        if (llPaY != null) {
            llPaY.clearAnimation();
        }
        // Refresh events are posted for all three order types the popup serves, whichever one was
        // paid, so listeners for each of those types are notified.
        EventBus.getDefault().post(new UpdateOrderListEvent("01"));
        EventBus.getDefault().post(new UpdateOrderTipEvent("01"));
        EventBus.getDefault().post(new UpdateOrderListEvent("06"));
        EventBus.getDefault().post(new UpdateOrderTipEvent("06"));
        EventBus.getDefault().post(new UpdateOrderListEvent("12"));
        EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
    }

    @Override
    protected void payResultFail(int errId, String msg) {
        // Failure only shows the message; the pay button has already closed the popup, so paying
        // again needs a new go-pay event.
        showToast(msg);
    }

    @Override
    protected void httpGetData() {

    }
}

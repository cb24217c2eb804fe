/*
 * Shows the signed-in user's wallet: balance, deposit status, charging pre-authorisation and the
 * combined card and coupon count, with links to the related screens. Data loads through
 * httpGetData, which starts two requests at once: the card and coupon count, and the account info.
 * The account response is written into the shared current user first, and the balance, deposit
 * label and pre-auth row are then read back from that user. Event-bus events re-run either the
 * full load or only the deposit and pre-auth rendering. Clicks are routed through a single onClick
 * switch keyed on view id.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.CouponCardInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.event.UpdateAccountEvent;
import com.wm.getngo.pojo.event.UpdateUserInfoUIEvent;
import com.wm.getngo.ui.base.BaseNewActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/getngo/AccountActivity")
public class AccountActivity extends BaseNewActivity implements View.OnClickListener {
    private LoadingLayout loadingLayout;
    /**
     * tvBalanceStatus holds the deposit status label, not the balance; initDepositStatus sets its
     * text and colour.
     */
    private TextView tvBalance, tvBalanceStatus,tvPreAuthAmount;
    private LinearLayout llChargePreAuth;
    private TextView tvCouponCount;
    /**
     * Id passed to CommonAdView.checkNotificationAd when the view is built.
     */
    private String mNotificationAdId = "2";

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so views can be touched directly; the
     * loading state stays until httpGetUserInfo calls showContent or showError.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountEvent(UpdateAccountEvent event) {
        loadingLayout.showLoading();
        httpGetData();
    }

    /**
     * Re-renders only from the cached current user, with no network request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateDepositEvent(UpdateUserInfoUIEvent event) {
        initDepositStatus();
        initChargePreAuth();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page id is used in onPause, so entry and exit events pair up for this screen.
        WMAnalyticsUtils.onPageInEvent("3014");
    }

    @Override
    protected void onPause() {
        super.onPause();
        WMAnalyticsUtils.onPageOutEvent("3014");
    }

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected void initTitle() {
        WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        wmTitleBar.setTitle(getString(R.string.wm_wallet));
        wmTitleBar.setOnClickRightListener(this);
        wmTitleBar.setOnClickLeftListener(this);
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        // On retry the dialog is shown before reloading; the user-info callbacks close it.
        loadingLayout.setRetryListener(view -> {
            showDialog();
            httpGetData();
        });
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        llChargePreAuth = findViewById(R.id.ll_charge_pre_auth);
        findViewById(R.id.rl_charge_pre_auth).setOnClickListener(this);
        tvPreAuthAmount = findViewById(R.id.tv_pre_auth_amount);
        tvBalance = findViewById(R.id.tv_balance);
        tvBalanceStatus = findViewById(R.id.tv_deposit_status);
        tvCouponCount = findViewById(R.id.tv_coupon_count);
        findViewById(R.id.rl_coupon).setOnClickListener(this);
        findViewById(R.id.rl_deduction).setOnClickListener(this);
        findViewById(R.id.rl_deposit).setOnClickListener(this);
        findViewById(R.id.rl_coupon_exchange).setOnClickListener(this);
        // Plays the right-to-left slide as this screen enters.
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    /**
     * Maps the user's deposit status code to a label and colour: unpaid in red, paid in grey,
     * exempt in green, and refunding or refund under review in grey. A code not listed leaves the
     * label empty and keeps the previous colour. The status must be non-null, because a switch on
     * a null String throws NullPointerException.
     */
    private void initDepositStatus() {
        String status = getCurrentUser().getDepositStatus();
        String tips = "";
        switch (status) {
            case "-1":
            case "5":
            case "4":
            case "11":
                tips = "未缴纳";
                tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_ff384a));
                break;
            case "0":
            case "1":
            case "2":
                tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                tips = "已缴纳";
                break;
            case "10":
                tips = "已免押";
                tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_32D671));
                break;
            case "3":
                tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                tips = "退款中";
                break;
            case "6":
                tvBalanceStatus.setTextColor(ContextCompat.getColor(mContext, R.color.getngo_616161));
                tips = "退款审核中";
                break;
        }
        tvBalanceStatus.setText(tips);
    }


    /**
     * The pre-auth row is visible only when chargeDepositStatus is 10. The amount is shown with
     * two decimals and a yuan suffix, so 12.5 becomes "12.50元".
     */
    public void initChargePreAuth() {
        if(getCurrentUser().chargeDepositStatus == 10){
            tvPreAuthAmount.setText(String.format("%.2f元",getCurrentUser().chargeDepositAmount));
            llChargePreAuth.setVisibility(View.VISIBLE);
        }else{
            llChargePreAuth.setVisibility(View.GONE);
        }
    }


    @Override
    protected void httpGetData() {
        // Both requests are started back to back and run independently, so their callbacks can
        // arrive in either order.
        httpGetCouponCount();
        httpGetUserInfo();
    }


    private void httpGetUserInfo() {
        // Runs on the io scheduler and delivers on the main thread. The subscription is registered
        // with the activity through addSubscription.
        addSubscription(Api.getInstance()
                .getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // Any transport failure shows the no-network message, whatever the cause.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                        closeDialog();
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> response) {
                        closeDialog();
                        // Any status other than "10000" is treated as a failure and shows the
                        // server's msg. A success with null data is handled the same way.
                        if (!"10000".equals(response.status)) {
                            loadingLayout.setErrorText(response.msg);
                            loadingLayout.showError();
                            return;
                        }
                        if (null == response.data) {
                            loadingLayout.setErrorText(response.msg);
                            loadingLayout.showError();
                            return;
                        }
                        // The current user must be updated before the next lines read from
                        // getCurrentUser; otherwise the balance and deposit rows would show stale
                        // values.
                        DataUtil.updateCurrentUser(response.data);
                        tvBalance.setText(getCurrentUser().getTotalAmount());
                        initDepositStatus();
                        initChargePreAuth();
                        loadingLayout.showContent();
                    }
                }));
    }

    /**
     * @desc 请求卡卷接口
     */
    private void httpGetCouponCount() {
        // The doOnSubscribe hook shows the loading dialog when this request starts. handleResult
        // passes the unwrapped CouponCardInfo to onNext.
        addSubscribe(
                Api.getInstance2().myCardAndCoupons("-1", "all", 2)
                        .compose(RxUtil.rxSchedulerHelper())
                        .compose(RxUtil.handleResult())
                        .doOnSubscribe(subscription -> showDialog())
                        .subscribeWith(new CommonSubscriber<CouponCardInfo>(this) {
                            @Override
                            public void onNext(CouponCardInfo cardInfo) {
                                // The parentheses add the two totals before the string is joined,
                                // so 3 cards and 2 coupons give "5张". Without them the result
                                // would be "32张".
                                tvCouponCount.setText((cardInfo.getCardTotal()+cardInfo.getCouponTotal())+"张");
                            }

                            @Override
                            public void onError(Throwable t) {
                                // Defers entirely to CommonSubscriber's error handling; the coupon
                                // count text is left as it was.
                                super.onError(t);
                            }
                        })
        );
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_left:
                WMAnalyticsUtils.onEvent("3014001");
                finish();
                break;
            case R.id.iv_title_right:
                WMAnalyticsUtils.onEvent("3014002");
                // Passes an empty string to showContactPhoneDialog.
                showContactPhoneDialog("");
                break;
            case R.id.rl_coupon: {
                WMAnalyticsUtils.onEvent("3014006");
                ARouter.getInstance().build("/getngo/MyCouponActivity").navigation();
                break;
            }
            case R.id.rl_charge_pre_auth:
                clickChargePreAuth();
                break;
            case R.id.rl_coupon_exchange: {
                ARouter.getInstance().build("/getngo/CouponExchangeActivity").navigation();
                WMAnalyticsUtils.onEvent("3014007");
                break;
            }
            case R.id.rl_deduction:
                WMAnalyticsUtils.onEvent("3014004");
                arouterGo("/getngo/AccountBillActivity");
                break;
            // The deposit checks run in order, and each early return skips the ones after it.
            // First a network connection is needed, then user status "1". Deposit status "3" or
            // "6" opens the status page. Deposit status "1" or "2" shows a frozen-account notice.
            // Any other status logs an event and opens the deposit page.
            case R.id.rl_deposit:
                if (!AppUtils.isNetworkConnectedHasToast(mContext)) {
                    return;
                }
                if (!"1".equals(getCurrentUser().getStatus())) {
                    // The toast asks the user to pass information review before paying the
                    // deposit.
                    ToastUtil.showToast("请先审核信息通过后再缴押金");
                    return;
                }
                if ("3".equals(getCurrentUser().getDepositStatus()) || "6".equals(getCurrentUser().getDepositStatus())) {
                    arouterGo("/getngo/AccountDepositStatusActivity");
                    return;
                }
                if ("1".equals(getCurrentUser().getDepositStatus()) || "2".equals(getCurrentUser().getDepositStatus())) {
                    // The dialog says the account is frozen and suspended.
                    showDialogTips("当前账号已冻结,暂停使用");
                    return;
                }

                // The analytics flag is "02" for deposit status "-1" or "5", and "01" for every
                // other status that reaches this point.
                if ("-1".equals(getCurrentUser().getDepositStatus()) || "5".equals(getCurrentUser().getDepositStatus())) {
                    WMAnalyticsUtils.onEvent("03014005", new HashMap<String, String>() {{
                        put("Deposit status", "02");
                    }});
                } else {
                    WMAnalyticsUtils.onEvent("03014005", new HashMap<String, String>() {{
                        put("Deposit status", "01");
                    }});
                }
                arouterGo("/getngo/AccountDepositActivity");
                break;
        }
    }

    private void clickChargePreAuth(){
        // Passes the cached pre-auth amount as a float and its expiration string to the pre-auth
        // detail screen. Both come from the current user as last refreshed, not from a new
        // request.
        ARouter.getInstance().build("/evcos/PreAuthAmountDetailActivity").withFloat("preAuthAmount",getCurrentUser().chargeDepositAmount)
                .withString("preAuthExpiration",getCurrentUser().chargeDepositExpiration)
                .navigation();
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account;
    }
}

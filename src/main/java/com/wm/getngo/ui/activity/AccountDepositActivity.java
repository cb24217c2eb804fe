/*
 * Lets the user pay a deposit, open the refund flow, or get Alipay deposit-free authorization,
 * depending on the cached user's deposit status. httpGetData first loads the deposit amount for
 * the city, and only then does initData fill the views and set what the pay button does. Paying
 * runs goPayDeposit, then httpCheckUserState, which refetches the user, passes the identity check
 * in isDrivingVerify and then calls the inherited goPay. The base class reports back through
 * payResultSuccess/payResultFail, or through onAuthSuccess/onAuthFail for the authorization
 * started by getAlipayFreezeStr. Both success paths call httpGetUserAccount, which refreshes the
 * cached user, re-renders the page and posts EventBus updates. The inherited currentPayPos is
 * shared by clickPay and the pay path.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.view.dialog.CommonDialogUtil;
import com.view.dialog.WMCommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.config.Constants;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.DepositInfo;
import com.wm.getngo.pojo.HttpUserInfo;
import com.wm.getngo.pojo.event.UpdateAccountEvent;
import com.wm.getngo.pojo.event.UpdateOrderTipEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 缴纳押金
 */
@Route(path = "/getngo/AccountDepositActivity")
public class AccountDepositActivity extends BaseNewPayActivity implements
        View.OnClickListener, BaseNewPayActivity.AlipayAuthCallback {
    private String mDepositAmount;
    private TextView tvDeposit, tvPay, tvHint, tvRule;
    private RelativeLayout rlWechat, rlAlipay;
    private ImageView ivWechat, ivAlipay, mIvCloseDialog;
    /**
     * Payment-method radio icons, indexed by pay position. Slot 0 is null, so position 1 is the
     * WeChat icon and position 2 is the Alipay icon.
     */
    private ImageView[] mImgs;
    private TextView mBtnAlipayAuth;
    private LinearLayout mLlAuthDialog;
    private View mLlCloseDialog;
    private TextView mTvGoAlipayAuth;
    private RelativeLayout mRlPayDeposit;
    private LinearLayout mLlAlipayAuthSuccess;

    private String mNotificationAdId = "5";

    /**
     * EventBus calls this for every posted String on the main thread. The value is ignored: the
     * handler sets the cached deposit status to "6", notifies account listeners, opens the deposit
     * status page and closes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAccountEvent(String status) {
        getCurrentUser().setDepositStatus("6");
        EventBus.getDefault().post(new UpdateAccountEvent());
        arouterGo("/getngo/AccountDepositStatusActivity");
        finish();
    }

    @Override
    protected void initTitle() {
        final WMTitleBar wmTitleBar = new WMTitleBar(this);
        wmTitleBar.init(R.drawable.common_selector_icon_back_pressed,
                R.drawable.common_selector_icon_service_phone_pressed);
        wmTitleBar.setTitle(getString(R.string.wm_deposit));

        wmTitleBar.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountDepositActivity.this.finish();
            }
        });
        wmTitleBar.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView() {
        // Registers this activity for Alipay authorization results before any authorization can
        // start.
        setAliAuthCallback(this);
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        tvDeposit = findViewById(R.id.tv_deposit);
        tvHint = findViewById(R.id.tv_hint);
        tvRule = findViewById(R.id.tv_deposit_rule);

        rlWechat = findViewById(R.id.rl_wechat);
        rlAlipay = findViewById(R.id.rl_alipay);

        ivWechat = findViewById(R.id.iv_wechat_circle);
        ivAlipay = findViewById(R.id.iv_alipay_circle);

        mBtnAlipayAuth = findViewById(R.id.btn_alipay_auth);

        mLlAuthDialog = findViewById(R.id.ll_auth_dialog);
        mLlCloseDialog = findViewById(R.id.ll_close_dialog);
        mIvCloseDialog = findViewById(R.id.iv_close_dialog);
        mTvGoAlipayAuth = findViewById(R.id.tv_go_alipay_auth);

        mRlPayDeposit = findViewById(R.id.rl_pay_deposit);
        mLlAlipayAuthSuccess = findViewById(R.id.ll_alipay_auth_success);


        // The null first slot keeps each array index equal to the pay position that clickPay
        // receives.
        mImgs = new ImageView[]{null, ivWechat, ivAlipay};

        tvPay = findViewById(R.id.btn_pay);

        tvRule.setOnClickListener(this);
        rlWechat.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        mBtnAlipayAuth.setOnClickListener(this);
        mLlCloseDialog.setOnClickListener(this);
        mIvCloseDialog.setOnClickListener(this);
        mTvGoAlipayAuth.setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        overridePendingTransition(R.anim.enter_righttoleft, com.wm.getngo.R.anim.noanim);
    }

    @Override
    protected void httpGetData() {
        // Views are only filled after the deposit config arrives, because initData runs from the
        // success callback.
        httpGetDeposit();
    }

    private void initData() {
        // Status is read from the cached user, which httpCheckUserState and httpGetUserAccount
        // refresh. Each run replaces the pay button's click action, so the action always matches
        // the latest status.
        if ("4".equals(getCurrentUser().getDepositStatus())) {
            // 已退押金
            mRlPayDeposit.setVisibility(View.VISIBLE);
            tvDeposit.setText(mDepositAmount);
            tvHint.setText("已退押金");
            rlWechat.setVisibility(View.VISIBLE);
            rlAlipay.setVisibility(View.VISIBLE);
            tvPay.setText("缴押金");
            tvPay.setOnClickListener((view) -> {
                goPayDeposit();
            });
            // Preselects WeChat (position 1). If that position is already selected, clickPay
            // returns without redrawing.
            clickPay(1);

        } else if ("0".equals(getCurrentUser().getDepositStatus())) {
            // 已缴押金
            mLlAuthDialog.setVisibility(View.GONE);
            mRlPayDeposit.setVisibility(View.VISIBLE);
            mLlAlipayAuthSuccess.setVisibility(View.GONE);
            // Unlike the other branches, the paid branch shows the amount from the user record,
            // not the fetched mDepositAmount.
            tvDeposit.setText(DataUtil.getCurrentUser().getDepositAmount());
            tvHint.setText("已缴纳押金（可全额退款）");
            rlWechat.setVisibility(View.GONE);
            rlAlipay.setVisibility(View.GONE);
            mBtnAlipayAuth.setVisibility(View.GONE);
            tvRule.setVisibility(View.VISIBLE);
            tvPay.setText("退押金");
            tvPay.setOnClickListener((view) -> {
                WMAnalyticsUtils.onEvent(this, "100036");
                arouterGo("/getngo/AccountReturnDepositActivity");
            });
        } else if ("10".equals(getCurrentUser().getDepositStatus())) {
            // 支付宝免押
            mLlAuthDialog.setVisibility(View.GONE);
            mRlPayDeposit.setVisibility(View.GONE);
            mRlPayDeposit.setVisibility(View.GONE);
            mLlAlipayAuthSuccess.setVisibility(View.VISIBLE);
            tvRule.setVisibility(View.GONE);
        } else {
            // 缴押金
            mRlPayDeposit.setVisibility(View.VISIBLE);
            tvDeposit.setText(mDepositAmount);
            tvHint.setText("缴纳押金后即可用车");
            rlWechat.setVisibility(View.VISIBLE);
            rlAlipay.setVisibility(View.VISIBLE);
            tvRule.setVisibility(View.GONE);
            tvPay.setText("缴押金");
            tvPay.setOnClickListener((view) -> {
                goPayDeposit();
            });
            clickPay(1);

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_wechat:
                clickPay(1);
                break;
            case R.id.rl_alipay:
                clickPay(2);
                break;
            case R.id.btn_alipay_auth:
                mLlAuthDialog.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_close_dialog:
            case R.id.iv_close_dialog:
                mLlAuthDialog.setVisibility(View.GONE);
                break;
            case R.id.tv_go_alipay_auth: {
                mLlAuthDialog.setVisibility(View.GONE);
                // Authorization starts only if the Alipay app is installed. Otherwise a dialog
                // with a no-op button is shown and the click ends.
                if (!AppUtils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
                    CommonDialogUtil.showNoTitleDialog2(this, "请下载支付宝再完成交易支付",
                            "确定", new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                    return;
                }
                // The result of this inherited request arrives through onAuthSuccess or
                // onAuthFail.
                getAlipayFreezeStr("1");
            }
            break;
            case R.id.tv_deposit_rule:
                WMCommonDialogUtil.showPopupWindow(this, initRuleView(), "押金说明").show();
                break;
            case R.id.tv_rule:
                PageJumpUtil.goWebUrl(this, "押金协议", H5Config.H5_DEPOSIT_RULE_URL,
                        "depositRule", true);
                break;
        }
    }

    private View initRuleView() {
        View view = LayoutInflater.from(this).inflate(R.layout.common_view_use_rule, null);
        // When the configured rule text is empty, the inflated layout keeps its own default text.
        if (!TextUtils.isEmpty(DataUtil.getConfigInfo().getEvcosRule())) {
            ((TextView) view.findViewById(R.id.tv_content)).setText(
                    DataUtil.getConfigInfo().getEvcosRule());
        }
        return view;
    }

    /**
     * 缴押金
     */
    private void goPayDeposit() {
        // A position of -1 is treated as no payment method chosen.
        if (currentPayPos == -1) {
            showToast("请选择支付方式");
            return;
        }
        // The user record is refetched from the server so that the identity check below uses
        // current data.
        httpCheckUserState();
    }

    /**
     * 检查是否已经完成实名认证
     *
     * @return true 已完成
     */
    private boolean isDrivingVerify(String handleType) {
        // Returns true only when the status is none of "-1", "0" and "2". For "-1" it offers to
        // open the auth page, for "2" it opens the status page with page=fail, and for "0" it only
        // shows a tip. handleType is inserted into each message.
        if ("-1".equals(getCurrentUser().getStatus())) {
            CommonDialogUtil.showNoTitleDialog(this,
                    String.format("%s前，请先完成身份认证", handleType),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            arouterGo("/getngo/AccountAuthActivity");
                        }
                    }, null);
            return false;
        } else if ("0".equals((getCurrentUser().getStatus()))) {
            showDialogTips(String.format("%s前，请先完成身份认证.(审核中)", handleType));
            return false;
        } else if ("2".equals(getCurrentUser().getStatus())) {
            CommonDialogUtil.showNoTitleDialog(this,
                    String.format("%s前，请先完成身份认证", handleType),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ARouter.getInstance().build("/getngo/AccountAuthStatusActivity")
                                    .withString("page", "fail")
                                    .navigation();
                        }
                    }, null);
            return false;
        }
        return true;
    }

    /**
     * 检测用户状态 是否能支付押金
     */
    private void httpCheckUserState() {
        // The dialog opened here is closed in onError and at the start of onNext, so every outcome
        // dismisses it.
        showDialog();
        addSubscription(Api.getInstance().getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        LogUtil.e("onError22 --> " + e.toString());
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // The cache must be updated before isDrivingVerify, which reads
                                // the status from getCurrentUser.
                                DataUtil.updateCurrentUser(result.data);
                                if (!isDrivingVerify("缴纳押金")) {
                                    return;
                                } else {
                                    // Positions 1 and 2 both start goPay("2", ""). Any other
                                    // position logs an error and shows a data-error toast.
                                    if (currentPayPos == 1) {
                                        goPay("2", "");
                                    } else if (currentPayPos == 2) {

                                        goPay("2", "");
                                    } else {
                                        LogUtil.e("错误支付类型 ——->");
                                        showToast(R.string.server_date_error);
                                    }
                                }
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * 获取押金配置
     */
    private void httpGetDeposit() {
        showDialog();
        // The generic type shows that onNext receives DepositInfo itself, without the Result
        // wrapper. The request passes "0" and the city code constant.
        addSubscribe(Api.getInstance2().getDeposit("0", Constants.AUTH_CITY_CODE)
                .compose(RxUtil.rxSchedulerHelper())
                .compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<DepositInfo>(this) {
                    @Override
                    public void onError(Throwable t) {
                        // After the base handling runs, only an ApiException has its message shown
                        // as a toast.
                        super.onError(t);
                        LogUtil.e("获取押金设置失败 onError -->");
                        if (t instanceof ApiException) {
                            showToast(((ApiException) t).getMsg());
                        }
                    }

                    @Override
                    public void onNext(DepositInfo data) {
                        closeDialog();
                        // The amount is stored as a string before initData, which shows it in the
                        // pay and refunded branches.
                        mDepositAmount = String.valueOf(data.getAmount());
                        initData();
                    }
                }));
    }

    private void httpGetUserAccount() {
        // This method opens no dialog of its own. It closes the one left open by the pay or
        // authorization flow.
        addSubscription(Api.getInstance().getUserAccount(getCurrentUser().getPhone())
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Result<HttpUserInfo>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        closeDialog();
                        showToast(R.string.http_no_net_tip);
                    }

                    @Override
                    public void onNext(Result<HttpUserInfo> result) {
                        closeDialog();
                        if ("10000".equals(result.status)) {
                            if (result.data != null) {
                                // Refreshes the cache first so initData renders the new deposit
                                // status. It then posts UpdateAccountEvent and
                                // UpdateOrderTipEvent("12") so other screens can update.
                                DataUtil.updateCurrentUser(result.data);
                                initData();
                                EventBus.getDefault().post(new UpdateAccountEvent());
                                EventBus.getDefault().post(new UpdateOrderTipEvent("12"));
                            } else {
                                showToast(result.msg);
                            }
                        } else {
                            showToast(result.msg);
                        }
                    }
                }));
    }

    /**
     * 其他支付方式禁用
     *
     * @param pos 选择方式
     */
    private void clickPay(int pos) {
        // Selecting the current position does nothing. For example, clickPay(2) after 1 sets
        // currentPayPos to 2, marks icon 2 selected, marks icon 1 unselected and skips the null
        // slot 0.
        if (pos == currentPayPos) {
            return;
        }
        currentPayPos = pos;
        for (int i = 0; i < mImgs.length; i++) {
            if (i == pos && mImgs[i] != null) {
                mImgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else {
                if (mImgs[i] != null) {
                    mImgs[i].setImageResource(R.drawable.common_icon_pay_n);
                }
            }

        }
    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_account_deposit;
    }

    /**
     * 支付成功
     */
    @Override
    protected void payResultSuccess(String orderNo) {
        // After a successful payment the account is reloaded, and the page re-renders from the new
        // deposit status.
        httpGetUserAccount();
    }

    /**
     * 支付失败
     */
    @Override
    protected void payResultFail(int errId, String errMsg) {
        // The chosen payment method stays selected, so the user can retry directly.
        KeyBoardUtils.hideKeyBoard(this);
        showToast(errMsg);
    }

    @Override
    public void onAuthSuccess(String status) {
        httpGetUserAccount();
    }

    @Override
    public void onAuthFail(int errId, String errMsg) {
        // An authorization failure only dismisses the progress dialog and shows no message.
        closeDialog();
    }
}

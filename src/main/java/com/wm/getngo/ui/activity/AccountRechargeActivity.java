/*
 * Lets the signed-in user pick a recharge amount from a three-column grid and a payment method,
 * WeChat or Alipay, and then starts payment through the inherited goPay. httpGetData loads the
 * account balance. Its recharge list fills mDatas, and the first entry is preselected. mPosition
 * holds the chosen amount and the inherited currentPayPos holds the chosen method, and clickGoPay
 * checks both before paying. On payment success the screen posts UpdateAccountEvent on EventBus
 * and closes; on failure it hides the keyboard and shows the message.
 */
package com.wm.getngo.ui.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountBalanceInfo;
import com.wm.getngo.pojo.event.UpdateAccountEvent;
import com.wm.getngo.ui.adapter.ReChargeAdapter;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.CommonAdView;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.ui.view.recycleview.WMBaseAdapter;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.KeyBoardUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import ezy.ui.layout.LoadingLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/getngo/AccountRechargeActivity")
public class AccountRechargeActivity extends BaseNewPayActivity implements View.OnClickListener {

    /**
     * Ad slot id handed to CommonAdView.checkNotificationAd in initView.
     */
    private String mNotificationAdId = "3";
    private LoadingLayout loadingLayout;
    private ReChargeAdapter mAdapter;
    /**
     * Index into mDatas of the chosen amount, or -1 when none is chosen; initData resets it and
     * selectItem sets it.
     */
    private int mPosition = -1;
    /**
     * List handed to ReChargeAdapter; initData and selectItem change it in place and then call
     * notifyDataSetChanged.
     */
    private List<AccountBalanceInfo.RechargeListBean> mDatas = new ArrayList<>();
    private ImageView ivWechat;
    private ImageView ivAlipay;
    /**
     * Indexed by the payment-method code: slot 0 is null, so pos 1 maps to the WeChat icon and pos
     * 2 to the Alipay icon.
     */
    private ImageView[] imgs;

    @Override
    protected int setContentViewId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initVariable() {
        checkArg(getCurrentUser());
    }

    @Override
    protected void initTitle() {
        WMTitleBar title = new WMTitleBar(this);
        title.init(R.drawable.common_selector_icon_back_pressed, R.drawable.common_selector_icon_service_phone_pressed);
        title.setTitle(getString(R.string.wm_recharge));
        title.setOnClickLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnClickRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showContactPhoneDialog("");
            }
        });
    }

    @Override
    protected void initView() {
        loadingLayout = findViewById(R.id.loading);
        // Retry shows the loading state and reloads; if the load fails again, httpGetData's error
        // handler shows the error view.
        loadingLayout.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingLayout.showLoading();
                httpGetData();
            }
        });
        CommonAdView.getInstance().checkNotificationAd(this, mNotificationAdId);
        RecyclerView mRecyclerView = findViewById(R.id.rv_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter is built on mDatas, so later changes to that list appear after
        // notifyDataSetChanged.
        mRecyclerView.setAdapter(mAdapter = new ReChargeAdapter(mDatas));
        mAdapter.setOnItemClickListener(new WMBaseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int viewType, View view, int position) {
                selectItem(position);
            }
        });

        ivWechat = findViewById(R.id.iv_wechat_circle);
        ivAlipay = findViewById(R.id.iv_alipay_circle);
        // The null first slot lines the array indexes up with clickPay's pos values 1 and 2.
        imgs = new ImageView[]{null, ivWechat, ivAlipay};

        findViewById(R.id.rl_nickname).setOnClickListener(this);
        findViewById(R.id.rl_alipay).setOnClickListener(this);
        findViewById(R.id.tv_rule).setOnClickListener(this);
        findViewById(R.id.tv_recharge).setOnClickListener(this);
        // Preselects WeChat (pos 1) as the payment method when the screen opens.
        clickPay(1);
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The rl_nickname row selects method 1, whose icon is ivWechat; rl_alipay selects
            // method 2.
            case R.id.rl_nickname:
                clickPay(1);
                break;
            case R.id.rl_alipay:
                clickPay(2);
                break;
            case R.id.tv_rule:
                PageJumpUtil.goWebUrl(this, "充值协议", H5Config.H5_DEPOSIT_RULE_URL, "rechargeRule", false);
                break;
            case R.id.tv_recharge:
                clickGoPay();
                break;
        }
    }

    /**
     * Checks run in order: an amount is chosen, a method is chosen, and WeChat is installed when
     * method 1 is chosen. Each failed check shows a toast and returns before any payment starts.
     */
    private void clickGoPay() {
        if (mPosition == -1) {
            showToast("请先选择充值金额");
            return;
        }

        if (currentPayPos == -1) {
            showToast("请先选择支付方式");
            return;
        }

        if (currentPayPos == 1 && !AppUtils.isAppAvilible(this, "com.tencent.mm")) {
            showToast("本机上未安装微信");
            return;
        }

        // The chosen amount goes with the payment (recharge payment sources 29 / 27).
        String amount = String.valueOf(mDatas.get(mPosition).getAmount());
        // The branches differ only in the analytics tag for event 3014003: 01 for WeChat and 02
        // for Alipay.
        if (currentPayPos == 1) {
            goPay("1", "", amount, amount, true);
            Map<String, String> map = new HashMap<>();
            map.put("Payment method", "01");
            WMAnalyticsUtils.onEvent("3014003", map);
        } else if (currentPayPos == 2) {
            goPay("1", "", amount, amount, true);
            Map<String, String> map = new HashMap<>();
            map.put("Payment method", "02");
            WMAnalyticsUtils.onEvent("3014003", map);
        } else {
            LogUtil.e("错误状态 ——->");
            showToast(R.string.server_date_error);
        }
    }

    @Override
    protected void httpGetData() {
        // Fetches the balance for the user's phone; handleResult unwraps the response before
        // onNext passes it to initData.
        addSubscribe(Api.getInstance2().accountBalance(getCurrentUser().getPhone())
                .compose(RxUtil.rxSchedulerHelper()).compose(RxUtil.handleResult())
                .subscribeWith(new CommonSubscriber<AccountBalanceInfo>(this) {
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        // After the base error handling, shows a no-network error view whose retry
                        // button calls httpGetData again.
                        loadingLayout.setErrorText(getString(R.string.http_no_net));
                        loadingLayout.showError();
                    }

                    @Override
                    public void onNext(AccountBalanceInfo accountBalanceInfo) {
                        initData(accountBalanceInfo);
                    }
                }));
    }

    /**
     * Replaces the amount list and shows content even when the list is empty, in which case
     * nothing is selected. With a non-empty list, for example three tiers, mPosition becomes 0 and
     * the first tile is marked selected.
     */
    private void initData(AccountBalanceInfo accountBalanceInfo) {
        mPosition = -1;
        mDatas.clear();
        if (accountBalanceInfo.getRechargeList() != null) {
            mDatas.addAll(accountBalanceInfo.getRechargeList());
        }
        loadingLayout.showContent();
        if (AppUtils.listIsEmpty(accountBalanceInfo.getRechargeList())) {
            return;
        }
        if (mPosition == -1) {
            mPosition = 0;
            mDatas.get(0).setSelect(true);
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores taps on an empty list and taps on the item already selected. Otherwise it clears
     * every flag before setting the new one, so at most one amount is marked.
     */
    private void selectItem(int position) {
        if (AppUtils.listIsEmpty(mDatas)) {
            return;
        }

        if (mDatas.get(position).isSelect()) {
            return;
        }

        resetItem();

        mPosition = position;
        mDatas.get(position).setSelect(true);
        mAdapter.notifyDataSetChanged();
    }

    private void resetItem() {
        for (AccountBalanceInfo.RechargeListBean data : mDatas) {
            data.setSelect(false);
        }
    }

    /**
     * Returns early if pos is already current. Otherwise it records pos and swaps the icons: pos 2
     * gives imgs[2] the pressed icon and imgs[1] the normal one, and the null imgs[0] is skipped.
     */
    private void clickPay(int pos) {
        if (pos == currentPayPos) {
            return;
        }

        currentPayPos = pos;
        for (int i = 0; i < imgs.length; i++) {
            if (i == pos && imgs[i] != null) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_p);
            } else if (imgs[i] != null) {
                imgs[i].setImageResource(R.drawable.common_icon_pay_n);
            }
        }
    }

    @Override
    protected void payResultSuccess(String orderId) {
        // Tells EventBus subscribers the account changed, then closes the recharge screen.
        EventBus.getDefault().post(new UpdateAccountEvent());
        finish();
    }

    /** A recharge pays as method 29 / 27, whose success BaseNewPayActivity reports with the order code. */
    @Override
    protected void payResultSuccess(String status, String orderCode) {
        // Forwards only status to the one-argument handler and does not use orderCode, so both
        // success paths end with the same event and finish.
        payResultSuccess(status);
    }

    @Override
    protected void payResultFail(int code, String msg) {
        // Hides the keyboard and shows the failure text while staying on the screen, so the user
        // can try again.
        KeyBoardUtils.hideKeyBoard(this);
        showToast(msg);
    }
}

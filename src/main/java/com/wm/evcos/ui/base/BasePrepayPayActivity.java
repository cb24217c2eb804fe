/*
 * Base payment screen for prepaid charging that starts a WeChat or Alipay payment and then
 * confirms the result with the server. Payment outcomes arrive as EventBus events on the main
 * thread and are handled only when this activity is the top one. A pending result starts two
 * timers on one PostHandle: a poll that queries the server every 3 seconds until it reports
 * success, and a 30-second stop timer that ends polling and reports failure. The handle is created
 * in onCreate, and onDestroy releases all callbacks and the open request.
 */
package com.wm.evcos.ui.base;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.app.alipay.AliPayEvent;
import com.app.wxpay.WxPayEvent;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.wm.evcos.util.PostHandle;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.QueryPayResultInfo;
import com.wm.getngo.pojo.WxMiniProgramRespInfo;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.ToastUtil;

import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePrepayPayActivity extends BaseNewPayActivity {

    /**
     * The in-flight pay-result request; it is disposed before each new query and on destroy, so
     * only one is active at a time.
     */
    private Disposable mQueryPayResultDisposable = null;
    private PostHandle mPostPayQueryHandle = null;
    /**
     * Set by the stop timer; it is checked before each poll is scheduled and again inside the poll
     * itself.
     */
    private boolean mStopQuery = false;
    private Runnable mQueryPayResultRunable;
    private Runnable mStopQueryRunable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The runnables are removed before the handle is nulled, because both remove helpers do
        // nothing without a handle.
        if (mPostPayQueryHandle != null) {
            removeQueryPayResultRunable();
            removeStopQueryRunable();
            mQueryPayResultRunable = null;
            mPostPayQueryHandle.removeCallbacksAndMessages(null);
            mPostPayQueryHandle = null;
        }
        releaseQueryPayResultDisposable();
    }

    private void removeQueryPayResultRunable() {
        if (mPostPayQueryHandle != null && mQueryPayResultRunable != null) {
            mPostPayQueryHandle.removeCallbacks(mQueryPayResultRunable);
        }
        mQueryPayResultRunable = null;
    }

    private void removeStopQueryRunable() {
        if (mPostPayQueryHandle != null && mStopQueryRunable != null) {
            mPostPayQueryHandle.removeCallbacks(mStopQueryRunable);
        }
        mStopQueryRunable = null;
    }

    protected void goPrepayPay(String type, String code, int payMethod, String rechargeAmountId, String amount) {
        // Each app method maps to a pay code for httpThirdPay2: 1 (WeChat) sends "25" and 2
        // (Alipay) sends "23", each only if the matching app package is installed; any other value
        // shows a prompt to choose a payment method.
        switch (payMethod) {
            case 1:
                if (!AppUtils.isAppAvilible(BasePrepayPayActivity.this, "com.tencent.mm")) {
                    ToastUtil.showToast("本机上未安装微信");
                    return;
                }

                httpThirdPay2(type, code, "25", rechargeAmountId, amount);
                break;
            case 2:
                if (!AppUtils.isAppAvilible(BasePrepayPayActivity.this, "com.eg.android.AlipayGphone")) {
                    ToastUtil.showToast("本机上未安装支付宝");
                    return;
                }

                httpThirdPay2(type, code, "23", rechargeAmountId, amount);
                break;
            default:
                ToastUtil.showToast("请选择支付方式");
                break;
        }
    }

    private void releaseQueryPayResultDisposable() {
        if (mQueryPayResultDisposable != null) {
            mQueryPayResultDisposable.dispose();
            mQueryPayResultDisposable = null;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxPayResult(WxPayEvent event) {
        // Events go to every subscriber, so only the activity on top reacts.
        if (this != MyApplication.getContext().getCurrentTopActivity()) {
            return;
        }

        if (null != mRxTimerUtil) {
            mRxTimerUtil.cancel();
        }
        LogUtil.z("BasePrepayPayAcvitivy wxPayResult:" + event.isPaySuccess);
        closeDialog();
        if (event.wexinResult instanceof WXLaunchMiniProgram.Resp) {
            // The mini program's reply is JSON in extMsg; a null parse result is treated as a
            // failed payment.
            WxMiniProgramRespInfo wxMiniProgramRespInfo = JSONObject.parseObject(((WXLaunchMiniProgram.Resp) event.wexinResult).extMsg, WxMiniProgramRespInfo.class);
            if (wxMiniProgramRespInfo == null) {
                payResultFail(PAY_FAIL_ERROR, event.payFailMsg);
                return;
            }
            // Codes "23000" and "40204" count as paid; for pay methods 14, 15, 29 and 27, the
            // reply's order code is passed along with the status.
            if ("23000".equals(wxMiniProgramRespInfo.getRespCode()) || "40204".equals(wxMiniProgramRespInfo.getRespCode())) {
                if ("14".equals(wxMiniProgramRespInfo.getPayMethod()) || "15".equals(wxMiniProgramRespInfo.getPayMethod())
                    || "29".equals(wxMiniProgramRespInfo.getPayMethod()) || "27".equals(wxMiniProgramRespInfo.getPayMethod())
                ) {
                    payResultSuccess(wxMiniProgramRespInfo.getRespCode(), wxMiniProgramRespInfo.getCode());
                } else {
                    payResultSuccess(wxMiniProgramRespInfo.getRespCode());
                }
            } else if ("100".equals(wxMiniProgramRespInfo.getRespCode())) {
                // Payment result not verified yet, poll the server for it
                mPayCode = wxMiniProgramRespInfo.getCode();
                appPayResultSuccess();
                showDialog(getString(R.string.evcos_prepay_pay_get_status));
                initStopRunable();
                queryPayResultCycle(mPayCode);
            } else {
                payResultFail(PAY_FAIL_ERROR, event.payFailMsg);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void aliPayResult(AliPayEvent event) {
        if (this != MyApplication.getContext().getCurrentTopActivity()) {
            return;
        }
        LogUtil.z("BasePrepayPayAcvitivy aliPayResult:" + event.isPaySuccess);
        if (event.isAuthorization) {
            if (event.isPaySuccess) {
                delayResult(true);
            } else {
                alipayPreAuthFailed(event);
            }
        } else {
            // A successful non-authorization Alipay payment goes through the same server polling
            // as a pending WeChat reply, using the mPayCode already held.
            if (event.isPaySuccess) {
                appPayResultSuccess();
                showDialog(getString(R.string.evcos_prepay_pay_get_status));
                initStopRunable();
                queryPayResultCycle(mPayCode);
            } else {
                payResultFail(PAY_FAIL_ERROR, event.payFailMsg);
            }
        }
    }

    private void httpQueryPayResult(String codeOrder) {
        releaseQueryPayResultDisposable();
        // Errors, and any reply other than status "10000" with a true flag, schedule another poll,
        // so the loop runs until confirmation or until the stop timer fires.
        mQueryPayResultDisposable = Api.getInstance().queryPayResult(codeOrder).compose(RxUtil.<Result<QueryPayResultInfo>>rxSchedulerHelper())
                .subscribeWith(new CommonSubscriber<Result<QueryPayResultInfo>>() {
                    @Override
                    public void onError(Throwable e) {
                        queryPayResultCycle(codeOrder);
                    }

                    @Override
                    public void onNext(Result<QueryPayResultInfo> response) {
                        if ("10000".equals(response.status) && response.data.isFlag()) {
                            closeDialog();
                            // Both timers are cancelled before success is reported, so neither the
                            // stop timer nor a queued poll fires afterwards.
                            removeStopQueryRunable();
                            removeQueryPayResultRunable();
                            // These pay methods, including 23 and 25 set by goPrepayPay, report
                            // success together with mOrderCode.
                            if ("14".equals(mPayMethod) || "15".equals(mPayMethod)
                                    || "23".equals(mPayMethod) || "25".equals(mPayMethod)
                                    || "27".equals(mPayMethod) || "29".equals(mPayMethod)
                            ) {
                                payResultSuccess(response.status, mOrderCode);
                            } else {
                                payResultSuccess(response.status);
                            }
                        } else {
                            queryPayResultCycle(codeOrder);
                        }
                    }
                });
    }

    private void init() {
        if (mPostPayQueryHandle == null) {
            mPostPayQueryHandle = new PostHandle();
        }
    }

    private void initStopRunable() {
        // Clears any earlier stop so that a new polling round can run; this is why it must be
        // called before queryPayResultCycle.
        mStopQuery = false;
        // Gives up polling and reports failure after the timeout
        mStopQueryRunable = () -> {
            if (isFinishing()) {
                return;
            }
            closeDialog();
            mStopQuery = true;
            removeQueryPayResultRunable();
            payResultFail(PAY_FAIL_ERROR, getString(R.string.evcos_prepay_pay_fail_message));
        };
        if (mPostPayQueryHandle != null) {
            // Polling ends 30000 ms after the payment result arrived.
            mPostPayQueryHandle.postDelayed(mStopQueryRunable, 30000);
        }

    }

    private void queryPayResultCycle(String codeOrder) {
        if (isFinishing()) {
            return;
        }
        if (mPostPayQueryHandle != null && !mStopQuery) {
            // The runnable is built once per round and keeps the first codeOrder. It is rebuilt
            // only after removeQueryPayResultRunable clears it, and each call reposts it 3000 ms
            // later.
            if (mQueryPayResultRunable == null) {
                mQueryPayResultRunable = () -> {

                    // Rechecked when the poll runs, because the stop timer may fire or the
                    // activity may start finishing during the 3-second wait.
                    if (isFinishing() || mStopQuery) {
                        return;
                    }
                    httpQueryPayResult(codeOrder);
                };
            }
            mPostPayQueryHandle.postDelayed(mQueryPayResultRunable, 3000);
        }
    }

    /**
     * Called when the payment app reports a pending or successful payment, before polling starts.
     */
    protected abstract void appPayResultSuccess();
}

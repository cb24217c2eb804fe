/*
 * Runs the payment flow for activities. goPay picks balance, WeChat or Alipay from currentPayPos
 * and calls the matching request method. The server reply either settles the payment at once or
 * supplies parameters for the WeChat or Alipay tool. The wallet app reports back through EventBus
 * events, which are handled only when this activity is on top and lead to a delayed server query
 * of the result. mPayCode, mOrderCode, mPayMethod and mPayDepositCode carry state from the request
 * through the event to the query. Subclasses get outcomes through payResultFail and
 * payResultSuccess, and deposit-free Alipay authorisation results through AlipayAuthCallback.
 */
package com.wm.getngo.ui.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.alipay.AliPayAppEvent;
import com.app.alipay.AliPayEvent;
import com.app.alipay.AliPayTool;
import com.app.wxpay.WeChatPay;
import com.app.wxpay.WxPayAppEvent;
import com.app.wxpay.WxPayEvent;
import com.app.wxpay.WxPayTool;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.view.dialog.CommonDialogUtil;
import com.wm.drive.util.RxTimerUtil;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.api.exception.ApiException;
import com.wm.getngo.api.result.Result;
import com.wm.getngo.pojo.AlipayFreezeInfo;
import com.wm.getngo.pojo.PayResultInfo;
import com.wm.getngo.pojo.QueryPayResultInfo;
import com.wm.getngo.pojo.WxMiniProgramRespInfo;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.travel.api.TravelApi;

import io.reactivex.Flowable;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class BaseNewPayActivity extends BaseNewActivity {
  //余额支付
  public static final int UI_PAY_BALANCE = 0;
  //微信支付
  public static final int UI_PAY_WECHAT = 1;
  //支付宝支付
  public static final int UI_PAY_AILI = 2;
  //当前选中的支付方式 -1-未选择 0-余额 1-微信 2-支付宝
  public int currentPayPos = -1;
  //支付回调，第一个参数为支付出错的类型 0-网络请求出错 1-支付出错 2-授权出错
  protected abstract void payResultFail(int payStatus, String error);
  //支付成功回调
  protected abstract void payResultSuccess(String status);
  //支付成功回调(带订单code)
  protected void payResultSuccess(String status, String orderCode) {}
  //支付最终结果状态
  protected static final int PAY_FAIL_NO_NET = 0;
  protected static final int PAY_FAIL_ERROR = 1;
  /**
   * AUTH_FAIL_ERROR is only ever passed to AlipayAuthCallback.onAuthFail, never to payResultFail.
   */
  protected static final int AUTH_FAIL_ERROR = 2;
  //支付宝支付帮助类
  private AliPayTool mAlipayTool;
  //open alipay app
  protected boolean isToAlipayApp;
  //open wxpay app
  protected boolean isToWxApp;
  //支付code
  protected String mPayCode;
  public static final String PRE_AUTH_BUSINESS_CAR = "1";//预授权业务类型，叫车行程
  public static final String PRE_AUTH_BUSINESS_CHARGE = "2";//预授权业务类型，充值
  /**
   * Null unless setAliAuthCallback is called, and every use checks for null, so without a callback
   * a failed authorisation query reaches no one.
   */
  private AlipayAuthCallback mAliAuthCallback;
  //押金支付code
  protected String mPayDepositCode;
  //订单code
  protected String mOrderCode;
  /**
   * Payment source code of the last third-party request; httpQueryPayResult checks it against 14,
   * 15, 27 and 29 to decide whether to pass an order code on success.
   */
  protected String mPayMethod;
  /**
   * Created lazily in onRestart for the poll after returning from WeChat, and cancelled in
   * wxPayResult so that a result event stops the pending poll.
   */
  protected RxTimerUtil mRxTimerUtil;

  /**
   * 支付宝免押授权结果回调
   */
  public interface AlipayAuthCallback {
    /**
     * errorType is AUTH_FAIL_ERROR in every call shown here.
     */
    void onAuthFail(int errorType, String error);
    void onAuthSuccess(String status);
  }

  /**
   * Replaces any earlier callback; passing null stops authorisation notifications.
   */
  public void setAliAuthCallback(AlipayAuthCallback callback) {
    mAliAuthCallback = callback;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  /**
   * 按当前选中的支付方式去支付
   */
  public void goPay(String type, String code) {
    // No recharge amounts and needPay true, so with WeChat selected this reaches the direct WeChat
    // tool path with source 25.
    goPay(type, code, null, null, true);
  }

  public void goPay(String type, String code, boolean needPay) {
    goPay(type, code, null, null, needPay);
  }

  /**
   * Both the balance call and the third-party calls receive rechargeAmountStr as quantity and
   * rechargeAmount as credit. Empty or null rechargeAmountStr picks source 25 for WeChat or 23 for
   * Alipay, and otherwise 29 or 27.
   */
  public void goPay(String type, String code, String rechargeAmountStr, String rechargeAmount,
      boolean needPay) {
    //判断当前的支付类型
    if (currentPayPos == -1) {
      // With nothing selected the method stops after the toast, and no dialog or request is
      // started.
      showToast("请选择支付方式");
      return;
    }
    switch (currentPayPos) {
      //余额支付
      case UI_PAY_BALANCE:
        // Balance payment skips the installed-app check and any wallet step.
        httpAccountPay(type, code, rechargeAmountStr, rechargeAmount);
        break;

      //微信支付
      case UI_PAY_WECHAT:
        //判断是否有微信
        if (!AppUtils.isAppAvilible(this, "com.tencent.mm")) {
          showToast("本机上未安装微信");
          return;
        }
        // TextUtils.isEmpty treats null and "" alike, so the two shorter goPay overloads always
        // take this first branch.
        if (TextUtils.isEmpty(rechargeAmountStr)) {
          httpThirdPay(type, code, "25", null, null, needPay);
        } else {
          httpThirdPay(type, code, "29", rechargeAmount, rechargeAmountStr, needPay);
        }
        break;

      //支付宝支付
      case UI_PAY_AILI:
        //判断是否有支付宝
        if (!AppUtils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
          showToast("本机上未安装支付宝");
          return;
        }
        if (TextUtils.isEmpty(rechargeAmountStr)) {
          httpThirdPay(type, code, "23", null, null, needPay);
        } else {
          httpThirdPay(type, code, "27", rechargeAmount, rechargeAmountStr, needPay);
        }
        break;

      // Any other currentPayPos value does nothing and shows no message.
      default:
        break;
    }
  }

  /**
   * 支付宝免押
   * @param businessType 业务类型
   *   1-叫车行程
   *   2-充值
   */
  public void getAlipayFreezeStr(String businessType) {
    //判断是否有支付宝
    if (!AppUtils.isAppAvilible(this, "com.eg.android.AlipayGphone")) {
      // Without Alipay installed only this dialog appears; its click listener is empty, so no
      // callback or payResultFail fires.
      CommonDialogUtil.showNoTitleDialog2(this, "请下载支付宝再完成交易支付", "确定", new View.OnClickListener() {
        @Override public void onClick(View v) {

        }
      });
    } else {
      showDialog();
      // Asks the server for the authorisation order string. Only a 10000 status with data goes on
      // to alipayFreeze, and any other reply or error just closes the dialog.
      addSubscribe(TravelApi.getInstance()
          .alipayFreeze(businessType)
          .compose(RxUtil.rxSchedulerHelper())
          .subscribeWith(new CommonSubscriber<Result<AlipayFreezeInfo>>(this) {
            @Override public void onNext(Result<AlipayFreezeInfo> result) {
              closeDialog();
              if (result.getStatus().equals("10000")) {
                if (result.getData() != null) {
                  String body = result.getData().getBody();
                  String payCode = result.getData().getPayCode();
                  alipayFreeze(body, payCode);
                }
              }
            }

            @Override public void onError(Throwable e) {
              closeDialog();
            }
          }));
    }
  }

  //开始支付宝免押授权
  private void alipayFreeze(String orderStr, String payCode) {
    // One AliPayTool is kept and reused for authorisations, while the pay paths create a new tool
    // each time.
    if (mAlipayTool == null) {
      mAlipayTool = new AliPayTool(this);
    }
    mPayCode = orderStr;
    // delayResult later queries this deposit code when an Alipay event reports a successful
    // authorisation.
    mPayDepositCode = payCode;
    mAlipayTool.auth(orderStr);
  }

  //使用余额支付
  private void httpAccountPay(String type, String code, String quantity,
      String credit) {
    showDialog(getString(R.string.wm_paying));
    addSubscribe(Api.getInstance2()
        .accountPay(type, code, quantity, credit)
        .compose(RxUtil.rxSchedulerHelper())
        .subscribeWith(new CommonSubscriber<Result<PayResultInfo>>(this) {
          @Override public void onError(Throwable e) {
            super.onError(e);
            // An ApiException with error code 404 is reported as PAY_FAIL_NO_NET with the
            // no-network tip; every other error becomes PAY_FAIL_ERROR with the exception message.
            if (e instanceof ApiException && "404".equals(((ApiException) e).getErrCode())) {
              payResultFail(PAY_FAIL_NO_NET, getString(R.string.http_no_net_tip));
            } else {
              payResultFail(PAY_FAIL_ERROR, e.getMessage());
            }
          }

          @Override public void onNext(Result<PayResultInfo> data) {
            closeDialog();
            // 10000, 23000 and 40204 all count as paid, and the order code is passed on only when
            // the reply carries data.
            if (!"10000".equals(data.status) && !"23000".equals(data.status) && !"40204".equals(
                data.status)) {
              payResultFail(PAY_FAIL_ERROR, data.msg);
            } else {
              if (data.data != null) {
                payResultSuccess(data.status, data.data.orderCode);
              } else {
                payResultSuccess(data.status);
              }
            }
          }
        }));
  }

  //发送支付请求
  protected void httpThirdPay(String type, String code, final String paymentSource,
      String rechargeAmountId) {

    // A type equal to 25, ignoring case, shows the plain loading dialog; any other type shows the
    // paying message.
    if (type.equalsIgnoreCase("25")) {
      showDialog();
    } else {
      showDialog(getString(R.string.wm_paying));
    }

    // Uses an RxJava 1 Subscriber with explicit io and main-thread schedulers, so onNext and
    // onError run on the main thread where the dialog and callbacks are touched.
    addSubscription(Api.getInstance()
        .payOrder(type, code, paymentSource, rechargeAmountId)
        .subscribeOn(Schedulers.io())
        .unsubscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Subscriber<Result<PayResultInfo>>() {
          @Override public void onCompleted() {
          }

          // Every error of any kind is reported as a network failure.
          @Override public void onError(Throwable e) {
            closeDialog();
            payResultFail(PAY_FAIL_NO_NET, getString(R.string.http_no_net_tip));
          }

          @Override public void onNext(Result<PayResultInfo> data) {
            closeDialog();
            // 23000 and 40204 settle without a wallet step. 10000 with data needs one, and its
            // codes are saved before the tool launches so that later result handling can read
            // them.
            if (!"23000".equals(data.status) && !"40204".equals(data.status)) {
              if ("10000".equals(data.status) && data.data != null) {
                mPayCode = data.data.code;
                mOrderCode = data.data.orderCode;
                mPayMethod = paymentSource;
                //需要进行第三方 支付
                if ("1".equals(paymentSource) || "15".equals(paymentSource)) { //支付宝支付
                  AliPayTool aliPayTool = new AliPayTool(BaseNewPayActivity.this);
                  aliPayTool.pay(data.data.params.payInfo);
                } else if ("5".equals(paymentSource)
                    || "14".equals(paymentSource)) {//微信支付
                  WeChatPay weChatPay = new WeChatPay();
                  weChatPay.appid = data.data.params.appid;
                  weChatPay.partnerid = data.data.params.partnerid;
                  weChatPay.prepayid = data.data.params.prepayid;
                  weChatPay.noncestr = data.data.params.noncestr;
                  weChatPay.timestamp = data.data.params.timestamp;
                  weChatPay.appPackage = data.data.params.appPackage;
                  weChatPay.sign = data.data.params.sign;
                  WxPayTool wxPayTool = new WxPayTool(BaseNewPayActivity.this);
                  wxPayTool.pay(weChatPay);
                } else { //暂时只支持 支付宝与微信支付 其他支付方式
                  LogUtil.e("此支付类型暂不支持 -->");
                  payResultFail(PAY_FAIL_ERROR, data.msg);
                }
              } else {
                payResultFail(PAY_FAIL_ERROR, data.msg);
              }
            } else {
              // Only sources 14 and 15 pass the order code here; the other overloads use their own
              // lists of sources.
              if ("14".equals(paymentSource) || "15".equals(paymentSource)) {
                payResultSuccess(data.status, data.data.orderCode);
              } else {
                payResultSuccess(data.status);
              }
            }
          }
        }));
  }

  /**
   * Works like the four-argument httpThirdPay, but forwards value to payOrder2, treats 23 and 27
   * as Alipay sources and passes an order code for settled sources 14, 15, 29 and 27.
   */
  protected void httpThirdPay2(String type, String code, final String paymentSource,
      String rechargeAmountId, String value) {

    if (type.equalsIgnoreCase("25")) {
      showDialog();
    } else {
      showDialog(getString(R.string.wm_paying));
    }

    if ("25".equals(paymentSource)) {
      // Both codes are set to code because no server reply supplies them on this path, which skips
      // the server and goes straight to the WeChat tool.
      mPayCode = code;
      mOrderCode = code;
      mPayMethod = paymentSource;
      new WxPayTool(this).hfPay(code, rechargeAmountId, value, "", "",
          "25", "25", getCurrentUser().getId(),
          getCurrentUser().getPhone());
    } else {
      addSubscription(Api.getInstance()
          .payOrder2(type, code, paymentSource, rechargeAmountId, value)
          .subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Result<PayResultInfo>>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
              closeDialog();
              payResultFail(PAY_FAIL_NO_NET, getString(R.string.http_no_net_tip));
            }

            @Override public void onNext(Result<PayResultInfo> data) {
              closeDialog();
              if (!"23000".equals(data.status) && !"40204".equals(data.status)) {
                if ("10000".equals(data.status) && data.data != null) {
                  mPayCode = data.data.code;
                  mOrderCode = data.data.orderCode;
                  mPayMethod = paymentSource;
                  //需要进行第三方 支付
                  if ("1".equals(paymentSource) || "15".equals(paymentSource)
                      || "23".equals(paymentSource)
                      || "27".equals(paymentSource)) { //支付宝支付
                    AliPayTool aliPayTool = new AliPayTool(BaseNewPayActivity.this);
                    aliPayTool.hfPay(data.data.params.qrCode);
                  } else if ("5".equals(paymentSource)
                      || "14".equals(paymentSource)) {//微信支付
                    WeChatPay weChatPay = new WeChatPay();
                    weChatPay.appid = data.data.params.appid;
                    weChatPay.partnerid = data.data.params.partnerid;
                    weChatPay.prepayid = data.data.params.prepayid;
                    weChatPay.noncestr = data.data.params.noncestr;
                    weChatPay.timestamp = data.data.params.timestamp;
                    weChatPay.appPackage = data.data.params.appPackage;
                    weChatPay.sign = data.data.params.sign;
                    WxPayTool wxPayTool = new WxPayTool(BaseNewPayActivity.this);
                    wxPayTool.pay(weChatPay);
                  } else { //暂时只支持 支付宝与微信支付 其他支付方式
                    LogUtil.e("此支付类型暂不支持 -->");
                    payResultFail(PAY_FAIL_ERROR, data.msg);
                  }
                } else {
                  payResultFail(PAY_FAIL_ERROR, data.msg);
                }
              } else {
                if ("14".equals(paymentSource)
                    || "15".equals(paymentSource)
                    || "29".equals(paymentSource)
                    || "27".equals(paymentSource)) {
                  payResultSuccess(data.status, data.data.orderCode);
                } else {
                  payResultSuccess(data.status);
                }
              }
            }
          }));
    }
  }

  /**
   * 发起第三方支付；微信支付 25/29 且需要支付时直接拉起微信支付
   * @param paymentSource 支付方式
   */
  protected void httpThirdPay(String type, String code, final String paymentSource,
      String credit, String quantity, boolean needPay) {
    if (type.equalsIgnoreCase("25")) {
      showDialog();
    } else {
      showDialog(getString(R.string.wm_paying));
    }

    // The direct WeChat path needs a source of 25 or 29 and needPay together; with needPay false,
    // 25 and 29 also go through payOrder. The tool's second code is derived: source 25 gives 24
    // and source 29 gives 26.
    if (("25".equals(paymentSource)
        || "29".equals(paymentSource))
        && needPay) {
      mPayCode = code;
      mOrderCode = code;
      mPayMethod = paymentSource;
      new WxPayTool(this).hfPay(code, "", "", credit, quantity, paymentSource,
          "25".equals(paymentSource) ? "24" : "26",
          getCurrentUser().getId(), getCurrentUser().getPhone());
    } else {
      addSubscription(Api.getInstance()
          .payOrder(type, code, paymentSource, credit, quantity)
          .subscribeOn(Schedulers.io())
          .unsubscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(new Subscriber<Result<PayResultInfo>>() {
            @Override public void onCompleted() {
            }

            @Override public void onError(Throwable e) {
              closeDialog();
              // 0 equals PAY_FAIL_NO_NET, so any error is reported as a network failure.
              payResultFail(0, getString(R.string.http_no_net_tip));
            }

            @Override public void onNext(Result<PayResultInfo> data) {
              closeDialog();
              if (!"23000".equals(data.status) && !"40204".equals(data.status)) {
                if ("10000".equals(data.status) && data.data != null) {
                  mPayCode = data.data.code;
                  mOrderCode = data.data.orderCode;
                  mPayMethod = paymentSource;
                  //需要进行第三方 支付
                  if ("1".equals(paymentSource) || "15".equals(paymentSource)
                      || "23".equals(paymentSource)
                      || "27".equals(paymentSource)) { //支付宝支付
                    AliPayTool aliPayTool = new AliPayTool(BaseNewPayActivity.this);
                    aliPayTool.hfPay(data.data.params.qrCode);
                  } else if ("5".equals(paymentSource)
                      || "14".equals(paymentSource)) {//微信支付
                    WeChatPay weChatPay = new WeChatPay();
                    weChatPay.appid = data.data.params.appid;
                    weChatPay.partnerid = data.data.params.partnerid;
                    weChatPay.prepayid = data.data.params.prepayid;
                    weChatPay.noncestr = data.data.params.noncestr;
                    weChatPay.timestamp = data.data.params.timestamp;
                    weChatPay.appPackage = data.data.params.appPackage;
                    weChatPay.sign = data.data.params.sign;
                    WxPayTool wxPayTool = new WxPayTool(BaseNewPayActivity.this);
                    wxPayTool.pay(weChatPay);
                  } else { //暂时只支持 支付宝与微信支付 其他支付方式
                    LogUtil.e("此支付类型暂不支持 -->");
                    payResultFail(PAY_FAIL_ERROR, data.msg);
                  }
                } else {
                  payResultFail(PAY_FAIL_ERROR, data.msg);
                }
              } else {
                // Settled replies pass data.data.orderCode for 14, 15 and 27; source 29 settles
                // here without it.
                if ("14".equals(paymentSource)
                    || "15".equals(paymentSource)
                    || "27".equals(paymentSource)) {
                  payResultSuccess(data.status, data.data.orderCode);
                } else {
                  payResultSuccess(data.status);
                }
              }
            }
          }));
    }
  }

  /**
   * Runs when the user comes back from a wallet app. An Alipay return posts an AliPayEvent for
   * aliPayResult to handle; a WeChat return schedules a result query unless a WeChat result event
   * cancels it first.
   */
  @Override protected void onRestart() {
    super.onRestart();
    //回到页面，如果正是打开支付宝，则支付成功
    if (isToAlipayApp) {
      // Each flag is cleared before it is acted on, so a later restart does not repeat the step.
      isToAlipayApp = false;
      EventBus.getDefault().post(new AliPayEvent(null, true, "支付成功", false));
    } else if (isToWxApp) {
      isToWxApp = false;
      if (mRxTimerUtil == null) {
        mRxTimerUtil = new RxTimerUtil();
      }
      // After the 2000 delay this queries with an empty code rather than mPayCode.
      mRxTimerUtil.timer(2000, number -> httpQueryPayResult(""));
    }
  }

  /**
   * 支付宝开始支付事件
   * @param event
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void alipayEvent(AliPayAppEvent event) {
    // Every registered pay activity receives the same event, so only the activity currently on top
    // reacts.
    if (this != MyApplication.getContext().getCurrentTopActivity()) {
      return;
    }
    // Records that the wallet app was opened, which tells onRestart which return path to take.
    isToAlipayApp = true;
  }

  @Subscribe(threadMode = ThreadMode.MAIN) public void wxpayEvent(WxPayAppEvent event) {
    if (this != MyApplication.getContext().getCurrentTopActivity()) {
      return;
    }
    isToWxApp = true;
  }

  /**
   * 微信支付回调
   * @param payEvent
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void wxPayResult(WxPayEvent payEvent) {
    if (this != MyApplication.getContext().getCurrentTopActivity()) {
      return;
    }
    if (mRxTimerUtil != null) {
      mRxTimerUtil.cancel();
    }
    LogUtil.z("BaseNewPayActivity wxPayResult:" + payEvent.isPaySuccess);
    closeDialog();
    // Only mini-program responses are handled; for other response types the dialog closes and no
    // callback fires.
    if (payEvent.wexinResult instanceof WXLaunchMiniProgram.Resp) {
      // extMsg is parsed from JSON with fastjson, and a null result fails with the event's
      // message.
      WxMiniProgramRespInfo info = JSONObject.parseObject(((WXLaunchMiniProgram.Resp) payEvent.wexinResult).extMsg,
          WxMiniProgramRespInfo.class);
      if (info == null) {
        payResultFail(PAY_FAIL_ERROR, payEvent.payFailMsg);
        return;
      }
      LogUtil.z("BaseNewPayActivity info:" + info.getRespCode());
      // 23000 or 40204 settle at once and pass info.getCode for methods 14, 15, 29 and 27. 100
      // stores the returned codes and waits for a server query through delayResult. Anything else
      // fails.
      if ("23000".equals(info.getRespCode()) || "40204".equals(info.getRespCode())) {
        if ("14".equals(info.getPayMethod())
            || "15".equals(info.getPayMethod())
            || "29".equals(info.getPayMethod())
            || "27".equals(info.getPayMethod())) {
          payResultSuccess(info.getRespCode(), info.getCode());
        } else {
          payResultSuccess(info.getRespCode());
        }
      } else if ("100".equals(info.getRespCode())) {
        mPayCode = info.getCode();
        mOrderCode = info.getOrderCode();
        delayResult(false);
      } else {
        payResultFail(PAY_FAIL_ERROR, payEvent.payFailMsg);
      }
    }
  }

  /**
   * 支付宝支付结果回调
   * @param payEvent
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void aliPayResult(AliPayEvent payEvent) {
    if (this != MyApplication.getContext().getCurrentTopActivity()) {
      return;
    }
    LogUtil.z("BaseNewPayActivity aliPayResult");
    closeDialog();
    // A success goes to delayResult, which queries the authorisation when isAuthorization is set
    // and the payment otherwise; failures split the same way between alipayPreAuthFailed and
    // payResultFail.
    if (payEvent.isPaySuccess) {
      delayResult(payEvent.isAuthorization);
    } else {
      if (payEvent.isAuthorization) {
        alipayPreAuthFailed(payEvent);
      } else {
        payResultFail(PAY_FAIL_ERROR, payEvent.payFailMsg);
      }
    }
  }

  /**
   * Protected so that subclasses can change how an authorisation failure is shown; by default it
   * toasts and forwards the message as AUTH_FAIL_ERROR.
   */
  protected void alipayPreAuthFailed(AliPayEvent payEvent) {
    showToast(payEvent.payFailMsg);
    if (mAliAuthCallback != null) {
      mAliAuthCallback.onAuthFail(AUTH_FAIL_ERROR, payEvent.payFailMsg);
    }
  }

  /**
   *延时请求
   * @param isAliAuthorization
   */
  protected void delayResult(boolean isAliAuthorization) {
    // Shows the dialog and waits 3 seconds before querying. mPayDepositCode or mPayCode is read
    // only when the timer fires, so codes stored in the meantime are used.
    showDialog();
    addSubscribe(
        Flowable.timer(3, TimeUnit.SECONDS).compose(RxUtil.rxSchedulerHelper()).subscribe(aLong -> {
          if (isAliAuthorization) {
            httpQueryAuthResult(mPayDepositCode);
          } else {
            httpQueryPayResult(mPayCode);
          }
        }));
  }

  /**
   * 查询支付结果
   * @param code
   */
  private void httpQueryPayResult(String code) {
    addSubscribe(Api.getInstance2()
        .queryPayResult(code)
        .compose(RxUtil.rxSchedulerHelper())
        .subscribeWith(new CommonSubscriber<Result<QueryPayResultInfo>>() {
          @Override public void onNext(Result<QueryPayResultInfo> result) {
            // On 10000 the data's flag decides success. The order code is passed only when
            // mPayMethod, as stored by the last request, is 14, 15, 27 or 29.
            if ("10000".equals(result.status)) {
              closeDialog();
              //支付成功与否
              if (result.data.isFlag()) {
                showToast("支付成功");
                if ("14".equals(mPayMethod) || "15".equals(mPayMethod) || "27".equals(mPayMethod)
                    || "29".equals(mPayMethod)) {
                  payResultSuccess(result.status, result.getData().getOrderCode());
                } else {
                  payResultSuccess(result.status);
                }
              } else {
                payResultFail(PAY_FAIL_ERROR, "支付失败");
              }
            } else {
              closeDialog();
              payResultFail(PAY_FAIL_ERROR, result.msg);
            }
          }
        }));
  }

  /**
   * 查询授权结果
   */
  private void httpQueryAuthResult(String payCode) {
    addSubscribe(Api.getInstance2()
        .queryAliAuthResult(payCode)
        .compose(RxUtil.rxSchedulerHelper())
        .subscribeWith(new CommonSubscriber<Result>() {
          // Errors only close the dialog and no callback is told.
          @Override public void onError(Throwable e) {
            super.onError(e);
            closeDialog();
          }

          @Override public void onNext(Result result) {
            closeDialog();
            // Only status 10000 counts as authorised; any other status goes to the callback as
            // AUTH_FAIL_ERROR with the server message.
            if ("10000".equals(result.status)) {
              showToast("免押授权成功");
              if (mAliAuthCallback != null) {
                mAliAuthCallback.onAuthSuccess(result.status);
              }
            } else if (mAliAuthCallback != null) {
              mAliAuthCallback.onAuthFail(AUTH_FAIL_ERROR, result.msg);
            }
          }
        }));
  }
}

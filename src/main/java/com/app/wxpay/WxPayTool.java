/*
 * Starts WeChat payments from an Activity in two ways. hfPay opens a mini program page with the
 * order fields in its query, and pay sends a PayReq built from a WeChatPay. Both first check that
 * WeChat is installed and new enough, and otherwise show a toast and return. One IWXAPI, created
 * per tool with WX_APP_ID, serves both paths.
 */
package com.app.wxpay;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * 微信支付
 */

public class WxPayTool {
    /**
     * AppRegister registers this same id on broadcast, and the constructor binds the api to it.
     */
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_KEY = "YOUR_WX_APP_KEY";
    //小程序ID
    public static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";



    /**
     * 支付请求
     */
    public static final String PAY_TYPE_PAY = "24";
    /**
     * 小程序预支付
     */
    public static final String PAY_TYPE_PRE_PAY = "25";
    /**
     * 会员小程序支付
     */
    public static final String PAY_TYPE_MALL = "26";

    private final Activity mActivity;
    private final IWXAPI api;

    public WxPayTool(Activity mActivity) {
        this.mActivity = mActivity;
        api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID);
    }

    /**
     * Each argument is joined raw into the mini program path, so a null argument becomes the text
     * null in the query.
     */
    public void hfPay(String code,String rechargeAmountId,String amount, String credit, String quantity, String payMethod, String type,String userId,String phone) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity.getApplicationContext(), "本机上未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // 最低支持支付的微信 SDK 版本
        final boolean supportsPay = api.getWXAppSupportAPI() >= 570425345;
        // Compares against a fixed minimum supported-API level, so older WeChat builds get a toast
        // and no request.
        if (!supportsPay) {
            Toast.makeText(mActivity.getApplicationContext(), "微信版本不支持，请升级到最新版", Toast.LENGTH_SHORT).show();
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = WX_MINI_PROGRAM_ID; // 填小程序原始id
        req.path = "pages/appPay/appPay?code="+code +"&rechargeAmountId="+rechargeAmountId+"&credit="+credit+"&quantity="+quantity+"&amount="+amount+"&payMethod="+payMethod+"&type="+type + "&userId=" + userId + "&phone=" + phone + "&os=" + "ANDROID";  //拉起小程序页面的可带参路径
        // Opens the release build of the mini program, not a trial or developer build.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开小程序的哪个版本
        api.sendReq(req);
        // Posted right after sendReq, so subscribers learn that a launch was attempted, not that
        // payment finished.
        EventBus.getDefault().post(new WxPayAppEvent());
    }

    /**
     * 支付请求
     */
    public void pay(WeChatPay weChatPay) {
        if (!api.isWXAppInstalled()) {
            Toast.makeText(mActivity.getApplicationContext(), "本机上未安装微信", Toast.LENGTH_SHORT).show();
            return;
        }
        // 最低支持支付的微信 SDK 版本
        final boolean supportsPay = api.getWXAppSupportAPI() >= 570425345;
        if (!supportsPay) {
            Toast.makeText(mActivity.getApplicationContext(), "微信版本不支持，请升级到最新版", Toast.LENGTH_SHORT).show();
            return;
        }

        // This check runs after the install and version checks, so a missing WeChat is reported
        // first even when the argument is null.
        if (weChatPay == null) {
            Toast.makeText(mActivity.getApplicationContext(), R.string.wxpay_toast_arg_error, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Copies each weChatPay field into the request, and any exception while building or
        // sending shows the same argument-error toast.
        try {
            final PayReq payReq = new PayReq();
            payReq.appId = weChatPay.appid;
            payReq.partnerId = weChatPay.partnerid;
            payReq.prepayId = weChatPay.prepayid;
            payReq.nonceStr = weChatPay.noncestr;
            payReq.timeStamp = weChatPay.timestamp;
            payReq.packageValue = weChatPay.appPackage;
            payReq.sign = weChatPay.sign;
            api.sendReq(payReq);
        } catch (Exception e) {
            Toast.makeText(mActivity.getApplicationContext(), R.string.wxpay_toast_arg_error, Toast.LENGTH_SHORT).show();
        }
    }
}

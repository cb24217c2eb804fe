/*
 * Hosts a web page in an AgentWeb view that is set up from fields annotated for ARouter injection,
 * and exposes a JavaScript bridge named GETnGO. Through the bridge the page reads user data, opens
 * share and dialog UI, logs analytics and starts native flows. initView depends on initVariable
 * having normalised mUrl and on initTitle having created titleBar, because it loads mUrl and its
 * web client calls titleBar on every page start. mPageUrl is written by that web client and read
 * by bridge methods on the script thread to decide whether the phone and token are handed out. A
 * coupon purchase goes from showPayView through an account-amount request, WMPayDialog and the
 * base class's payment, and ends by calling the JavaScript function names stored in
 * mSuccessCallback or mFailCallback.
 */
package com.wm.getngo.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.api.Api;
import com.wm.getngo.api.CommonSubscriber;
import com.wm.getngo.config.ApiConfig;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.AccountAmountInfo;
import com.wm.getngo.pojo.AuthVehicleListInfo;
import com.wm.getngo.pojo.ShareEntity;
import com.wm.getngo.pojo.event.LoginEvent;
import com.wm.getngo.pojo.event.TCaptchaEvent;
import com.wm.getngo.pojo.event.UpdateUserIntegralEvent;
import com.wm.getngo.ui.base.BaseNewPayActivity;
import com.wm.getngo.ui.view.WMPayDialog;
import com.wm.getngo.ui.view.WMShareDialog;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.CustomerServiceUtil;
import com.wm.getngo.util.LogUtil;
import com.wm.getngo.util.PageJumpUtil;
import com.wm.getngo.util.RxUtil;
import com.wm.getngo.util.StringUtils;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;
import com.wm.travel.model.TravelOrderParameterBean;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Intent intent = new Intent(mContext, AppWebViewActivity.class);
 * intent.putExtra("title", "测试网页");
 * intent.putExtra("url", "https://www.baidu.com/");
 * startActivity(intent);
 */

@Route(path = "/getngo/AppWebViewActivity")
public class AppWebViewActivity extends BaseNewPayActivity implements WMPayDialog.WMPayListener {

    /************************
     * 入参 begin
     ***************************/
    public static final String INTENT_TITLE = "title";
    public static final String INTENT_URL = "url";
    public static final String INTENT_IS_AUTO_TITLE = "isAutoTitle";
    public static final String INTENT_IS_INVISIBLE_TITLE = "isInVisibleTitle";
    public static final String INTENT_IS_SHARE = "isShare";
    public static final String INTENT_AD_ID = "adId";
    //小程序申明
    public static final String INTENT_IS_MINAPP = "isMinApp";
    public static final String INTENT_IS_LOGIN = "isNeedLogin";
    public static final String INTENT_MIN_DEFAULT_URL = "minDefaultUrl";
    public static final String INTENT_MIN_PATH = "minPath";
    public static final String INTENT_MIN_USERNAME = "minUserName";
    public static final String INTENT_MIN_IMAGE = "minImage";
    public static final String INTENT_MIN_THUMIMAGE = "minThumImage";
    public static final String INTENT_MIN_TITLE = "minTitle";
    public static final String INTENT_MIN_DESCRIPTION = "minDescription";

    //是否显示电话（方便用户统计通过该页面成交量）
    public static final String INTENT_IS_CONTACK_PHONE = "isContactPhone";
    //返回主页
    public static final String INTENT_IS_BACK_MAIN = "isBackMain";
    //分享
    public static final String INTENT_SHARE_TITLE = "shareTitle";
    public static final String INTENT_SHARE_CONTENT = "shareContent";
    public static final String INTENT_SHARE_URL = "shareUrl";
    public static final String INTENT_SHARE_IMG = "shareImg";

    public static final String INTENT_BUSINESS = "business";
    /**
     * Request code for the login screen that initView opens when isNeedLogin demands a user;
     * onActivityResult acts only on this code.
     */
    public static final int INTENT_REQUEST_CODE = 11;

    //FROM_PAGE 的 key值已经公共化，后面写备注必须提交的业务时，必须给这个字段赋上对应的key值
    //页面来源
    public static final String INTENT_FROM_PAGE = "fromPage";
    //帮助与反馈
    public static final String INTENT_FROM_HELP_FEEDBACK = "helpFeedback";
    //小理助手
    public static final String INTENT_FROM_HELP_ASSISTANT = "helpAssistant";
    //使用规则
    public static final String INTENT_FROM_USE_CAR_RULE = "useCarRule";
    //省钱攻略
    public static final String INTENT_FROM_EVCOS_RULE = "evcosRule";
    //押金说明
    public static final String INTENT_FROM_DEPOSIT_RULE = "depositRule";
    //充值原理
    public static final String INTENT_FROM_RECHARGE_RULE = "rechargeRule";
    //用户隐私和保密条款
    public static final String INTENT_FROM_PRIVACY_RULE = "privacyRule";
    //认证车辆
    public static final String INTENT_FROM_AUTH_AD = "authAd";
    //首页弹窗广告
    public static final String INTENT_FROM_POP_AD = "popAd";
    //开屏广告
    public static final String INTENT_FROM_SCREEN_AD = "screenAd";
    //分享广告
    public static final String INTENT_FROM_SHARE_AD = "shareAd";
    //邀请好友
    public static final String INTENT_FROM_INVITE_FRIEND = "inviteFriend";
    //立即预约
    public static final String INTENT_FROM_IMMEDIATEBOOKING = "immediateBooking";
    //积分说明
    public static final String INTENT_FROM_INTEGRAL = "intergral";
    //商城
    public static final String INTENT_FROM_MALL = "mall";
    //会员介绍
    public static final String INTENT_FROM_MEMBER_RULE = "memberRule";
    //验证码
    public static final String INTENT_FROM_TCAPTCHA = "TCaptch";
    //车主认证
    public static final String INTENT_FROM_OWNER_AUTH = "ownerAuth";
    //企业介绍
    public static final String INTENT_FROM_ABOUT_US = "aboutUs";
    //首页周边广告
    public static final String INTENT_FROM_EVCOS_AD = "evcosAd";
    //行程-智行定制
    public static final String INTENT_FROM_TRAVEL_AD = "travelAd";

    /***********************
     *  入参 end
     ***************************/
    @Autowired(name = "title")
    String mTitle;
    @Autowired(name = "url")
    String mUrl;
    //标题默认显示
    @Autowired(name = INTENT_IS_AUTO_TITLE)
    boolean isAutoTitle = true;
    //标题设置不可见 true 不可见  false 还有返回键和标题
    @Autowired(name = INTENT_IS_INVISIBLE_TITLE)
    boolean isInvisibleTitle;
    //是否显示分享 默认不显示
    @Autowired(name = INTENT_IS_SHARE)
    boolean isShare;

    @Autowired(name = INTENT_FROM_PAGE)
    String mFromPage;
    @Autowired(name = INTENT_AD_ID)
    String adID = "";

    //小程序相关
    @Autowired(name = INTENT_IS_MINAPP)
    String isMinApp;
    @Autowired(name = INTENT_IS_LOGIN)
    String isNeedLogin;
    @Autowired(name = INTENT_MIN_DEFAULT_URL)
    String minDefaultUrl;
    @Autowired(name = INTENT_MIN_PATH)
    String minPath;
    @Autowired(name = INTENT_MIN_USERNAME)
    String minUserName;
    @Autowired(name = INTENT_MIN_IMAGE)
    String minImage;
    @Autowired(name = INTENT_MIN_THUMIMAGE)
    String minThumImage;
    @Autowired(name = INTENT_MIN_TITLE)
    String minTitle;
    @Autowired(name = INTENT_MIN_DESCRIPTION)
    String minDescription;

    //是否显示电话（方便用户统计通过该页面成交量）
    @Autowired(name = INTENT_IS_CONTACK_PHONE)
    boolean isContantPhone;

    //返回主页
    @Autowired(name = INTENT_IS_BACK_MAIN)
    boolean isBackMain;
    // 分享
    @Autowired(name = INTENT_SHARE_TITLE)
    String mShareTitle;
    @Autowired(name = INTENT_SHARE_CONTENT)
    String mShareContent;
    @Autowired(name = INTENT_SHARE_URL)
    String mShareUrl;
    @Autowired(name = INTENT_SHARE_IMG)
    String mShareThumImg;
    @Autowired(name = INTENT_BUSINESS)
    String mBusiness;
    @Autowired(name = "vehicleListInfo")
    AuthVehicleListInfo mVehicleListInfo;
    @Autowired(name = "orderParamInfo")
    TravelOrderParameterBean mTravelOrderParameterBean;


    private LinearLayout llInfo;
    private LinearLayout llNoNetwork;

    private AgentWeb mWebView;
    private WMTitleBar titleBar;
    /**
     * Built once in initVariable and reused by the title-bar share button and handleShare.
     * showShareIcon and shareUrl build their own entities instead.
     */
    private ShareEntity mShareEntity;
    private WMShareDialog mShareDialog;         //分享
    private SHARE_MEDIA[] mSharePlatName = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.SINA};
    /**
     * Name of a page JavaScript function that showPayDialog stores and payResultSuccess calls. A
     * second showPayView before the payment ends overwrites it, so only the latest pair of
     * callbacks is answered.
     */
    private String mSuccessCallback;
    private String mFailCallback;
    /**
     * Kept so the payment result handlers can dismiss it if it is still showing.
     */
    private WMPayDialog mPayDialog;
    /** The page shown now (the bridge is called from its scripts on another thread). */
    private volatile String mPageUrl;

    /**
     * 登录状态变化时重新加载当前页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void loginEvent(LoginEvent loginEvent) {
        // Reloads the launch URL mUrl rather than mPageUrl. URLs on the app's own H5 hosts, as
        // judged by isOwnPage, first pass through StringUtils.getReplaceTargetUrl.
        if (mWebView != null) {
            mWebView.getUrlLoader().loadUrl(isOwnPage(mUrl) ? StringUtils.getReplaceTargetUrl(mUrl) : mUrl);
        }
    }

    @Override
    protected void initVariable() {
        mShareEntity = new ShareEntity();
        // A switch on a null String throws NullPointerException. The analytics switches in
        // onResume, onPause, back handling and getPhoneEventId all switch on mFromPage, so null is
        // replaced with "".
        if (TextUtils.isEmpty(mFromPage)) {
            mFromPage = "";
        }

        // Share extras are copied only when sharing is enabled; otherwise mShareEntity stays empty
        // apart from what the mini-program block sets.
        if (isShare) {
            mShareEntity.setTitle(mShareTitle);
            mShareEntity.setDescription(mShareContent);
            mShareEntity.setShareUrl(mShareUrl);
            mShareEntity.setThumImgUrl(mShareThumImg);
            mShareEntity.setShareType(ShareEntity.SHARETYPE.URL);
        }

        //小程序分享
        if (!TextUtils.isEmpty(isMinApp) && isMinApp.equals("01")) {
            mShareEntity.setMinTitle(minTitle);
            mShareEntity.setMinDescription(minDescription);
            mShareEntity.setMinPath(minPath);
            mShareEntity.setMinUserName(minUserName);
            mShareEntity.setMinImage(minImage);
            mShareEntity.setMinThumImage(minThumImage);
            mShareEntity.setMinDefaultUrl(minDefaultUrl);
            mShareEntity.setShareType(ShareEntity.SHARETYPE.MINAPP);
        }


        // With no URL the method shows a toast and returns. This skips normalisation, the mPageUrl
        // seed and the title fallback, leaving mTitle possibly empty.
        if (TextUtils.isEmpty(mUrl)) {
            showToast("参数异常");
            return;

        }
        if (!mUrl.startsWith("http")) {
            mUrl = "http://" + mUrl;
        }
        LogUtil.e("url -->" + mUrl);
        // Seeds the bridge's view of the current page before the first onPageStarted, so getPhone
        // and the token getters have a URL to check from the start.
        mPageUrl = mUrl;

        if (TextUtils.isEmpty(mTitle)) {
            mTitle = getString(R.string.app_name);
        }
    }

    @Override
    protected void initTitle() {
        titleBar = new WMTitleBar(this);
        if (isInvisibleTitle) {
            titleBar.setViewVisible(true);
        } else {


            if (!TextUtils.isEmpty(mTitle)) {
                titleBar.setTitle(mTitle);
            }
            // Stays null when neither the phone nor the share flag is set, and is passed to
            // titleBar.init in that form.
            Integer rightImg = null;
            if (isContantPhone) {
                rightImg = R.drawable.common_selector_icon_service_phone_pressed;
            } else if (isShare) {
                rightImg = R.drawable.common_selector_icon_share_pressed;
            }
            titleBar.init(R.drawable.common_selector_icon_back_pressed, rightImg);
            titleBar.setOnClickLeftListener(v -> onBackPressed());
            titleBar.setOnClickRightListener(v -> {
                if (isShare) {
                    // The title-bar share is always a plain share (shareUrl builds a separate
                    // invite entity). adID is re-attached on each click before the dialog is
                    // built.
                    mShareEntity.setInvite(false);

                    mShareEntity.setAdId(adID);

                    mShareDialog = new WMShareDialog(this, mShareEntity);
                    mShareDialog.show();

                    //AdId 不为空 代表是广告
                    if (!TextUtils.isEmpty(adID)) {
                        Map<String, String> params = new HashMap<>();
                        params.put("AdId", adID);
                        WMAnalyticsUtils.onEvent(mContext, "10001", params);
                    }
                } else if (isContantPhone) {
                    //联系客服，仅在帮助与反馈><小理助手使用，其它页面使用需要单独加判断
                    showContactPhoneDialog(getPhoneEventId());
                }

            });
        }
    }

    @Override
    protected void onResume() {
        if (mWebView != null) {
            // The web view is resumed before the activity's super.onResume and paused before
            // super.onPause. It is destroyed only after super.onDestroy has run.
            mWebView.getWebLifeCycle().onResume();
        }
        super.onResume();

        onResumePageEvent();
    }

    @Override
    protected void onPause() {
        if (mWebView != null) {
            mWebView.getWebLifeCycle().onPause();
        }

        super.onPause();
        onPausePageEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    /**
     * Logs a page-in event for three known sources and nothing for any other mFromPage;
     * onPausePageEvent logs page-out with the same IDs, so each visit is bracketed.
     */
    private void onResumePageEvent() {
        switch (mFromPage) {
            case INTENT_FROM_HELP_FEEDBACK:
                WMAnalyticsUtils.onPageInEvent("3016");
                break;
            case INTENT_FROM_HELP_ASSISTANT:
                WMAnalyticsUtils.onPageInEvent("3004");
                break;
            case INTENT_FROM_ABOUT_US:
                WMAnalyticsUtils.onPageInEvent("3017");
                break;
        }
    }

    private void onPausePageEvent() {
        switch (mFromPage) {
            case INTENT_FROM_HELP_FEEDBACK:
                WMAnalyticsUtils.onPageOutEvent("3016");
                break;
            case INTENT_FROM_HELP_ASSISTANT:
                WMAnalyticsUtils.onPageOutEvent("3004");
                break;
            case INTENT_FROM_ABOUT_US:
                WMAnalyticsUtils.onPageOutEvent("3017");
                break;
        }
    }

    /**
     * Called only when back actually closes this screen (no web history left), and logs only for
     * the assistant and about-us sources.
     */
    private void setBackEventId() {
        switch (mFromPage) {
            case INTENT_FROM_HELP_ASSISTANT:
                WMAnalyticsUtils.onEvent("3004001");
                break;
            case INTENT_FROM_ABOUT_US:
                WMAnalyticsUtils.onEvent("3017001");
                break;
        }
    }

    /** Only the app's own H5 pages (scheme and host) get the user's phone and token. */
    private boolean isOwnPage(String url) {
        Uri page = Uri.parse(String.valueOf(url));
        for (String own : new String[]{ApiConfig.getBaseH5Url(), ApiConfig.getTravelBaseH5Url()}) {
            Uri ownUri = Uri.parse(own);
            if (ownUri.getHost() != null && ownUri.getHost().equalsIgnoreCase(page.getHost())
                    && TextUtils.equals(ownUri.getScheme(), page.getScheme())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps the page source to the event ID given to the phone dialog; any source other than the
     * two listed returns "".
     */
    private String getPhoneEventId() {
        String envId = "";
        switch (mFromPage) {
            case INTENT_FROM_HELP_FEEDBACK:
                envId = "3016001";
                break;
            case INTENT_FROM_HELP_ASSISTANT:
                envId = "3004002";
                break;
        }
        return envId;
    }

    @Override
    protected void initStatusBar() {
        // White bars with automatic dark icons; fitsSystemWindows keeps the content below the
        // status bar, and keyboardEnable lets the layout adjust for the soft keyboard.
        ImmersionBar
                .with(this)
                .barColor(R.color.getngo_ffffff)
                .autoDarkModeEnable(true)
                .fitsSystemWindows(true)
                .keyboardEnable(true)
                .init();

    }

    @Override
    protected int setContentViewId() {
        return R.layout.activity_webview_content;
    }

    @Override
    protected void httpGetData() {

    }

    @Override
    protected void initView() {
        llInfo = findViewById(R.id.ll_info);
        llNoNetwork = findViewById(R.id.ll_no_network);

        // The retry button rechecks connectivity. If still offline it keeps the no-network panel;
        // otherwise it shows the web container and reloads the launch URL mUrl, not the last page
        // in mPageUrl.
        findViewById(R.id.tv_retry).setOnClickListener(v -> {
            if (!AppUtils.isNetworkConnected(this)) {
                llNoNetwork.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.GONE);
            } else {
                llInfo.setVisibility(View.VISIBLE);
                llNoNetwork.setVisibility(View.GONE);
                mWebView.getUrlLoader().loadUrl(mUrl);
            }
        });

        // The -1 values are MATCH_PARENT, so the web view fills llInfo in both directions. The
        // main-frame error layout reuses tv_retry as its retry button ID.
        mWebView = AgentWeb.with(this)
                .setAgentWebParent(llInfo, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .setWebViewClient(new WebViewClient() {

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Updated on every navigation, so later bridge calls judge the page now
                        // shown, not the launch page.
                        mPageUrl = url;

                        // For the mall source the right icon is hidden on every page start, which
                        // also removes any icon set earlier by showShareIcon or showQuestionIcon.
                        if (INTENT_FROM_MALL.equals(mFromPage)) {
                            titleBar.setRightImgInvisible();
                        }
                        //处理点击返回按钮后，新打开的页面点击返回之后直接关闭页面的效果（关闭按钮）
                        titleBar.setCloseVisible(
                                !mUrl.equals(url), v -> finish());
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                        //证书校验失败时取消加载
                        if (handler != null) {
                            // Every certificate error cancels the load; there is no path that
                            // proceeds.
                            handler.cancel();
                        }
                    }
                })
                .setMainFrameErrorView(R.layout.common_view_web_error, R.id.tv_retry)
                .createAgentWeb()
                .get();

        mWebView.getWebCreator().getWebView().setBackgroundColor(Color.TRANSPARENT);
        //设置全局注入js对象
        mWebView.getJsInterfaceHolder().addJavaObject("GETnGO", new JsObject());
        mWebView.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        mWebView.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        mWebView.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);  //可以手动缩放
        mWebView.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);
        mWebView.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mWebView.getWebCreator().getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // When login is required and there is no user, login opens for a result and the method
        // returns before loadUrl, the network check and the enter animation. onActivityResult then
        // decides whether to leave.
        if (!TextUtils.isEmpty(isNeedLogin) && isNeedLogin.equals("01")) {
            if (getCurrentUser() == null) {
                Intent intent = new Intent(this, UserLoginActivity.class);
                startActivityForResult(intent, INTENT_REQUEST_CODE);
                return;
            }

        }

        mWebView.getUrlLoader().loadUrl(mUrl);

        // The page load is started even when offline; the check only chooses which panel shows,
        // and the retry button drives the next attempt.
        if (!AppUtils.isNetworkConnected(this)) {
            llNoNetwork.setVisibility(View.VISIBLE);
            llInfo.setVisibility(View.GONE);
        } else {
            llNoNetwork.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);
        }
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // If, after returning from login, there is still no user, onBackPressed runs. With no page
        // loaded there is no web history, so it finishes the screen, or opens the main screen
        // first when isBackMain is set.
        if (requestCode == INTENT_REQUEST_CODE) {
            if (!TextUtils.isEmpty(isNeedLogin) && isNeedLogin.equals("01")) {
                if (getCurrentUser() == null) {
                   onBackPressed();
                }

            }
        }

    }

    /*******************
     * js callback begin
     ************************************/
    class JsObject {
        /**
         * Also marked as a bridge method, so a script that stringifies the injected object gets
         * the fixed text "injectedObject".
         */
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

        //判断是否登录，判断是否当前被封号，如果出现在流程末尾，则处理逻辑跟顶部是一样的，也需要重新判断，不能用最初的判断
        @JavascriptInterface
        public void handleLogin() {
            // The boolean from isUserLogin is dropped; the call is made only for whatever that
            // base-class check does on its own.
            isUserLogin();
        }

        /**
         * 填写完验证码后 加载成功后 H5会回调给原生一个值，告诉原生是正常操作还是异常操作，是官方API提出来的，本类无法控制就不做转换了
         */
        @JavascriptInterface
        public void handleTCaptchaResult(boolean isUserEnd, String ticket, String randstr) {
            // The captcha result goes out on EventBus to whichever screen subscribed to
            // TCaptchaEvent, and the screen then closes without waiting.
            TCaptchaEvent event = new TCaptchaEvent();
            event.mIsUserEnd = isUserEnd;
            event.mTicket = ticket;
            event.mRandstr = randstr;
            EventBus.getDefault().post(event);
            // 直接关闭了
            finish();
        }

        //H5 调用原生分享
        @JavascriptInterface
        public void handleShare() {
            // Bridge methods run off the main thread, so the flag checks happen there and only the
            // dialog work is posted to the UI thread. Sharing needs isShare or isMinApp equal to
            // "01"; otherwise the call does nothing.
            if (!isShare) {
                if (TextUtils.isEmpty(isMinApp) || !isMinApp.equals("01")) {
                    return;
                }
            }
            runOnUiThread(() -> {
                mShareEntity.setInvite(false);
                mShareEntity.setAdId(adID);
                mShareDialog = new WMShareDialog(AppWebViewActivity.this, mShareEntity);
                mShareDialog.show();
            });
        }

        //呼叫H5 全部操作完毕后 请求退出H5
        @JavascriptInterface
        public void finishWebPage() {
            finish();
        }

        //动态设置APP的标题
        @JavascriptInterface
        public void setAppTitle(String title) {
            // Empty or null titles are ignored, so the page cannot blank the title; a real title
            // is set on the UI thread.
            if (TextUtils.isEmpty(title)) {
                return;
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setTitle(title);
                }
            });

        }

        @JavascriptInterface
        public void onEvent(String euiId) {
            WMAnalyticsUtils.onEvent(euiId);
        }
        @JavascriptInterface
        public void onEvent(String euiId, String key, String value) {
            Map<String, String> map = new HashMap<>();
            map.put(key, value);
            WMAnalyticsUtils.onEvent(euiId, map);
        }

        @JavascriptInterface
        public void onEventWithParams(String euiId, String params) {
            // An empty event ID is ignored. Non-empty params must be a JSON object string: it is
            // trimmed, parsed with fastjson and converted to a Map, so '{"k":"v"}' logs the event
            // with k mapped to v. Empty params log the bare event.
            if (TextUtils.isEmpty(euiId)) {
                return;
            }
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSON.parseObject(params.trim());

                Map<String, String> map = JSONObject.toJavaObject(jsonObject, Map.class);
                WMAnalyticsUtils.onEvent(euiId, map);
            } else {
                WMAnalyticsUtils.onEvent(euiId);
            }
        }

        //H5 请求设置的问题是否有用
        @JavascriptInterface
        public void setQuestionIsHelpful(String helpfulId, String helpful) {

            // helpfulId is used as the event ID itself, and the answer is sent under the single
            // key "helpful".
            HashMap<String, String> map = new HashMap<>();
            map.put("helpful", helpful);
            WMAnalyticsUtils.onEvent(AppWebViewActivity.this, helpfulId, map);
        }

        @JavascriptInterface
        public void gotoFeedbackPage() {
            // Logs the feedback click, then opens the feedback screen through its ARouter path.
            WMAnalyticsUtils.onEvent("3016002");
            ARouter.getInstance().build("/getngo/FeedbackActivity").navigation();
        }

        //获取当前用户的手机号 Base64处理
        @JavascriptInterface
        public String getPhone() {
            // Returns the text "login" when there is no user, when the current page fails
            // isOwnPage, or when the phone is empty. Otherwise it returns the trimmed phone in
            // Base64 with NO_WRAP, so there is no trailing newline; for example, "123" becomes
            // "MTIz".
            if (getCurrentUser() == null || !isOwnPage(mPageUrl)) {
                return "login";
            }
            String phone = getCurrentUser().getPhone();
            if (TextUtils.isEmpty(phone)) {
                return "login";
            }
            return Base64.encodeToString(phone.trim().getBytes(), Base64.NO_WRAP);
        }

        @JavascriptInterface
        public String getUserID() {
            // Returns "" when there is no user or the ID is empty; unlike the phone and token
            // getters, it does not check the page's host.
            if (getCurrentUser() == null) {
                return "";
            }

            String userId = getCurrentUser().getId();
            if (TextUtils.isEmpty(userId)) {
                return "";
            }
            return userId;
        }

        @JavascriptInterface
        public String getUserToken() {
            // Returns "" for no user, a page that fails isOwnPage, or an empty token; otherwise it
            // returns the raw token.
            if (getCurrentUser() == null || !isOwnPage(mPageUrl)) {
                return "";
            }

            String token = getCurrentUser().getUserToken();
            if (TextUtils.isEmpty(token)) {
                return "";
            }
            return token;
        }

        //获取用户的token 经过base64 加密后的信息
        @JavascriptInterface
        public String getEncryptionUserToken() {
            // Same gating as getUserToken, but the token is returned as single-line Base64.
            if (getCurrentUser() == null || !isOwnPage(mPageUrl)) {
                return "";
            }

            String token = getCurrentUser().getUserToken();
            if (TextUtils.isEmpty(token)) {
                return "";
            }
            return Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
        }

        //获取H5 调用该设备业务的类型
        @JavascriptInterface
        public String getBusiness() {
            return mBusiness;
        }

        //允许H5显示右边的分享图标
        @JavascriptInterface
        public void showShareIcon(final String url, final String title, final String
                content, final String thumImg, final String img) {
            // Replaces the right icon and its click action on the UI thread. The share entity is
            // built from the captured arguments only at click time and does not touch
            // mShareEntity, so the title-bar share set up in initTitle is superseded.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    titleBar.setRightImg(R.drawable.common_selector_icon_share_pressed, v -> {
                        ShareEntity shareEntity = new ShareEntity();
                        shareEntity.setTitle(title);
                        shareEntity.setDescription(content);
                        shareEntity.setShareUrl(url);
                        shareEntity.setThumImgUrl(thumImg);
                        shareEntity.setImgUrl(img);
                        shareEntity.setShareType(ShareEntity.SHARETYPE.URL);

                        mShareDialog = new WMShareDialog(AppWebViewActivity.this, shareEntity);
                        mShareDialog.show();
                    });
                }
            });
        }

        //允许H5显示右边的问号图标
        @JavascriptInterface
        public void showQuestionIcon() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Swaps the right icon for a question mark that opens the points explanation
                    // page, tagged with INTENT_FROM_INTEGRAL and both boolean options false.
                    titleBar.setRightImg(R.drawable.common_icon_web_question, v -> {
                        PageJumpUtil.goWebUrl(AppWebViewActivity.this, getString(R.string.wm_intergral_explain),
                                H5Config.H5_INTERGRAL, INTENT_FROM_INTEGRAL, false, false);
                    });
                }
            });
        }

        //复制文本到剪贴板
        @JavascriptInterface
        public void clickCopyBtn(String content) {
            AppUtils.copyToClipBoard(AppWebViewActivity.this, content);
        }

        /**
         * 分享链接，链接上附带当前用户的id
         */
        @JavascriptInterface
        public void shareUrl(final String url, final String title, final String content, final String
                thumImg, final String img) {
            // The click event is logged before the login check, so it is counted even when no user
            // is logged in and nothing is shared.
            WMAnalyticsUtils.onEvent(AppWebViewActivity.this, "100014");
            if (getCurrentUser() == null) {
                return;
            }
            // Adds the user ID as a query parameter: "p" becomes "p?userId=42", and "p?a=1"
            // becomes "p?a=1&userId=42". The result also overwrites mShareUrl.
            if (!url.contains("?")) {
                mShareUrl = url + "?userId=" + getCurrentUser().getId();
            } else {
                mShareUrl = url + "&userId=" + getCurrentUser().getId();
            }
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setTitle(title);
            shareEntity.setDescription(content);
            shareEntity.setShareUrl(mShareUrl);
            shareEntity.setThumImgUrl(thumImg);
            shareEntity.setImgUrl(img);
            shareEntity.setShareType(ShareEntity.SHARETYPE.URL);
            // Marks this share as an invite, in contrast to the plain shares that set the flag to
            // false.
            shareEntity.setInvite(true);
            runOnUiThread(() -> {
                mShareDialog = new WMShareDialog(AppWebViewActivity.this, shareEntity);
                mShareDialog.show();
            });
        }


        //点击立即预约
        @JavascriptInterface
        public void nowReserve() {
            // Booking goes ahead only when isUserLogin reports a user; checkUser then runs the
            // user check before opening the order screen.
            if (!isUserLogin()) {
                return;
            }
            checkUser();
        }

        /**
         * 唤醒APP的弹框，一个按钮 和两个按钮
         */
        @JavascriptInterface
        public void showDialog(String title, String content, String btnText, String callback) {
            // The callback text is executed as JavaScript in the page when the single button is
            // pressed; an empty callback just closes the dialog.
            runOnUiThread(() -> CommonDialogUtil.showCustomNoCancelDialog(AppWebViewActivity.this, title, content, btnText, view -> {
                if (!TextUtils.isEmpty(callback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(callback);
                }
            }).show());
        }

        @JavascriptInterface
        public void showDialogWithTwoButton(String title, String content, String
                leftBtnText, String rightBtnText, String leftCallback, String rightCallback) {
            // CommonDialogUtil.showDialog receives the right button's text and callback first and
            // the left button's second, so the pairs are passed in that order.
            runOnUiThread(() -> CommonDialogUtil.showDialog(AppWebViewActivity.this, title, content, rightBtnText, view -> {
                if (!TextUtils.isEmpty(rightCallback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(rightCallback);
                }
            }, leftBtnText, view -> {
                if (!TextUtils.isEmpty(leftCallback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(leftCallback);
                }
            }).show());
        }

        /**
         * 展示支付弹窗
         */
        @JavascriptInterface
        public void showPayView(String couponNum, String amount, String skuId, String skuNum, String
                successCallback, String failCallback) {
            // Hops to the UI thread because the request shows a loading dialog and later opens the
            // pay dialog.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    httpGetAccountAmountByUser(couponNum, amount, skuId, skuNum, successCallback, failCallback);
                }
            });
        }

        /**
         * 调用原生拉起人工客服
         */
        @JavascriptInterface
        public void artificialService(String fromLabel) {
            // Customer service starts only when isUserLogin confirms a user, and fromLabel is
            // passed on unchanged.
            if (isUserLogin()) {
                CustomerServiceUtil.getInstance().start(fromLabel);
            }
        }

        /**
         * 用户拨打客服的方法
         */
        @JavascriptInterface
        public void customerHotline() {
            // Uses the same source-to-event mapping as the title-bar phone button, so pages from
            // sources other than the two mapped ones pass "".
            AppWebViewActivity.this.showContactPhoneDialog(AppWebViewActivity.this.getPhoneEventId());
        }

        /**
         * 返回固定的版本号，供H5特殊处理使用
         */
        @JavascriptInterface
        public int getVersionName() {
            // Returns a fixed integer regardless of the installed app's version, so the page
            // always sees the same number.
            return 28;
        }


    }

    /*******************
     * js callback end
     ********************************************/

    private void checkUser() {
        // Runs the base-class user check with type "3" and gives it a callback. That callback
        // opens the travel order confirmation screen with the two injected extras placed in a
        // Bundle under the keys they were injected from.
        httpCheckUser("3", () -> {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vehicleListInfo", mVehicleListInfo);
            bundle.putSerializable("orderParamInfo", mTravelOrderParameterBean);
            ARouter.getInstance().build("/travel/TravelOrderSureInfoActivity")
                    .with(bundle)
                    .navigation();
        });
    }


    /**********
     * 定制发卷支付逻辑 start
     *****************/

    /**
     * 获取用户卷包支付金额
     */
    private void httpGetAccountAmountByUser(String couponNum, String amount, String skuId, String skuNum, String
            successCallback, String failCallback) {
        // With no user the request is not made, and neither of the page's callbacks is ever
        // called.
        if (getCurrentUser() == null) {
            return;
        }
        // The loading dialog is closed in onNext; onError shows the error message as a toast after
        // the subscriber's own handling.
        showDialog();
        // Asks for the payable amount for the user's phone and the page's amount. RxUtil moves the
        // work off the main thread, unwraps the response and delivers AccountAmountInfo to the
        // subscriber.
        addSubscribe(Api.getInstance2().getAccountPayAmount(getCurrentUser().getPhone(), amount)
                .compose(RxUtil.rxSchedulerHelper())  //网络请求线程转换
                .compose(RxUtil.handleResult())       //处理返回结果
                .subscribeWith(new CommonSubscriber<AccountAmountInfo>(this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showToast(e.getMessage());
                    }

                    @Override
                    public void onNext(AccountAmountInfo couponInfo) {
                        closeDialog();
                        // The total amount and coupon type come from the server; the coupon count,
                        // amount and sku values are the ones the page originally passed.
                        showPayDialog(couponInfo.getTotalAmount(), couponInfo.getType(), couponNum, amount, skuId, skuNum, successCallback,
                                failCallback);
                    }
                }));

    }

    //展示支付弹窗
    private void showPayDialog(String couponTotal, String couponType, String couponNum, String amount, String
            skuId, String skuNum, String successCallback, String failCallback) {
        // The callback names are stored before the dialog opens, so the payment result handlers
        // can call back into the page later.
        mSuccessCallback = successCallback;
        mFailCallback = failCallback;
        mPayDialog = new WMPayDialog(this, couponType, couponNum, couponTotal, amount, skuId, skuNum)
                .setOnPayListener(this);
        mPayDialog.show();
    }

    @Override
    public void gotoPay(int payPos, String couponNum, String skuId, String skuNum, boolean isChoiceTotalMount) {
        // Records the selected pay method for the base class, then starts payment with the fixed
        // code "26" and the dialog's coupon and sku choices.
        currentPayPos = payPos;
        goPay("26", skuId, skuNum, couponNum, isChoiceTotalMount);
    }

    /**
     * This overload does nothing; this screen reacts only to the sku-based success below.
     */
    @Override
    protected void payResultSuccess(String outTradeNo) {

    }

    @Override
    protected void payResultSuccess(String skuId, String skuNum) {
        // The base handling runs first, then the pay dialog is closed, other screens are told to
        // refresh user points, and the page's success function is called with skuNum as its
        // argument.
        super.payResultSuccess(skuId, skuNum);
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }

        EventBus.getDefault().post(new UpdateUserIntegralEvent());
        //回调成功对应的
        mWebView.getJsAccessEntrace().quickCallJs(mSuccessCallback, skuNum);
    }

    @Override
    protected void payResultFail(int type, String msg) {
        // Closes the dialog, shows the failure message, and calls the page's fail function with no
        // arguments.
        if (mPayDialog != null && mPayDialog.isShowing()) {
            mPayDialog.dismiss();
        }
        ToastUtil.showToast(msg);
        mWebView.getJsAccessEntrace().quickCallJs(mFailCallback);
    }


    /**********
     * 定制发卷支付逻辑 end
     *****************/

    @Override
    public void onBackPressed() {
        // With no web view there is nothing to navigate, so the screen closes. With isBackMain
        // set, the main screen opens regardless of web history.
        if (mWebView == null) {
            finish();
        } else {
            if (isBackMain) {
                goActivity("/getngo/MainActivity");
                mWebView.clearWebCache();
                finish();
            } else {
                //带业务类型的H5单独处理，返回时通知H5
                if (TextUtils.isEmpty(mBusiness)) {
                    // back() steps the web history and returns true when it did, in which case the
                    // screen stays. Only with no history left is the back event logged, the cache
                    // cleared and the screen finished.
                    if (mWebView.back()) {

                    } else {

                        setBackEventId();

                        mWebView.clearWebCache();
                        finish();
                    }
                } else {
                    if (mWebView.back()) {
                        // For pages with a business type, each in-page back step also calls the
                        // page's getBuryID function.
                        mWebView.getJsAccessEntrace().quickCallJs("getBuryID");
                    } else if (!mWebView.back()) {
                        setBackEventId();
                        mWebView.clearWebCache();
                        finish();
                    }
                }
            }
        }
    }
}

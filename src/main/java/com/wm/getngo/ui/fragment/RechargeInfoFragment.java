/*
 * Hosts a web page in an AgentWeb view and exposes a JavaScript bridge named GETnGO to it.
 * initView loads mUrl on creation, and the retry button reloads it once a network is available.
 * onPageStarted keeps mPageUrl pointing at whatever page is loading. The bridge's token getters
 * read mPageUrl through isTrustedPage, and the user getters read the stored user through
 * getCurrentUser. Lifecycle callbacks forward resume, pause and destroy to AgentWeb.
 */
package com.wm.getngo.ui.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.view.dialog.CommonDialogUtil;
import com.wm.getngo.R;
import com.wm.getngo.config.H5Config;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.CustomerServiceUtil;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.ToastUtil;
import com.wm.getngo.util.WMAnalyticsUtils;

import java.util.HashMap;
import java.util.Map;

public class RechargeInfoFragment extends Fragment {
    public String mUrl;
    private AgentWeb mWebView;
    private LinearLayout llInfo;
    private LinearLayout llNoNetwork;
    /**
     * URL of the page currently loading, updated on every onPageStarted; volatile because bridge
     * methods read it from the WebView's background thread rather than the main thread.
     */
    private volatile String mPageUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_recharge_info, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llInfo = view.findViewById(R.id.ll_info);
        llNoNetwork = view.findViewById(R.id.ll_no_network);
        mUrl = H5Config.H5_CHARGE_STATICTICS_URL;

        // Checks connectivity first: offline shows the no-network panel; online reveals the web
        // panel and reloads mUrl.
        view.findViewById(R.id.tv_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNetworkConnected(getActivity())) {
                    llNoNetwork.setVisibility(View.VISIBLE);
                    llInfo.setVisibility(View.GONE);
                } else {
                    llInfo.setVisibility(View.VISIBLE);
                    llNoNetwork.setVisibility(View.GONE);
                    if (TextUtils.isEmpty(mUrl)) {
                        ToastUtil.showToast("参数异常");
                    }

                    if (!TextUtils.isEmpty(mUrl)) {
                        if (!mUrl.startsWith("http")) {
                            mUrl = "http://" + mUrl;
                        }
                        // Reset before loading so isTrustedPage compares against the page about to
                        // load even before onPageStarted fires.
                        mPageUrl = mUrl;
                        mWebView.getUrlLoader().loadUrl(mUrl);
                    }
                }

            }
        });

        // The web view is placed inside llInfo; main-frame load errors show common_view_web_error,
        // whose tv_retry id is given to AgentWeb as its reload control.
        mWebView = AgentWeb.with(this)
                .setAgentWebParent(llInfo, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .interceptUnkownUrl()//设置拦截未知链接
                .setWebViewClient(new WebViewClient() {//监听网页加载
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                        // Tracks every navigation, including redirects and links followed inside
                        // the page, so the token getters judge the page actually showing.
                        mPageUrl = url;
                    }
                })
                .setMainFrameErrorView(R.layout.common_view_web_error, R.id.tv_retry)
                .createAgentWeb()
                .get();
        // Colour 0 is fully transparent, so the fragment's own background shows behind the page.
        mWebView.getWebCreator().getWebView().setBackgroundColor(0);
        // Page scripts reach JsObject's annotated methods through the global name GETnGO.
        mWebView.getJsInterfaceHolder().addJavaObject("GETnGO", new JsObject());// 添加js交互接口类，并起别名 GETnGO
        mWebView.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);
        mWebView.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);
        mWebView.getAgentWebSettings().getWebSettings().setUseWideViewPort(true); //将图片调整到适合webview的大小
        mWebView.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        // Records the start URL before the first load, for the same reason as on retry.
        mPageUrl = mUrl;
        mWebView.getUrlLoader().loadUrl(mUrl);
    }

    /**
     * With no stored user, opens the login route and returns false; artificialService uses this as
     * its gate.
     */
    public boolean isUserLogin() {
        if (getCurrentUser() == null) {
            goActivity("/getngo/UserLoginActivity");
            return false;
        }
        return true;
    }

    protected void goActivity(String routerName) {
        ARouter.getInstance().build(routerName).navigation();
    }

    public NewUserInfo getCurrentUser() {
        return DataUtil.getCurrentUser();
    }

    /**
     * True only when the current page's host equals mUrl's host ignoring case and both use the
     * same scheme. A missing page URL or mUrl, or an mUrl without a host, gives false. For
     * example, the same host over http while mUrl is https gives false.
     */
    private boolean isTrustedPage() {
        String page = mPageUrl;
        if (TextUtils.isEmpty(page) || TextUtils.isEmpty(mUrl)) {
            return false;
        }
        Uri pageUri = Uri.parse(page);
        Uri homeUri = Uri.parse(mUrl);
        return homeUri.getHost() != null && homeUri.getHost().equalsIgnoreCase(pageUri.getHost())
                && TextUtils.equals(homeUri.getScheme(), pageUri.getScheme());
    }

    class JsObject {
        /**
         * 实现和js交互的核心使用 JavascriptInterface注解
         */
        @Override
        @JavascriptInterface
        public String toString() {
            return "injectedObject";
        }

        @JavascriptInterface
        public void finishWebPage() {
            // Closes the whole host activity, not just this fragment.
            getActivity().finish();
        }


        @JavascriptInterface
        public void customerHotline() {
        }

        @JavascriptInterface
        public void onEvent(String eventID) {
            WMAnalyticsUtils.onEvent(eventID);
        }

        @JavascriptInterface
        public void onEvent(String eventID, String k, String v) {
            // Sends the single key/value pair as the event's parameter map.
            Map<String, String> map = new HashMap<>();
            map.put(k, v);
            WMAnalyticsUtils.onEvent(eventID, map);
        }

        @JavascriptInterface
        public void onEventWithParams(String eventID, String params) {
            // Calls without an event id are dropped; params must be a JSON object string whose
            // entries become the parameter map, and blank params send the event without
            // parameters.
            if (TextUtils.isEmpty(eventID)) {
                return;
            }
            if (!TextUtils.isEmpty(params)) {
                JSONObject jsonObject = JSON.parseObject(params.trim());
                Map<String, String> maps = JSONObject.toJavaObject(jsonObject, Map.class);
                WMAnalyticsUtils.onEvent(eventID, maps);
            } else {
                WMAnalyticsUtils.onEvent(eventID);
            }
        }

        @JavascriptInterface
        public void gotoFeedbackPage() {
            WMAnalyticsUtils.onEvent("3016002");
            ARouter.getInstance().build("/getngo/FeedbackActivity").navigation();
        }

        @JavascriptInterface
        public String getPhone() {
            // Returns the literal "login" when there is no user or no phone, so the page can
            // detect a signed-out state; otherwise the trimmed phone is Base64 encoded on a single
            // line.
            if (getCurrentUser() == null) {
                return "login";
            }
            String phone = getCurrentUser().getPhone();
            if (TextUtils.isEmpty(phone)) {
                return "login";
            }
            phone = phone.trim();
            return Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP);//用Base64编码字符串
        }

        @JavascriptInterface
        public String getUserID() {
            // An empty string means no user or no id.
            if (getCurrentUser() == null) {
                return "";
            }
            String id = getCurrentUser().getId();
            if (TextUtils.isEmpty(id)) {
                return "";
            }

            return id;
        }

        @JavascriptInterface
        public String getUserToken() {
            // The raw token is returned only for a logged-in user while the current page passes
            // isTrustedPage; every other case returns an empty string.
            if (getCurrentUser() == null || !isTrustedPage()) {
                return "";
            }
            String token = getCurrentUser().getUserToken();
            if (TextUtils.isEmpty(token)) {
                return "";
            }
            return token;
        }

        @JavascriptInterface
        public String getEncryptionUserToken() {
            // Same gate as getUserToken; NO_WRAP keeps the Base64 result on one line.
            if (getCurrentUser() == null || !isTrustedPage()) {
                return "";
            }
            String token = getCurrentUser().getUserToken();
            if (TextUtils.isEmpty(token)) {
                return "";
            }
            return Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);//用Base64编码字符串
        }

        @JavascriptInterface
        public void clickCopyBtn(String text) {
            AppUtils.copyToClipBoard(getContext(), text);
        }

        @JavascriptInterface
        public void showDialog(String title, String msg, String singleBtnText, String btn1JsCallback) {

        }

        @JavascriptInterface
        public void showPayView(String orderNum, String goodsName, String goodsDetail, String totalFee, String jsCallbackSuccess, String jsCallbackFail) {
        }

        @JavascriptInterface
        public void shareUrl(String picUrl, String title, String content, String url, String urlShare) {
        }

        @JavascriptInterface
        public int getVersionName() {
            return 28;
        }

        @JavascriptInterface
        public void nowReserve() {
        }

        @JavascriptInterface
        public void showDialogWithTwoButton(String title, String msg, String leftBtnText, String rightBtnText,
                                            final String btn1JsCallback, final String btn2JsCallback) {
            // The fragment may be detached when a script calls in, in which case no dialog is
            // shown.
            if (getActivity() == null) {
                return;
            }
            // The dialog is built on the UI thread. The right button text pairs with
            // btn2JsCallback and the left with btn1JsCallback, and each callback string is run in
            // the page only when it is non-empty.
            getActivity().runOnUiThread(() -> CommonDialogUtil.showDialog(getContext(), title, msg, rightBtnText, v -> {
                if (!TextUtils.isEmpty(btn2JsCallback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(btn2JsCallback);
                }

            }, leftBtnText, v -> {
                if (!TextUtils.isEmpty(btn1JsCallback)) {
                    mWebView.getJsAccessEntrace().quickCallJs(btn1JsCallback);
                }
            }).show());
        }


        @JavascriptInterface
        public void showShareIcon(String picUrl, String title, String content, String url, String urlShare) {

        }

        @JavascriptInterface
        public void showQuestionIcon() {

        }

        @JavascriptInterface
        public void artificialService(String data) {
            // Starts customer service with the page's data only for a logged-in user; otherwise
            // isUserLogin has already opened the login screen.
            if (isUserLogin()) {
                CustomerServiceUtil.getInstance().start(data);
            }
        }


    }


    @Override
    public void onResume() {
        // Forwards resume to AgentWeb before the superclass call; the null check covers a resume
        // before onCreateView built the view.
        if (mWebView != null) {
            mWebView.getWebLifeCycle().onResume();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.getWebLifeCycle().onPause();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Releases AgentWeb's web view after the fragment itself is destroyed.
            mWebView.destroy();
        }
    }
}

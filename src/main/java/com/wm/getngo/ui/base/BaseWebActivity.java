/*
 * Shows one web page inside an AgentWeb view under a custom title bar, with a no-network panel
 * that can replace it. onCreate sets the layout, styles the status bar, reads the URL and title
 * from the launching intent, then builds the title bar and the web view in that order. initTitle
 * and initView both read mTitle and mUrl, so initVariable has to run before them. Each page start
 * updates the title bar's close control, and both the first load and the retry button switch
 * between the content panel and the no-network panel by connectivity.
 */
package com.wm.getngo.ui.base;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.gyf.immersionbar.ImmersionBar;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebViewClient;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.WMTitleBar;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.LogUtil;

/**
 * webview的基类
 */
public class BaseWebActivity extends Activity
{
    /** 页面url、标题 */
    public static final String INTENT_URL="url";
    public static final String INTENT_TITLE="title";
    /** 传递过来的标题 */
    private String mTitle;
    /** 加载的url */
    protected String mUrl;
    private AgentWeb mWebView;
    /** 标题栏 */
    private WMTitleBar titleBar;
    /** wevbview内容父控件和无网络提示的父控件 */
    private LinearLayout llInfo,llNoNetwork;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // initView looks up its views in this layout, so the layout must be set before it runs.
        setContentView(R.layout.activity_webview_content);
        initStatusBar();
        initVariable();
        initTitle();
        initView();
    }
    /**
     * 初始化状态栏样式
     */
    protected void initStatusBar()
    {
        ImmersionBar.with(this).barColor(R.color.getngo_ffffff).
                autoDarkModeEnable(true).fitsSystemWindows(true).
                init();
    }

    /**
     * 初始化参数
     */
    private void initVariable()
    {
        mTitle=getIntent().getStringExtra(INTENT_TITLE);
        mUrl=getIntent().getStringExtra(INTENT_URL);
        // With no URL this returns before the app-name fallback, so mTitle stays as passed and
        // initTitle skips setTitle if it is empty.
        if(TextUtils.isEmpty(mUrl))
        {
            LogUtil.e("参数异常");
            return;
        }
        if(!mUrl.startsWith("http"))
        {
            mUrl="http://"+mUrl;
        }
        LogUtil.e("url -->"+mUrl);
        if(TextUtils.isEmpty(mTitle))
        {
            //如果标题没传递过来，采用app的名字
            mTitle=getString(R.string.app_name);
        }
    }

    /**
     * 初始化标题
     */
    private void initTitle()
    {
        titleBar=new WMTitleBar(this);
        if(!TextUtils.isEmpty(mTitle))
        {
            titleBar.setTitle(mTitle);
        }
        titleBar.init(R.drawable.common_selector_icon_back_pressed,null);
        // The back arrow goes through onBackPressed, so it behaves the same as the system back
        // key.
        titleBar.setOnClickLeftListener(view -> onBackPressed());
    }

    /**
     * 初始化控件
     */
    private void initView()
    {
        llInfo = (LinearLayout) findViewById(R.id.ll_info);
        llNoNetwork = (LinearLayout) findViewById(R.id.ll_no_network);
        //重新加载
        findViewById(R.id.tv_retry).setOnClickListener(v ->
        {
            // Connectivity is checked again on every tap. Offline keeps the no-network panel;
            // online shows the content and reloads mUrl. mWebView is only assigned further down,
            // but this lambda cannot run until a tap, which comes after initView finishes.
            if(!AppUtils.isNetworkConnected(this))
            {
                llNoNetwork.setVisibility(View.VISIBLE);
                llInfo.setVisibility(View.GONE);
            }else
            {
                llInfo.setVisibility(View.VISIBLE);
                llNoNetwork.setVisibility(View.GONE);
                //重新加载网页
                mWebView.getUrlLoader().loadUrl(mUrl);
            }
        });
        mWebView = AgentWeb.with(this).setAgentWebParent(llInfo, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator().interceptUnkownUrl().setWebViewClient(new WebViewClient()
                {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        super.onPageStarted(view, url, favicon);
                        // This is an exact string match, so a redirect or a small URL difference
                        // counts as a sub-page and shows the close control. Either way the close
                        // control finishes the activity.
                        if(BaseWebActivity.this.mUrl.equals(url))
                        {
                            //主页
                            titleBar.setCloseVisible(false,(View view1) -> finish());
                        }else
                        {
                            //非主页
                            titleBar.setCloseVisible(true,(View view1) -> finish());
                        }
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                    {
                      // Cancelling the handler stops a page whose certificate fails validation
                      // from loading, instead of continuing.
                      if(handler!=null)
                      {
                          //证书校验失败时取消加载
                          handler.cancel();
                      }
                    }
                }
        )
                .setMainFrameErrorView(R.layout.common_view_web_error, R.id.tv_retry)
                .createAgentWeb()
                .get();
        // A color value of 0 is fully transparent, so the layout behind the web view shows through
        // while a page loads.
        mWebView.getWebCreator().getWebView().setBackgroundColor(0);

        mWebView.getAgentWebSettings().getWebSettings().setJavaScriptEnabled(true);// 设置webview支持javascript
        mWebView.getAgentWebSettings().getWebSettings().setDomStorageEnabled(true);// 本地加载主界面 dom
        mWebView.getAgentWebSettings().getWebSettings().setUseWideViewPort(true);//将图片调整到适合webview的大小
        mWebView.getAgentWebSettings().getWebSettings().setLoadWithOverviewMode(true);// 缩放至屏幕的大小

        mWebView.getWebCreator().getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);// 开启硬件加速
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources, as the platform's
        // WebView decides.
        mWebView.getWebCreator().getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        //执行网络访问
        mWebView.getUrlLoader().loadUrl(mUrl);//加载url
        // The load above is issued whether or not there is a network. This check only chooses
        // which panel is visible.
        if(!AppUtils.isNetworkConnected(this))
        {
            llNoNetwork.setVisibility(View.VISIBLE);
            llInfo.setVisibility(View.GONE);
        }else
        {
            llNoNetwork.setVisibility(View.GONE);
            llInfo.setVisibility(View.VISIBLE);
        }
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }
}

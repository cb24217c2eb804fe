// Stands in for AgentWeb (com.just.agentweb.AgentWeb), not served. Wraps a real android.webkit.WebView that it
// puts into the given parent: a thin progress bar over its top (useDefaultIndicator), the caller's error layout
// shown when the main page fails (setMainFrameErrorView; its click view reloads), the caller's WebViewClient,
// JS objects added to the page, calls into the page's scripts, and the WebView's lifecycle.
package com.just.agentweb;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

public class AgentWeb {

    private final FrameLayout frame;
    private final WebView webView;
    private final ProgressBar indicator;
    private final View errorView;
    final boolean interceptUnknownUrl;
    private boolean failed;
    private final Parts parts = new Parts();

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.requireActivity());
    }

    private AgentWeb(AgentBuilder b) {
        Activity activity = b.activity;
        frame = new FrameLayout(activity);
        // The WebView keeps the platform's default settings, so JavaScript and DOM storage stay
        // off until a caller turns them on through getWebSettings(). AgentWeb's default settings,
        // by contrast, turn both on.
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        interceptUnknownUrl = b.interceptUnknownUrl;
        if (b.defaultIndicator) {
            indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            indicator.setMax(100);
            int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
            frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            indicator.setVisibility(View.GONE);
        } else {
            indicator = null;
        }
        if (b.errorLayout != 0) {
            errorView = LayoutInflater.from(activity).inflate(b.errorLayout, frame, false);
            errorView.setVisibility(View.GONE);
            errorView.setClickable(true);
            frame.addView(errorView);
            View retry = b.errorClickId != 0 ? errorView.findViewById(b.errorClickId) : null;
            (retry != null ? retry : errorView).setOnClickListener(v -> {
                errorView.setVisibility(View.GONE);
                webView.reload();
            });
        } else {
            errorView = null;
        }
        WebViewClient client = b.client != null ? b.client : new WebViewClient();
        client.agentWeb = this;
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (indicator != null) {
                    indicator.setProgress(newProgress);
                    indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
            }
        });
        b.parent.addView(frame, b.layoutParams);
    }

    void pageStarted() {
        failed = false;
    }

    void pageFinished() {
        if (errorView != null && !failed) {
            errorView.setVisibility(View.GONE);
        }
    }

    void mainFrameFailed() {
        failed = true;
        if (errorView != null) {
            errorView.setVisibility(View.VISIBLE);
        }
    }

    public WebCreator getWebCreator() {
        return parts;
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return parts;
    }

    public AgentWebSettings getAgentWebSettings() {
        return parts;
    }

    public UrlLoader getUrlLoader() {
        return parts;
    }

    public WebLifeCycle getWebLifeCycle() {
        return parts;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return parts;
    }

    public void clearWebCache() {
        webView.clearCache(true);
    }

    /** Goes one page back in the WebView's history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public void destroy() {
        webView.stopLoading();
        if (frame.getParent() instanceof ViewGroup) {
            ((ViewGroup) frame.getParent()).removeView(frame);
        }
        webView.removeAllViews();
        webView.destroy();
    }

    private final class Parts implements WebCreator, JsInterfaceHolder, AgentWebSettings, UrlLoader, WebLifeCycle, JsAccessEntrace {

        @Override
        public WebView getWebView() {
            return webView;
        }

        @Override
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            webView.addJavascriptInterface(object, name);
            return this;
        }

        @Override
        public WebSettings getWebSettings() {
            return webView.getSettings();
        }

        @Override
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }

        @Override
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        @Override
        public void onPause() {
            webView.onPause();
            webView.pauseTimers();
        }

        @Override
        public void quickCallJs(String method, String... params) {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) {
                    js.append(',');
                }
                js.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'")).append('\'');
            }
            callJs(js.append(')').toString());
        }

        @Override
        public void callJs(String js) {
            // Script bridges call back from a background thread; the WebView takes calls on its own.
            Runnable call = () -> webView.evaluateJavascript(js, null);
            if (Looper.myLooper() == Looper.getMainLooper()) {
                call.run();
            } else {
                webView.post(call);
            }
        }
    }

    /** The settings chain of AgentWeb.with(...). */
    public static final class AgentBuilder {
        private final Activity activity;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private boolean defaultIndicator;
        private boolean interceptUnknownUrl;
        private WebViewClient client;
        private int errorLayout;
        private int errorClickId;
        private AgentWeb built;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator() {
            defaultIndicator = true;
            return this;
        }

        /** Links of schemes no app handles are dropped instead of loaded. */
        public AgentBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.client = client;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickViewId) {
            errorLayout = layoutRes;
            errorClickId = clickViewId;
            return this;
        }

        public AgentBuilder createAgentWeb() {
            built = new AgentWeb(this);
            return this;
        }

        public AgentWeb get() {
            return built != null ? built : createAgentWeb().built;
        }
    }
}

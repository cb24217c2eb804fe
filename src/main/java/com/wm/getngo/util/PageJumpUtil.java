/*
 * Opens screens through ARouter. Most methods fill a Bundle with string and boolean extras and
 * navigate to the "/getngo/AppWebViewActivity" route. The goActivity methods accept any route
 * path. Every bundle key is a string literal repeated in each method, so renaming a key or
 * changing a condition means editing every overload that uses it.
 */
package com.wm.getngo.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.pojo.AdInfo;
import com.wm.getngo.pojo.AdNotificationInfo;

public class PageJumpUtil {
    public static void goWebUrlWithShare(Context context, AdNotificationInfo adInfo, String fromPage) {
        // Nothing happens when the forward URL is null or empty, so no page opens for that
        // notification.
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", adInfo.getName());
            bundle.putString("fromPage", fromPage);
            bundle.putString("url", adInfo.getForwardUrl());
            bundle.putString("isNeedLogin", adInfo.getIsNeedLogin());
            bundle.putString("adId", adInfo.getId());
            // Share extras are added only when shareStatus is exactly 1. Otherwise the isShare and
            // share keys are left out of the bundle rather than set to defaults.
            if (adInfo.getShareStatus() == 1) {
                //需要分享
                bundle.putBoolean("isShare", true);
                bundle.putString("shareTitle", adInfo.getShareTitle());
                bundle.putString("shareContent", adInfo.getShareDescribe());
                bundle.putString("shareImg", adInfo.getShareThumbnail());
                bundle.putString("shareUrl", adInfo.getShareUrl());
            }
            //小程序
            if (!TextUtils.isEmpty(adInfo.getIsMinApp()) && adInfo.getIsMinApp().equals("01")) {
                // Mini-program extras are added only when isMinApp is exactly "01". The web page
                // URL travels under minDefaultUrl, separate from the forward URL under "url".
                bundle.putString("minDefaultUrl", adInfo.getWebPageURL());
                bundle.putString("isMinApp", adInfo.getIsMinApp());
                bundle.putString("minTitle", adInfo.getMinTitle());
                bundle.putString("minDescription", adInfo.getMinDescription());
                bundle.putString("minImage", adInfo.getMinImage());
                bundle.putString("minThumImage", adInfo.getMinThumImage());
                bundle.putString("minPath", adInfo.getMinPath());
                bundle.putString("minUserName", adInfo.getMinUserName());
            }
            ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
        }

    }

    /**
     * Builds the same bundle as the AdNotificationInfo overload, key for key, from an AdInfo.
     */
    public static void goWebUrlWithShare(Context context, AdInfo adInfo, String fromPage) {
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", adInfo.getName());
            bundle.putString("fromPage", fromPage);
            bundle.putString("url", adInfo.getForwardUrl());
            bundle.putString("isNeedLogin", adInfo.getIsNeedLogin());
            bundle.putString("adId", adInfo.getId());
            if (adInfo.getShareStatus() == 1) {
                //需要分享
                bundle.putBoolean("isShare", true);
                bundle.putString("shareTitle", adInfo.getShareTitle());
                bundle.putString("shareContent", adInfo.getShareDescribe());
                bundle.putString("shareImg", adInfo.getShareThumbnail());
                bundle.putString("shareUrl", adInfo.getShareUrl());
            }
            //小程序
            if (!TextUtils.isEmpty(adInfo.getIsMinApp()) && adInfo.getIsMinApp().equals("01")) {
                bundle.putString("minDefaultUrl", adInfo.getWebPageURL());
                bundle.putString("isMinApp", adInfo.getIsMinApp());
                bundle.putString("minTitle", adInfo.getMinTitle());
                bundle.putString("minDescription", adInfo.getMinDescription());
                bundle.putString("minImage", adInfo.getMinImage());
                bundle.putString("minThumImage", adInfo.getMinThumImage());
                bundle.putString("minPath", adInfo.getMinPath());
                bundle.putString("minUserName", adInfo.getMinUserName());
            }
            ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
        }

    }

    public static void goWebUrlWithShare(Context context, AdInfo adInfo, String fromPage, boolean isBackMain) {
        if (!TextUtils.isEmpty(adInfo.getForwardUrl())) {
            Bundle bundle = new Bundle();
            bundle.putString("title", adInfo.getName());
            bundle.putString("url", adInfo.getForwardUrl());
            bundle.putString("fromPage", fromPage);
            // Same as the three-argument AdInfo overload plus the isBackMain flag. Keys are put in
            // a different order, which does not matter for a Bundle.
            bundle.putBoolean("isBackMain", isBackMain);
            bundle.putString("adId", adInfo.getId());
            bundle.putString("isNeedLogin", adInfo.getIsNeedLogin());
            if (adInfo.getShareStatus() == 1) {
                //需要分享
                bundle.putBoolean("isShare", true);
                bundle.putString("shareTitle", adInfo.getShareTitle());
                bundle.putString("shareContent", adInfo.getShareDescribe());
                bundle.putString("shareImg", adInfo.getShareThumbnail());
                bundle.putString("shareUrl", adInfo.getShareUrl());
            }
            //小程序
            if (!TextUtils.isEmpty(adInfo.getIsMinApp()) && adInfo.getIsMinApp().equals("01")) {
                bundle.putString("minDefaultUrl", adInfo.getWebPageURL());
                bundle.putString("isMinApp", adInfo.getIsMinApp());
                bundle.putString("minTitle", adInfo.getMinTitle());
                bundle.putString("minDescription", adInfo.getMinDescription());
                bundle.putString("minImage", adInfo.getMinImage());
                bundle.putString("minThumImage", adInfo.getMinThumImage());
                bundle.putString("minPath", adInfo.getMinPath());
                bundle.putString("minUserName", adInfo.getMinUserName());
            }
            ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
        }
    }

    /**
     * No title is put, and isInVisibleTitle is always true for this entry point.
     */
    public static void goWebUrlInVisibleTitle(Context context, String url, String fromPage) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("isInVisibleTitle", true);
        bundle.putString("fromPage", fromPage);
        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /**
     * Caller chooses title, URL, source page and the isAutoTitle flag, with no share or
     * mini-program keys.
     */
    public static void goWebUrl(Context context, String title, String url, String fromPage, boolean isAutoTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAutoTitle", isAutoTitle);
        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /**
     * Only url and fromPage are set, so every flag key is absent from the bundle.
     */
    public static void goWebUrl(String url, String fromPage) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    /**
     * Same as the five-argument goWebUrl plus the isContactPhone flag.
     */
    public static void goWebUrl(Context context, String title, String url, String fromPage, boolean isAutoTitle, boolean isContactPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAutoTitle", isAutoTitle);
        bundle.putBoolean("isContactPhone", isContactPhone);
        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    public static void goWebUrl(Context context, String title, String url, String fromPage, int business, boolean isAutoTitle, boolean isContactPhone) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString("fromPage", fromPage);
        bundle.putBoolean("isAutoTitle", isAutoTitle);
        bundle.putBoolean("isContactPhone", isContactPhone);
        // business is stored as a String, so 3 becomes "3", and a getInt on this key would return
        // its default instead.
        bundle.putString("business", String.valueOf(business));
        ARouter.getInstance().build("/getngo/AppWebViewActivity").with(bundle).navigation();
    }

    public static void goActivity(String routerName){
        // Navigates with no extras.
        ARouter.getInstance().build(routerName).navigation();
    }

    public static void goActivity(String routerName, Bundle bundle){
        ARouter.getInstance().build(routerName).with(bundle).navigation();
    }

    public static void goActivityForResult(Activity activity, String routerName, Bundle bundle, int requestCode) {
        // navigation(activity, requestCode) starts the route for a result, so the outcome returns
        // to that activity's onActivityResult with requestCode.
        ARouter.getInstance().build(routerName).with(bundle).navigation(activity, requestCode);
    }
}

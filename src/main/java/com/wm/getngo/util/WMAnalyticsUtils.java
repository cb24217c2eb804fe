/*
 * Wraps the Umeng analytics and crash SDKs. preInit or init stores the application context, app
 * key and channel in static fields. initAPM reads the key and channel from those fields, and the
 * overloads without a Context send events with the stored context, so one of the two init calls
 * has to run first. Page start and end calls are paired by the same pageId.
 */
package com.wm.getngo.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计封装：初始化、页面统计和事件统计。没有 Context 的重载使用初始化时保存的应用 Context。
 */
public class WMAnalyticsUtils {

    private static Context mContext;
    private static String mAppKey;
    private static String mChannel;

    /**
     * 预初始化（用户同意隐私协议之前）
     */
    public static void preInit(Context context, String appKey, String channel) {
        // Only the application context is kept, so a passed activity is not held past its life.
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mChannel = channel;
        UMConfigure.preInit(context, appKey, channel);
    }

    /**
     * 正式初始化
     */
    public static void init(Context context, String appKey, String channel, String pushSecret) {
        mContext = context.getApplicationContext();
        mAppKey = appKey;
        mChannel = channel;
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, pushSecret);
    }

    /**
     * 初始化APM（崩溃统计），各构建类型相同
     */
    public static void initAPM(Context context, String buildType) {
        // mAppKey and mChannel are still null unless preInit or init has run before this call.
        UMCrash.init(context, mAppKey, mChannel);
    }

    public static void setDebugMode(boolean debugMode) {
        MobclickAgent.setDebugMode(debugMode);
    }

    public static void setLogEnabled(boolean logEnabled) {
        UMConfigure.setLogEnabled(logEnabled);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageInEvent(String pageId) {
        MobclickAgent.onPageStart(pageId);
    }

    public static void onPageOutEvent(String pageId) {
        MobclickAgent.onPageEnd(pageId);
    }

    public static void onEvent(String eventId) {
        // mContext stays null until preInit or init has run.
        MobclickAgent.onEvent(mContext, eventId);
    }

    public static void onEvent(String eventId, Map<String, ?> map) {
        onEvent(mContext, eventId, map);
    }

    public static void onEvent(Context context, String eventId) {
        MobclickAgent.onEvent(context, eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        MobclickAgent.onEvent(context, eventId, label);
    }

    /**
     * 属性值是字符串或其他对象（数字等）都可以
     */
    public static void onEvent(Context context, String eventId, Map<String, ?> map) {
        // The copy turns a Map<String, ?> into the Map<String, Object> that onEventObject takes. A
        // null map is passed on as null.
        MobclickAgent.onEventObject(context, eventId, map == null ? null : new HashMap<String, Object>(map));
    }

    public static void onAnalysisEvent(String eventId, Map<String, Object> map) {
        // The map is passed on as it is, with no copy.
        MobclickAgent.onEventObject(mContext, eventId, map);
    }
}

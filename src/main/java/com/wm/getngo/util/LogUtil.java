/*
 * Routes messages through LogUtils to fixed tags: m, q, d and h log at error level under dev1,
 * dev3, dev4 and dev5, while z logs at debug level under dev2. Each family takes either a bare
 * message or a message prefixed with the simple name of a Class, or of a Context's class, joined
 * by " --> ". The e overloads log under a caller-given tag, the Context's class name or LogUtils'
 * own default tag. json forwards a JSON string under any tag, and the class holds no state.
 */
package com.wm.getngo.util;

import android.content.Context;

import com.component.base.util.LogUtils;

public class LogUtil {
    /**
     * String.valueOf turns a null message into the text null instead of throwing.
     */
    public static void m(Object message) {
        LogUtils.e("dev1", String.valueOf(message));
    }
    /**
     * The tag Class must be non-null, because getSimpleName is called on it; the Context overloads
     * need a non-null Context for the same reason.
     */
    public static void m(Class<?> tag, Object message) {
        LogUtils.e("dev1", String.format("%s --> %s", tag.getSimpleName(), String.valueOf(message)));
    }
    public static void m(Context tag, Object message) {
        LogUtils.e("dev1", String.format("%s --> %s", tag.getClass().getSimpleName(), String.valueOf(message)));
    }
    /**
     * This String overload is private, so callers outside the class who pass a String resolve to
     * m(Object) and get plain error-level logging, not JSON formatting. The same holds for z, q, d
     * and h.
     */
    private static void m(String jsonFormat) {
        LogUtils.json("dev1", jsonFormat);
    }

    public static void z(Object message) {
        LogUtils.d("dev2", String.valueOf(message));
    }
    public static void z(Class<?> tag, Object message) {
        LogUtils.d("dev2", String.format("%s --> %s", tag.getSimpleName(), String.valueOf(message)));
    }
    public static void z(Context tag, Object message) {
        LogUtils.d("dev2", String.format("%s --> %s", tag.getClass().getSimpleName(), String.valueOf(message)));
    }
    private static void z(String jsonFormat) {
        LogUtils.json("dev2", jsonFormat);
    }

    public static void q(Object message) {
        LogUtils.e("dev3", String.valueOf(message));
    }
    public static void q(Class<?> tag, Object message) {
        LogUtils.e("dev3", String.format("%s --> %s", tag.getSimpleName(), String.valueOf(message)));
    }
    public static void q(Context tag, Object message) {
        LogUtils.e("dev3", String.format("%s --> %s", tag.getClass().getSimpleName(), String.valueOf(message)));
    }

    private static void q(String jsonFormat) {
        LogUtils.json("dev3", jsonFormat);
    }

    public static void d(Object message) {
        LogUtils.e("dev4", String.valueOf(message));
    }
    public static void d(Class<?> tag, Object message) {
        LogUtils.e("dev4", String.format("%s --> %s", tag.getSimpleName(), String.valueOf(message)));
    }
    public static void d(Context tag, Object message) {
        LogUtils.e("dev4", String.format("%s --> %s", tag.getClass().getSimpleName(), String.valueOf(message)));
    }
    private static void d(String jsonFormat) {
        LogUtils.json("dev4", jsonFormat);
    }

    public static void h(Object message) {
        LogUtils.e("dev5", String.valueOf(message));
    }
    public static void h(Class<?> tag, Object message) {
        LogUtils.e("dev5", String.format("%s --> %s", tag.getSimpleName(), String.valueOf(message)));
    }
    public static void h(Context tag, Object message) {
        LogUtils.e("dev5", String.format("%s --> %s", tag.getClass().getSimpleName(), String.valueOf(message)));
    }
    private static void h(String jsonFormat) {
        LogUtils.json("dev5", jsonFormat);
    }

    public static void e(Context tag, Object message) {
        LogUtils.e(tag.getClass().getSimpleName(), String.valueOf(message));
    }
    /**
     * With no tag given, the entry goes under whatever tag LogUtils uses by default.
     */
    public static void e(Object message) {
        LogUtils.e(String.valueOf(message));
    }
    public static void e(String tag, Object message) {
        LogUtils.e(tag, String.valueOf(message));
    }
    public static void json(String tag, String jsonFormat) {
        LogUtils.json(tag, jsonFormat);
    }
}

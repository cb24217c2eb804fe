/*
 * Keeps the credentials for the third-party platforms as static constants, grouped by service.
 * Umeng and Bugly are also exposed through getters, which decide which of each service's two
 * constants callers receive.
 */
package com.wm.getngo.config;

/**
 * 第三方平台的key,所有第三方都在这里备份
 */
public class KeyConfig {

    /**
     * 微信
     */
    public static final String WX_APP_KEY = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

    /**
     * 新浪
     */
    public static final String SINA_APP_KEY = "YOUR_SINA_APP_KEY";
    public static final String SINA_APP_SECRET = "YOUR_SINA_APP_SECRET";
    public static final String SINA_APP_REDIRECT_URL = "http://www.baidu.com";

    /**
     * 友盟
     */
    private static final String UMENG_APP_TEST_KEY = "YOUR_UMENG_APP_TEST_KEY";
    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    /**
     * 获取友盟的Key
     */
    public static String getUMengAppKey() {
        // Always returns UMENG_APP_KEY with no build check. So callers going through this method
        // never receive UMENG_APP_TEST_KEY.
        return UMENG_APP_KEY;
    }

    /**
     * bugly
     */
    public static final String BUGLY_DEBUG_KEY = "YOUR_BUGLY_DEBUG_KEY";
    public static final String BUGLY_RELEASE_KEY = "YOUR_BUGLY_RELEASE_KEY";

    /**
     * 获取Bugly的Key
     */
    public static String getBuglyKey() {
        // Always returns BUGLY_RELEASE_KEY. BUGLY_DEBUG_KEY can be read only by referring to the
        // public field itself.
        return BUGLY_RELEASE_KEY;
    }

    /**
     * 百度地图秘钥及sn码
     */
    public static final String API_KEY = "YOUR_BAIDU_API_KEY";
    public static final String SECRET_KEY = "YOUR_BAIDU_SECRET_KEY";
}

/*
 * Holds six fixed Android application package names as public string constants, with no behaviour.
 */
package com.wm.evcos.config;

public class AppPackages {
    public final static String ALIPAY_PACKAGENAME= "com.eg.android.AlipayGphone";
    public final static String QQ_PACKAGENAME= "com.tencent.mobileqq";
    public final static String WB_PACKAGENAME= "com.sina.weibo";
    public final static String WX_PACKAGENAME= "com.tencent.mm";
    public final static String GDMAP_PACKAGENAME= "com.autonavi.minimap";
    public final static String BDMAP_PACKAGENAME= "com.baidu.BaiduMap";
}

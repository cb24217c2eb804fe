/*
 * Lists the Android package names of the share, map and payment apps. Each string must equal the
 * installed app's package name exactly, or an install check against it finds nothing.
 */
package com.wm.getngo.config;

/**
 * 包名相关,需要检测是否安装
 */
public class PackageConfig {
    /**
     * 分享
     */
    public static final String QQ_PACKAGENAME = "com.tencent.mobileqq";
    public static final String WX_PACKAGENAME = "com.tencent.mm";
    public static final String WB_PACKAGENAME = "com.sina.weibo";
    /**
     * 百度地图
     */
    public static final String BDMAP_PACKAGENAME = "com.baidu.BaiduMap";
    /**
     * 高德地图
     */
    public static final String GDMAP_PACKAGENAME = "com.autonavi.minimap";
    /**
     * 支付宝
     */
    public static final String ALIPAY_PACKAGENAME = "com.eg.android.AlipayGphone";

}

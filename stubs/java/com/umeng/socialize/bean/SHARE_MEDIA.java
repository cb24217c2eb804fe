// Stand-in for Umeng Share's SHARE_MEDIA: the share platforms (with the package of each platform's app).
package com.umeng.socialize.bean;

/**
 * Only three platforms, where the Umeng SDK's enum lists many more.
 */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    public String getAppPackage() {
        return appPackage;
    }
}

/*
 * Holds the same advert data as AdInfo, read-only and filled only by reflection, but with the int
 * notificationType in place of the String type; absent values read null for Strings and 0 for
 * ints.
 */
package com.wm.getngo.pojo;

/**
 * A notification advert of a page (extendType): a notice bar (notificationType 1) or a popup (2).
 */
public class AdNotificationInfo {
    private String id;
    /**
     * Kept as free text; nothing here matches it against any page.
     */
    private String extendType;
    /**
     * An absent value reads 0, which is neither 1 nor 2, so a test for either kind fails for it.
     */
    private int notificationType;
    private String name;
    private String describe;
    private String bannerUrl;
    private String forwardUrl;
    /**
     * The same int default applies here: a missing count reads 0.
     */
    private int carouselCount;
    /**
     * Flags such as isNeedLogin and isMinApp are Strings, so they read null, not false, when
     * absent.
     */
    private String isNeedLogin;
    /**
     * An int, so when absent it reads 0 rather than null.
     */
    private int shareStatus;
    private String shareTitle;
    private String shareDescribe;
    private String shareThumbnail;
    private String shareUrl;
    private String isMinApp;
    private String webPageURL;
    private String minTitle;
    private String minDescription;
    private String minImage;
    private String minThumImage;
    private String minPath;
    private String minUserName;

    public String getId() {
        return id;
    }

    public String getExtendType() {
        return extendType;
    }

    public int getNotificationType() {
        return notificationType;
    }

    public String getName() {
        return name;
    }

    public String getDescribe() {
        return describe;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public int getCarouselCount() {
        return carouselCount;
    }

    public String getIsNeedLogin() {
        return isNeedLogin;
    }

    public int getShareStatus() {
        return shareStatus;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareDescribe() {
        return shareDescribe;
    }

    public String getShareThumbnail() {
        return shareThumbnail;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIsMinApp() {
        return isMinApp;
    }

    public String getWebPageURL() {
        return webPageURL;
    }

    public String getMinTitle() {
        return minTitle;
    }

    public String getMinDescription() {
        return minDescription;
    }

    public String getMinImage() {
        return minImage;
    }

    public String getMinThumImage() {
        return minThumImage;
    }

    public String getMinPath() {
        return minPath;
    }

    public String getMinUserName() {
        return minUserName;
    }
}

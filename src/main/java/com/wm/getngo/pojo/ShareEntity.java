/*
 * Collects everything one share action needs: the kind of content as a SHARETYPE, the target
 * platform as a UMeng SHARE_MEDIA value, and text and image fields for a web link, an image and a
 * mini program. All fields are plain mutable properties. Nothing here checks that the fields a
 * given type needs are set, so the caller must fill the group matching shareType before handing
 * the object on. shareTrip, invite and adId are extra flags and an id that the object only
 * carries.
 */
package com.wm.getngo.pojo;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * What WMShareDialog shares: a web page, an image or a mini program.
 */
public class ShareEntity {
    /**
     * shareType and shareMedia are null until set, so a switch over either needs a null check
     * first.
     */
    private SHARETYPE shareType;
    private SHARE_MEDIA shareMedia;
    /**
     * Both flags default to false.
     */
    private boolean shareTrip;
    private boolean invite;
    private String adId;
    private String title;
    private String description;
    /**
     * shareUrl, thumImgUrl and imgUrl serve the URL and IMAGE kinds; nothing here links them to
     * shareType.
     */
    private String shareUrl;
    private String thumImgUrl;
    private String imgUrl;
    /**
     * The min-prefixed fields form the MINAPP group and are independent of the title, description
     * and image fields above.
     */
    private String minDefaultUrl;
    private String minTitle;
    private String minDescription;
    private String minImage;
    private String minThumImage;
    private String minPath;
    private String minUserName;

    public SHARETYPE getShareType() {
        return shareType;
    }

    public void setShareType(SHARETYPE shareType) {
        this.shareType = shareType;
    }

    public SHARE_MEDIA getShareMedia() {
        return shareMedia;
    }

    public void setShareMedia(SHARE_MEDIA shareMedia) {
        this.shareMedia = shareMedia;
    }

    public boolean isShareTrip() {
        return shareTrip;
    }

    public void setShareTrip(boolean shareTrip) {
        this.shareTrip = shareTrip;
    }

    public boolean isInvite() {
        return invite;
    }

    public void setInvite(boolean invite) {
        this.invite = invite;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getThumImgUrl() {
        return thumImgUrl;
    }

    public void setThumImgUrl(String thumImgUrl) {
        this.thumImgUrl = thumImgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMinDefaultUrl() {
        return minDefaultUrl;
    }

    public void setMinDefaultUrl(String minDefaultUrl) {
        this.minDefaultUrl = minDefaultUrl;
    }

    public String getMinTitle() {
        return minTitle;
    }

    public void setMinTitle(String minTitle) {
        this.minTitle = minTitle;
    }

    public String getMinDescription() {
        return minDescription;
    }

    public void setMinDescription(String minDescription) {
        this.minDescription = minDescription;
    }

    public String getMinImage() {
        return minImage;
    }

    public void setMinImage(String minImage) {
        this.minImage = minImage;
    }

    public String getMinThumImage() {
        return minThumImage;
    }

    public void setMinThumImage(String minThumImage) {
        this.minThumImage = minThumImage;
    }

    public String getMinPath() {
        return minPath;
    }

    public void setMinPath(String minPath) {
        this.minPath = minPath;
    }

    public String getMinUserName() {
        return minUserName;
    }

    public void setMinUserName(String minUserName) {
        this.minUserName = minUserName;
    }

    /**
     * Adding a kind means every consumer that switches on this enum must handle the new value.
     */
    public enum SHARETYPE {
        URL, IMAGE, MINAPP
    }
}

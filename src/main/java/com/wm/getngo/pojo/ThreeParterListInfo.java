/*
 * Holds the read-only code, display name and image URL of one partner, with getters only and no
 * setters.
 */
package com.wm.getngo.pojo;

/**
 * A partner organisation the user may authenticate with.
 */
public class ThreeParterListInfo {
    private String code;
    private String name;
    private String imgUrl;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}

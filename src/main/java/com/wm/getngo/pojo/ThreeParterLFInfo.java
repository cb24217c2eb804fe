package com.wm.getngo.pojo;

/**
 * A partner's sub-district.
 */
public class ThreeParterLFInfo {
    private String code;

    public String getCode() {
        return code;
    }
}

/*
 * Holds the code and name of one sub-district, read-only, with getters and no setters.
 */
package com.wm.getngo.pojo;

/**
 * A partner's sub-district.
 */
public class ThreeParterLFInfo {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}

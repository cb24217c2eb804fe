/*
 * Builds web page addresses by appending fixed paths to the H5 base URL taken from ApiConfig.
 */
package com.wm.evcos.config;

import com.wm.getngo.config.ApiConfig;

public class H5Urls {
    /**
     * This value is read once when the class initialises, so later changes to ApiConfig's base URL
     * never reach these constants.
     */
    private static String H5_BASE = ApiConfig.getBaseH5Url();

    /**
     * 收费规则
     */
    public static final String CHARGE_RULE = H5_BASE + "/chargingRules";
    /**
     * 充电说明  CHARGE_DESCRIPTION
     */
    public static final String CHARGE_DESCRIPTION = H5_BASE + "/chargingProcess";
    /**
     *  评论规则
     * 用于评论页面显示
     */
    public static final String DISCUSS_RULE = H5_BASE + "/ngoAgreement/commentAgreement.html";
}

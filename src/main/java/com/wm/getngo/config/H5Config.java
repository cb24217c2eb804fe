/*
 * Builds the full URLs of the web pages the app opens by putting the H5 base URL from ApiConfig in
 * front of each page path; the calendar instead uses the travel base URL. Each getter is called
 * once per field when the class is first initialized. The final strings keep those results, so a
 * later change in a base URL does not reach these fields.
 */
package com.wm.getngo.config;

public class H5Config {

    /**
     * This URL already carries "?from=app", so extra parameters must be added with "&". Fields
     * without a query, such as H5_INTERGRAL, need "?" instead.
     */
    public static final String H5_ABOUT_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/aboutAgreement.html?from=app";//关于我们

    public static final String H5_TCAPTCHA_URL = ApiConfig.getBaseH5Url() + "/HumanVerification/index.html";//腾讯滑块

    public static final String H5_CHARGE_STATICTICS_URL = ApiConfig.getBaseH5Url() + "/chargingStatistics/index.html";//充电统计

    public static final String H5_HELP_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/helpCenter.html?from=app";//帮助中心

    public static final String H5_USER_RULE_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/userAgreement.html?from=app";//用户协议

    public static final String H5_USER_PRIVACY_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/privacyAgreement.html?from=app";//用户隐私

    public static final String H5_RULE_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/ruleAgreement.html?from=app";//用车规则

    public static final String H5_DEPOSIT_RULE_URL = ApiConfig.getBaseH5Url() + "/ngoAgreement/rechargeAgreement.html?from=app";//押金说明

    public static final String H5_INVITE_URL = ApiConfig.getBaseH5Url() + "/share/share.html?from=app";//邀请好友

    public static final String H5_TRAVEL_RULE_URL = ApiConfig.getBaseH5Url() + "/cocoAgreement/ruleIntr.html?from=app";//协议

    public static final String H5_OWNER_URL = ApiConfig.getBaseH5Url() + "/ownerCertification/ownerCertification.html?from=app";//车主认证

    public static final String H5_TRAVEL_USER_RULE_URL = ApiConfig.getBaseH5Url() + "/cocoAgreement/userAgreement.html?from=app";//用户协议
    public static final String H5_INTERGRAL = ApiConfig.getBaseH5Url() + "/Integral/integralAgreement.html"; //积分规则

    public static final String H5_ASSISTANT = ApiConfig.getBaseH5Url() + "/serviceOnline/serviceOnline.html"; //客服小助手

    /**
     * This is the only field built on getTravelBaseH5Url, and its path has no ".html" suffix.
     */
    public static final String H5_CALENDER = ApiConfig.getTravelBaseH5Url() + "/calendar"; //日历获取假期接口

    public static final String H5_CARD_RULE = ApiConfig.getBaseH5Url() + "/ngoAgreement/cardsRules.html"; //卡券规则说明

    public static final String H5_DRIVE_RULE = ApiConfig.getBaseH5Url() + "/drive/ruleAgreement.html"; //专车规则协议

    public static final String H5_BREAK_RULE = ApiConfig.getBaseH5Url() + "/cocoAgreement/breakRule.html?from=app";//违章查询规则
    public static final String H5_MALL = ApiConfig.getBaseH5Url() + "/IntegralMall/view/index.html?from=app";//积分商城
    /**
     * Ends with "type=", so callers must append the type value, as in H5_VERIFY_CAR + type; used
     * alone, the parameter is empty.
     */
    public static final String H5_VERIFY_CAR = ApiConfig.getBaseH5Url() + "/cocoAgreement/reportCarDamage.html?type="; //巡游车辆认证页
    public static final String H5_ACCOUNT_LOGOUT = ApiConfig.getBaseH5Url() + "/userLogout/index.html?from=app"; // 账号注销
    public static final String H5_SIGN = ApiConfig.getBaseH5Url() + "/sign/index.html?from=app";//积分签到
    public static final String H5_TRAVEL_IMMEDIATE_PRICE_RULE = ApiConfig.getBaseH5Url() + "/cocoAgreement/instantFee.html";//巡游即刻出行价格规则
    public static final String H5_TRAVEL_IMMEDIATE_CANCEL_RULE = ApiConfig.getBaseH5Url() + "/cocoAgreement/cancelRule.html";//巡游即刻出行取消规则
    public static final String H5_RECORD_RULE = ApiConfig.getBaseH5Url() + "/ycAgreement/recordRule.html";//巡游接单规则说明
}

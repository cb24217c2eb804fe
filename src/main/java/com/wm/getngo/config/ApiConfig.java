/*
 * Gathers constants for app identity, device details, server hosts and server response codes, plus
 * getters that resolve the base URLs. The device and channel fields are filled once, when the
 * class is first loaded, from the application context, so that context must be ready before
 * anything touches ApiConfig. Each getter first reads the SERVER_PROPERTY system property and
 * falls back to a release host when it is unset. The response codes are kept as Strings, not ints.
 */
package com.wm.getngo.config;

import android.os.Build;

import com.wm.getngo.MyApplication;
import com.wm.getngo.util.AppUtils;
import com.wm.getngo.util.DeviceIdUtils;

/**
 * API配置
 */

public class ApiConfig {

    public static final String PACKAGE = "com.wm.getngo";

    public static final String APP_ID = "APP";
    public static final String DEVICE_TYPE = "ANDROID";
    /**
     * Both build values are read from the device when the class initializes and do not change for
     * the life of the process.
     */
    public static final String DEVICE_BUILD_VERSION = android.os.Build.VERSION.RELEASE;
    public static final String DEVICE_BUILD_TYPE = android.os.Build.MODEL;
    /**
     * The version name and code are separate literals, so a version bump has to edit both.
     */
    public static final String VERSION_NAME = "2.19.00.00";
    public static final int VERSION_CODE = 20190000;
    /**
     * Evaluated once at class load, so a channel or device id that changes later in the process is
     * not picked up here.
     */
    public static final String APP_CHANNEL = AppUtils.getJPushChannel(MyApplication.getContext());
    public static final String DEVICE_NO = DeviceIdUtils.getmDeviceID(MyApplication.getContext());

    private static final String API_DEBUG_URL = "http://dev-rent.rental-app.example:8080";
    private static final String API_TEST_URL = "https://test-rent.rental-app.example";
    private static final String API_PRED_URL = "https://pred-rent.rental-app.example";
    private static final String API_RELEASE_URL = "https://prd-rent.rental-app.example";

    private static final String H5_DEBUG_URL = "http://dev-h5-static.rental-app.example";
    private static final String H5_TEST_URL = "https://test-h5-static.rental-app.example";
    private static final String H5_PRED_URL = "https://pred-h5-static.rental-app.example";
    private static final String H5_RELEASE_URL = "https://h5-static.rental-app.example";

    private static final String H5_TRAVEL_DEBUG_URL = "http://dev.h5.travel.rental-app.example";
    private static final String H5_TRAVEL_PRED_URL = "https://pred-h5-travel.rental-app.example";
    private static final String H5_TRAVEL_TEST_URL = "https://test.h5.travel.rental-app.example";
    private static final String H5_TRAVEL_RELEASE_URL = "https://h5-travel.rental-app.example";


    private static final String API_APM_DEBUG_URL = "http://dev-rent.rental-app.example:8080/collect-api/api/apm/1/upload";
    private static final String API_APM_TEST_URL = "http://test-rent.rental-app.example:8080/collect-api/api/apm/1/upload";
    private static final String API_APM_RELEASE_URL = "https://prd-rent.rental-app.example/collect-api/api/apm/1/upload";

    /**
     * Java system property naming one server (e.g. http://127.0.0.1:8080) that the API and H5
     * getters below hand out instead of their hosts; when it is not set they give the release host.
     */
    public static final String SERVER_PROPERTY = "getngo.server";
    /**
     * Appended only to an overriding server value, so that value should carry no trailing slash; a
     * server value S yields S/collect-api/api/apm/1/upload.
     */
    private static final String APM_UPLOAD_PATH = "/collect-api/api/apm/1/upload";

    /**
     * Returns the release host whatever the build (or the server of SERVER_PROPERTY).
     */
    public static String getBaseApiUrl() {
        // The two-argument getProperty returns the release API host only when the property is
        // absent; any set value, even a malformed one, is returned as is.
        return System.getProperty(SERVER_PROPERTY, API_RELEASE_URL);
    }


    public static String getApmBaseApiUrl() {
        // Unlike the other getters, an override here names only a server root, so the upload path
        // is added to it. Without a property, the full release upload URL is returned unchanged.
        String server = System.getProperty(SERVER_PROPERTY);
        return server == null ? API_APM_RELEASE_URL : server + APM_UPLOAD_PATH;
    }


    public static String getBaseH5Url() {
        // This getter and getTravelBaseH5Url read the same property, so one override sends the
        // API, H5 and travel H5 traffic all to the same server.
        return System.getProperty(SERVER_PROPERTY, H5_RELEASE_URL);
    }

    /**
     * With no override this returns the travel H5 release host, which is a different host from
     * getBaseH5Url's.
     */
    public static String getTravelBaseH5Url() {
        return System.getProperty(SERVER_PROPERTY, H5_TRAVEL_RELEASE_URL);
    }


    //成功请求
    public static final String HTTP_CODE_SUCCESS = "10000";
    //token失效
    public static final String HTTP_CODE_ERROR_TOKEN_OUT = "10033";
    //无效token
    public static final String HTTP_CODE_ERROR_TOKENID = "10003";
    //请求失败
    public static final String HTTP_CODE_ERROR_REQUEST = "403";
    //组织机构写验证失败，退出登录
    public static final String HTTP_CODE_ORGANIZTION_WINDOW = "10123";
    //未登录，退出登录
    public static final String HTTP_CODE_ERROR_ACCOUNT_LOGOUT = "10124";
    //验证码输入失败
    public static final String HTTP_CODE_CAPTCHA_FAILE = "10126";
    //退押金中
    public static final String HTTP_CODE_ERROR_RETURN_DEPOSIT = "10100";
    //网约车批量授权人数超过今日可授权人数
    public static final String HTTP_CODE_NETCAR_AUTH_OUTNUMBER = "10092";
    //网约车批量授权人数不能小于2个人
    public static final String HTTP_CODE_NETCAR_AUTH_ERROR = "10093";
    public static final String HTTP_CODE_NETCAR_AUTH_TAKE_UP = "10096";
    //网约车订单未完成，不可取消
    public static final String HTTP_CODE_ERROR_DRIVE_CANCEL = "26034";
    //网约车订单状态不允许取消行程
    public static final String HTTP_CODE_ERROR_NETCAR_ORDER_STATUS = "25011";
    //无库存
    public static final String HTTP_CODE_NO_STOCK = "31101";
    //超出最低租车天数
    public static final String HTTP_CODE_MIN_RENTDAYS = "31012";
    //请开车门
    public static final String HTTP_CODE_ERROR_DOOR = "20040";
    //请关车窗
    public static final String HTTP_CODE_ERROR_WINDOW = "20041";
    //关闭车窗并请开门
    public static final String HTTP_CODE_ERROR_DOORANDWINDOW = "20042";
    //服务异常
    public static final String HTTP_CODE_SERVICE_EXCEPTION = "50501";

    //不能完成还车，请在正确地点还车
    public static final String HTTP_CODE_ERROR_CHECK_LOCATION = "31302";
    //车门打开！请关紧车门！
    public static final String HTTP_CODE_ERROR_CHECK_DOOR = "31303";
    //当前所选还车场站车位已满，请前往其他网点还车
    public static final String HTTP_CODE_NO_PARKING_PLACE = "33204";
    //已完成线上支付，无需重复支付
    public static final String HTTP_CODE_NO_NEED_PAY = "23000";
    //已支付
    public static final String HTTP_CODE_ALREADY_PAY_CODE = "40204";
    //未在支持城市服务范围内
    public static final String HTTP_CODE_NO_IN_SOME_CITY = "37103";


}

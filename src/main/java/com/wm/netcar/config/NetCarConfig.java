/*
 * Holds string constants for ride-hailing order statuses, cancellation statuses and tracking event
 * tags, with no methods or other state. Order and cancellation codes reuse the same values, so a
 * string such as "1" means different things depending on which field it is compared with.
 * Home-page event tags carry a leading zero, which keeps them distinct from in-trip tags with the
 * same number when compared as strings.
 */
package com.wm.netcar.config;

public class NetCarConfig {

    // 订单状态
    public static final String WM_ORDER_NETCAR_CALL_CAR = "0";
    public static final String WM_ORDER_NETCAR_TAKE_UP_CAR = "1";
    public static final String WM_ORDER_NETCAR_DRIVER_ARRIVE = "2";
    public static final String WM_ORDER_NETCAR_USE = "3";
    public static final String WM_ORDER_NETCAR_ARRIVE_ADDRESS = "4";

    /**
     * Order statuses 5 to 7 come after the trip: finished but unpaid, finished, and closed.
     */
    public static final String WM_ORDER_NETCAR_FINISH_NO_PAY = "5";
    public static final String WM_ORDER_NETCAR_FINISH = "6";
    public static final String WM_ORDER_NETCAR_CLOSE = "7";

    // 取消状态
    public static final String WM_ORDER_NETCAR_CANCEL_SYSTEM = "0";
    /**
     * These cancellation codes run from 1 to 5, splitting user-side from driver-side cancels and
     * each side by whether it carries duty.
     */
    public static final String WM_ORDER_NETCAR_CANCEL_USER_CALL = "1";
    public static final String WM_ORDER_NETCAR_CANCEL_USER_NO_DUTY = "2";
    public static final String WM_ORDER_NETCAR_CANCEL_USER_HAVE_DUTY = "3";
    public static final String WM_ORDER_NETCAR_CANCEL_DRIVER_NO_DUTY = "4";
    public static final String WM_ORDER_NETCAR_CANCEL_DRIVER_HAVE_DUTY = "5";
    /**
     * Cancellation codes jump from "5" to "8"; no constant here is named for "6" or "7".
     */
    public static final String WM_ORDER_NETCAR_CANCEL_NO_PAY = "8";


    /*埋点事件标记*/
    public static final String EVENT_TAG_SAFETY_CENTER = "1"; // 安全中心
    public static final String EVENT_TAG_DEFAULT_NAVIGATION = "2"; // 默认回显导航
    public static final String EVENT_TAG_AUTH_PROPOSAL = "3"; // 网约车授权提示框弹窗
    public static final String EVENT_TAG_CHOOSE_UP_ADDRESS = "4"; // 选择上车地点
    public static final String EVENT_TAG_ESTIMATE_PRICE = "5"; // 预估价格
    public static final String EVENT_TAG_CALL_NETCAR = "6";  // 呼叫网约车
    public static final String EVENT_TAG_CANCEL_ORDER = "7"; // 取消订单
    public static final String EVENT_TAG_CALL_PHONE = "8"; // 拨打电话
    public static final String EVENT_TAG_TRIP_SHARE = "9"; // 行程分享
    public static final String EVENT_TAG_CALL_THE_POLICE = "10"; // 拨打报警电话
    public static final String EVENT_TAG_CONTACT_SERVICE = "11"; // 联系客服
    public static final String EVENT_TAG_CHOOSE_COUPONS = "12"; // 选择优惠券
    public static final String EVENT_TAG_PRICE_DETAILS = "13"; // 明细详情
    public static final String EVENT_TAG_GO_PAY = "14"; // 去支付
    public static final String EVENT_TAG_CLOSE_PAY = "15"; // 关闭支付
    public static final String EVENT_TAG_PAY = "16"; // 支付
    public static final String EVENT_TAG_EVALUATE = "19"; // 评价
    public static final String EVENT_TAG_EVALUATE_COMMIT = "20"; // 提交评价
    public static final String EVENT_TAG_AGAIN_CALLCAR = "21"; //再次呼叫
    public static final String EVENT_TAG_UPDATE_ADDRESS = "22"; //修改终点地点


    /**
     * Tag "23" follows "22"; tags "17" and "18" have no constant in this class.
     */
    public static final String EVENT_TAG_CALL_CAR_CANCEL = "23"; //取消预约，呼叫中

    // 首页埋点
    public static final String EVENT_TAG_HOME_SAFETY_CENTER = "01"; // 安全中心
    public static final String EVENT_TAG_HOME_DEFAULT_NAVIGATION = "02"; // 默认回显导航
    public static final String EVENT_TAG_HOME_AUTH_PROPOSAL = "03"; // 网约车授权提示框弹窗
    public static final String EVENT_TAG_HOME_CHOOSE_FROM_ADDRESS = "04"; // 选择起点地点
    public static final String EVENT_TAG_HOME_CHOOSE_TO_ADDRESS = "05"; // 选择终点地点
    public static final String EVENT_TAG_HOME_ORDER_INFO = "06"; // 计费明细
    public static final String EVENT_TAG_HOME_PAY_SUCCESS = "09"; // 支付成功页面
    /**
     * "010" is three characters, so String.equals never matches it with "10", the police-call tag.
     */
    public static final String EVENT_TAG_HOME_CANCEL_SUCCESS = "010"; // 取消订单成功
}

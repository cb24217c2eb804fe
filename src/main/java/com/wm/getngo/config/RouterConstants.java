/*
 * Builds a route path for each screen by joining a private group prefix with a screen name, so
 * callers navigate by constant rather than by class. Every path has the form "/group/Name", for
 * example "/getngo/MainActivity". The prefixes are /getngo, /travel, /share, /drive, /netcar,
 * /auth and /evcos. Each is declared before the routes that use it, except the share-info route in
 * the travel block, which names RouterConstants.GROUP_SHARE ahead of its declaration. The
 * qualified name makes that forward reference legal. Because the group is a compile-time constant,
 * that route resolves to "/share/OrderShareInfoActivity".
 */
package com.wm.getngo.config;

/**
 * 路由 Router
 */
public class RouterConstants {


    /**
     * Every route in the first block is this prefix plus a screen segment, for example "/getngo" +
     * "/AccountActivity" gives "/getngo/AccountActivity". Since both parts are literals, the
     * joined path is a compile-time constant. Changing this value changes every path in the block,
     * so each screen registered under these paths has to change with it.
     */
    private static final String GROUP_GETNGO = "/getngo";

    //引导页
    public static final String ACTIVITY_APP_GUIDE = GROUP_GETNGO + "/AppGuideActivity";
    //引导导航页
    public static final String ACTIVITY_APP_NAVIGATE = GROUP_GETNGO + "/AppNavigateActivity";
    //首页
    public static final String ACTIVITY_MAIN = GROUP_GETNGO + "/MainActivity";
    //登录
    public static final String ACTIVITY_USER_LOGIN = GROUP_GETNGO + "/UserLoginActivity";
    //忘记密码
    public static final String ACTIVITY_FORGET_PASSWORD = GROUP_GETNGO + "/UserForgetPasswordActivity";
    //设置密码
    public static final String ACTIVITY_SET_PASSWORD = GROUP_GETNGO + "/UserSetPasswordActivity";
    //我的-账户
    public static final String ACTIVITY_ACCOUNT = GROUP_GETNGO + "/AccountActivity";
    //我的-账户-账单
    public static final String ACTIVITY_BILL = GROUP_GETNGO + "/AccountBillActivity";
    //我的-账户-完善信息
    public static final String ACTIVITY_INFO = GROUP_GETNGO + "/AccountInfoActivity";
    //我的-账户-更新信息
    public static final String ACTIVITY_INFO_UPDATE = GROUP_GETNGO + "/AccountInfoUpdateActivity";
    //我的-账户-认证
    public static final String ACTIVITY_ACCOUNT_AUTH = GROUP_GETNGO + "/AccountAuthActivity";
    //我的-验证结果
    public static final String ACTIVITY_ACCOUNT_AUTH_STATUS = GROUP_GETNGO + "/AccountAuthStatusActivity";
    //我的-还押金
    public static final String ACTIVITY_ACCOUNT_RETURN_DEPOSIT = GROUP_GETNGO + "/AccountReturnDepositActivity";
    //我的-选择车型
    public static final String ACTIVITY_ACCOUNT_SELECT_CAR = GROUP_GETNGO + "/AccountSelectCarActivity";
    //我的-认证不通过
    public static final String ACTIVITY_ACCOUNT_AUTH_FAIL = GROUP_GETNGO + "/AccountAuthFailActivity";
    //我的-押金
    public static final String ACTIVITY_DEPOSIT = GROUP_GETNGO + "/AccountDepositActivity";
    //我的-押金-结果
    public static final String ACTIVITY_DEPOSIT_STATUS = GROUP_GETNGO + "/AccountDepositStatusActivity";
    //我的-消费记录
    public static final String ACTIVITY_CONSUMING_RECORD = GROUP_GETNGO + "/ConsumingRecordActivity";
    //我的-违章
    public static final String ACTIVITY_PECCANCY_LIST = GROUP_GETNGO + "/AccountPeccancyListActivity";
    //我的-查询违章
    public static final String ACTIVITY_PECCANCY_INFO = GROUP_GETNGO + "/AccountPeccancyInfoActivity";
    //我的-提交违章申诉
    public static final String ACTIVITY_PECCANCY_UPLOAD = GROUP_GETNGO + "/AccountPeccancyUploadActivity";
    //我的-发票 发票列表
    public static final String ACTIVITY_INVOICE_LIST = GROUP_GETNGO + "/InvoiceListActivity";
    //我的-添加
    public static final String ACTIVITY_INVOICE_INFO = GROUP_GETNGO + "/InvoiceInfoActivity";
    //我的-添加成功
    public static final String ACTIVITY_INVOICE_SUCCESS = GROUP_GETNGO + "/InvoiceSuccessActivity";
    //我的-添加-个人 选择类型
    public static final String ACTIVITY_INVOICE_SELECT_TYPE = GROUP_GETNGO + "/InvoiceSelectTypeActivity";
    //我的-反馈记录
    public static final String ACTIVITY_FEEDBACK_RECORD = GROUP_GETNGO + "/FeedbackRecordActivity";
    //我的-反馈
    public static final String ACTIVITY_GETNGO_FEEDBACK = GROUP_GETNGO + "/FeedbackActivity";
    //我的-优惠券-兑换
    public static final String ACTIVITY_COUPON_EXCHANGE = GROUP_GETNGO + "/CouponExchangeActivity";
    //我的-优惠券
    public static final String ACTIVITY_COUPON_LIST = GROUP_GETNGO + "/CouponListActivity";
    //我的-卡包
    public static final String ACTIVITY_ALL_CARD = GROUP_GETNGO + "/AllCardActivity";
    //我的-卡包-详情
    public static final String ACTIVITY_CARD_DETAIL = GROUP_GETNGO + "/CardDetailActivity";
    //优惠卷 兑换优惠券
    public static final String ACTIVITY_MY_COUPON = GROUP_GETNGO + "/MyCouponActivity";
    //优惠卷 兑换优惠券->立即使用
    public static final String ACTIVITY_USE_COUPON = GROUP_GETNGO + "/UseCouponActivity";
    //通用图片预览
    public static final String ACTIVITY_IMAGE_PREVIEW = GROUP_GETNGO + "/ImagePreviewActivity";
    //通用WebView
    public static final String ACTIVITY_WEBVIEW = GROUP_GETNGO + "/AppWebViewActivity";
    //车辆信息
    public static final String ACTIVITY_VEHICLE_INFO = GROUP_GETNGO + "/VehicleInfoActivity";

    /**
     * Prefix for the travel block. Not every route listed in that block uses it:
     * ACTIVITY_ORDER_SHARE_INFO is built on GROUP_SHARE instead. A search for "/travel" paths will
     * therefore miss that screen.
     */
    private static final String GROUP_TRAVEL = "/travel";

    //下单-单程租车-选择下车位置
    public static final String ACTIVITY_IMMEDIATE_SELECT_RETURN_CAR_POINT = GROUP_TRAVEL + "/ImmediateSelectReturnCarPointActivity";
    //下单-旅行租车-地图选点POI搜索
    public static final String ACTIVITY_IMMEDIATE_SEARCH = GROUP_TRAVEL + "/ImmediateSearchActivity";
    //下单-旅行租车-确认预定
    public static final String ACTIVITY_IMMEDIATE_SURE_ORDER = GROUP_TRAVEL + "/ImmediateOrderSureInfoActivity";
    //下单-地图选点
    public static final String ACTIVITY_MAP_POINT = GROUP_TRAVEL + "/TravelMapPointActivity";
    //下单-车型列表
    public static final String ACTIVITY_TRAVEL_SELECT_CAR = GROUP_TRAVEL + "/TravelSelectCarActivity";
    //旅行-预定
    public static final String ACTIVITY_BOOKING_CAR = GROUP_TRAVEL + "/ImmediateBookingCarActivity";
    //旅行-车辆参数
    public static final String ACTIVITY_CAR_PART = GROUP_TRAVEL + "/CarPartActivity";
    //旅行-车内实拍图
    public static final String ACTIVITY_CAR_OVERALL = GROUP_TRAVEL + "/CarOverallActivity";
    // ------
    //旅行-订单详情
    public static final String ACTIVITY_TRAVEL_ORDER_INFO = GROUP_TRAVEL + "/TravelOrderInfoActivity";
    //旅行-车辆图片预览
    public static final String ACTIVITY_CAR_PHOTO_PREVIEW = GROUP_TRAVEL + "/CarPhotoPreviewActivity";
    //旅行-确认订单
    public static final String ACTIVITY_TRAVEL_SURE_ORDER = GROUP_TRAVEL + "/TravelOrderSureInfoActivity";
    //旅行-选点
    public static final String ACTIVITY_TRAVEL_SELECT_POINT = GROUP_TRAVEL + "/TravelSelectPointActivity";
    //旅行-上门取车地址
    public static final String ACTIVITY_TRAVEL_SELECT_DOOR = GROUP_TRAVEL + "/TravelSelectDoorAddress";
    //旅行-结束
    public static final String ACTIVITY_RETURN_CAR = GROUP_TRAVEL + "/ReturnCarHandlerActivity";
    // ------
    //免押金-进行中-点击查看拍照界面
    public static final String ACTIVITY_ORDER_SHARE_INFO = RouterConstants.GROUP_SHARE + "/OrderShareInfoActivity";
    //下单成功
    public static final String ACTIVITY_RESERVE_SUCCESS = GROUP_TRAVEL + "/ReserveSuccessActivity";
    //免押订单-结束
    public static final String ACTIVITY_IMMEDIATE_TRAVEL_END = GROUP_TRAVEL + "/ImmediateTravelEndActivity";
    //免押订单-详情
    public static final String ACTIVITY_IMMEDIATE_ORDER_INFO = GROUP_TRAVEL + "/ImmediateOrderInfoActivity";

    //------

    //共享
    private static final String GROUP_SHARE = "/share";
    //免押 -> 支付确认
    public static final String ACTIVITY_PAY_CONFIRM = GROUP_SHARE + "/PayConfirmActivity";
    //免押 -> 支付结果
    public static final String ACTIVITY_PAY_RESULT = GROUP_SHARE + "/PayResultActivity";
    //免押 -> 结束订单
    public static final String ACTIVITY_CONFIRM_FINISH_ORDER = GROUP_SHARE + "/ConfirmFinishOrderActivity";

    //------

    //下单-单程租车-选择上车位置
    private static final String GROUP_DRIVE = "/drive";
    /**
     * Resolves to "/drive/DriveSelectPointActivity". The drive group is declared immediately
     * above, so this plain reference needs no qualification.
     */
    public static final String ACTIVITY_DRIVE_SELECT_POINT = GROUP_DRIVE + "/DriveSelectPointActivity";
    /**
     * Resolves to "/drive/DriveOrderInfoActivity". It is separate from the travel, auth and evcos
     * order-detail routes, which sit under other groups.
     */
    public static final String ACTIVITY_DRIVE_ORDER_INFO = GROUP_DRIVE + "/DriveOrderInfoActivity";
    /**
     * Resolves to "/drive/DriveOrderCancelActivity". The auth block's cancel route
     * "/auth/OrderCancelActivity" has a different screen segment as well as a different group, so
     * the two never collide.
     */
    public static final String ACTIVITY_DRIVE_ORDER_CANCEL = GROUP_DRIVE + "/DriveOrderCancelActivity";
    //底部车型弹窗
    public static final String ACTIVITY_DRIVE_SELECT_CAR = GROUP_DRIVE + "/DriveSelectCarActivity";
    /**
     * Resolves to "/drive/DriveOrderSureActivity". The travel and auth blocks each have their own
     * confirm-order route, and only the group and name segments tell them apart.
     */
    public static final String ACTIVITY_DRIVE_ORDER_SURE = GROUP_DRIVE + "/DriveOrderSureActivity";

    //网约车
    private static final String GROUP_NETCAR = "/netcar";
    //安全中心
    public static final String ACTIVITY_SECURITY_CENTER = GROUP_NETCAR + "/SecurityCenterActivity";
    //紧急联系人
    public static final String ACTIVITY_EMERGENCY_CONTACT = GROUP_NETCAR + "/EmergencyContactActivity";
    //重新发起行程
    public static final String ACTIVITY_NET_CAR_SEARCH = GROUP_NETCAR + "/NetcarSearchActivity";
    //网约车订单
    public static final String ACTIVITY_NET_CAR_ORDER = GROUP_NETCAR + "/NetcarOrderActivity";
    //行程已取消
    public static final String ACTIVITY_NET_CAR_TRIP_CANCEL = GROUP_NETCAR + "/NetcarTripCancelActivity";

    //行车记录仪抓拍报警
    public static final String ACTIVITY_ALARM = GROUP_NETCAR + "/AlarmActivity";
    //隐私号码保护
    public static final String ACTIVITY_PHONE_NUMBER_PROTECTION = GROUP_NETCAR + "/PhoneNumberProtectionActivity";
    //车主认证
    public static final String ACTIVITY_VERIFIED = GROUP_NETCAR + "/VerifiedActivity";
    //计价规则
    public static final String ACTIVITY_VALUATION_RULES = GROUP_NETCAR + "/ValuationRulesActivity";
    //录音授权
    public static final String ACTIVITY_AUDIO_RECORD_AUTH = GROUP_NETCAR + "/AudioRecordAuthActivity";

    //管理联系人
    public static final String ACTIVITY_MANAGE_CONTACTS = GROUP_NETCAR + "/ManageContactsActivity";

    //用户端
    private static final String GROUP_AUTH = "/auth";
    //机构订单-选择机构
    public static final String ACTIVITY_AUTH_SELECT_POINT = GROUP_AUTH + "/AuthSelectPointActivity";
    /**
     * Resolves to "/auth/OrderCancelActivity". Its screen segment has no group-specific prefix, so
     * this path is kept apart from any other cancel screen only by the "/auth" segment.
     */
    public static final String ACTIVITY_AUTH_ORDER_CANCEL = GROUP_AUTH + "/OrderCancelActivity";
    /**
     * Resolves to "/auth/OrderListActivity". As with the cancel route above, the group segment is
     * what makes it unique.
     */
    public static final String ACTIVITY_AUTH_ORDER_LIST = GROUP_AUTH + "/OrderListActivity";
    //机构订单-订单详情
    public static final String ACTIVITY_AUTH_ORDER_INFO = GROUP_AUTH + "/OrderAuthInfoActivity";
    //机构订单-确认订单
    public static final String ACTIVITY_AUTH_ORDER_SURE = GROUP_AUTH + "/OrderSureInfoActivity";
    //机构订单-机构列表
    public static final String ACTIVITY_AUTH_ORGANIZATION_LIST = GROUP_AUTH + "/OrganizationListActivity";
    //机构订单-机构界面
    public static final String ACTIVITY_AUTH_ORGANIZATION_INFO = GROUP_AUTH + "/OrganizationInfoActivity";

    /**
     * Resolves to "/auth/AuthSelectCarActivity". The car-selection screens are spread over four
     * groups ("/getngo/AccountSelectCarActivity", "/travel/TravelSelectCarActivity",
     * "/drive/DriveSelectCarActivity" and this one), so pick the constant that matches the flow
     * you are in.
     */
    public static final String ACTIVITY_AUTH_SELECT_CAR = GROUP_AUTH + "/AuthSelectCarActivity";

    //充电
    private static final String GROUP_EVCOS = "/evcos";

    //充电-查询
    public static final String ACTIVITY_EVCOS_SEARCH = GROUP_EVCOS + "/EvcosSearchActivity";
    //外接二维码
    public static final String ACTIVITY_QR_CODE = GROUP_EVCOS + "/QrCodeActivity";
    //站点信息
    public static final String ACTIVITY_EVCOS_STATION_LIST = GROUP_EVCOS + "/EvcosStationListActivity";
    /**
     * Resolves to "/evcos/EvcosStationDetailActivity", next to the station-list route above it in
     * the same group.
     */
    public static final String ACTIVITY_EVCOS_STATION_DETAIL = GROUP_EVCOS + "/EvcosStationDetailActivity";

    /**
     * Resolves to "/evcos/EvcosRatingListActivity". It is a separate path from
     * ACTIVITY_EVCOS_RATING, which resolves to "/evcos/EvcosRatingActivity".
     */
    public static final String ACTIVITY_EVCOS_RATING_LIST = GROUP_EVCOS + "/EvcosRatingListActivity";
    //    评论界面
    public static final String ACTIVITY_EVCOS_RATING = GROUP_EVCOS + "/EvcosRatingActivity";

    //规划路线
    public static final String ACTIVITY_ROUTE_PLANNING = GROUP_EVCOS + "/RoutePlanningActivity";
    //规划路线 选站
    public static final String ACTIVITY_ROUTE_POINT_SELECT = GROUP_EVCOS + "/RoutePointSelectActivity";
    //反馈
    public static final String ACTIVITY_FEEDBACK = GROUP_EVCOS + "/FeedbackActivity";
    //个人中心-最近充电信息
    public static final String ACTIVITY_EVCOS_RECENT_CHARGING_INFORMATION = GROUP_EVCOS + "/EvcosRecentChargingInformationActivity";
    //预授权开通
    public static final String ACTIVITY_EVCOS_PRE_AUTH_OPEN = GROUP_EVCOS + "/PreAuthOpenActivity";
    //预授权结果
    public static final String ACTIVITY_EVCOS_PRE_AUTH_RESULT = GROUP_EVCOS + "/PreAuthResultActivity";
    //充电-充电
    public static final String ACTIVITY_CHARGING = GROUP_EVCOS + "/ChargingActivity";
    //充电-开启充电
    public static final String ACTIVITY_START_CHARGE = GROUP_EVCOS + "/StartChargeActivity";
    //充电-支付确认
    public static final String ACTIVITY_EVCOS_PAY_CONFIRM = GROUP_EVCOS + "/EvcosPayConfirmActivity";
    /**
     * Resolves to "/evcos/PreAuthAmountDetailActivity". Its screen segment has no Evcos prefix,
     * unlike most routes in this block, but the group still places it under "/evcos".
     */
    public static final String ACTIVITY_EVCOS_PRE_AUTH_AMOUNT = GROUP_EVCOS + "/PreAuthAmountDetailActivity";
    //    充电订单详情
    public static final String ACTIVITY_EVCOS_ORDER_DETAIL = GROUP_EVCOS + "/EvcosOrderDetailActivity";
    //    充电支付结果
    public static final String ACTIVITY_EVCOS_PAY_RESULT = GROUP_EVCOS + "/EvcosPayResultActivity";
    //    输入设备id
    public static final String ACTIVITY_INPUT_DEVICE_ID = GROUP_EVCOS + "/InputDeviceIdActivity";

}

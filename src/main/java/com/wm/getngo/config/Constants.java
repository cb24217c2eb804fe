/*
 * Holds app-wide configuration values: storage and skin image paths, city codes, time spans in
 * milliseconds, intent extra keys, and the string codes for pay types, order types, order states,
 * deposit states and push types. Most fields are static final values set from literals. The
 * compiler copies these into callers, so reading one never loads this class. Touching any computed
 * field, such as a path or AUTH_CITY_CODE, runs the static initializer. That initializer calls
 * DataUtil, Environment, MyApplication and ExternalStorage in declaration order. Four fields are
 * not final and can be reassigned at runtime.
 */
package com.wm.getngo.config;

import android.os.Environment;

import com.wm.getngo.MyApplication;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.zip.ExternalStorage;

import java.io.File;

public class Constants {

    /**
     * Read from DataUtil's location info once, when the class is first initialized, and not
     * updated by anything in this file after that. If getLocInfo() throws here, the first access
     * fails with ExceptionInInitializerError and every later access to a computed field fails with
     * NoClassDefFoundError.
     */
    public static String AUTH_CITY_CODE = DataUtil.getLocInfo().getOriginalCityCode();  // 空车认证区域
    /**
     * Starts as "000000" even though CITY_DEFAULT_CODE is declared further down. A static final
     * String set from a literal is a compile-time constant, so its value is already in place when
     * this initializer runs.
     */
    public static String TRAVEL_CITY_CODE = Constants.CITY_DEFAULT_CODE;  //巡游用车区域

    /**
     * Not final, so callers read its current value on each access. Compare it with equals, since
     * it is a String.
     */
    public static String MAP_COORDINATE_SYSTEM_BD09 = "BD09";//地图坐标系统

    //违章类型名称
    public static final String[] WEIZHANG_TYPE_NAME = {"\u95ef\u7ea2\u706f", "\u8d85\u901f", "\u8fdd\u7ae0\u505c\u8f66",
            "\u8fdd\u53cd\u4ea4\u901a\u6807\u793a\u7ebf\u6307\u793a", "\u9152\u9a7e", "\u5176\u4ed6"};

    /**
     * Concatenation uses the File's path, giving "<external root>/GetnGoApp" with no trailing
     * slash. This is why each sub-directory below begins with "/".
     */
    public static final String BASE_DIR = Environment.getExternalStorageDirectory() + "/GetnGoApp";//根目录

    /**
     * Ends with a slash so a file name can be appended directly, for example CACHE_DIR + "a.jpg"
     * gives "<external root>/GetnGoApp/cache/a.jpg".
     */
    public static final String CACHE_DIR = BASE_DIR + "/cache/";//缓存
    /**
     * Gives "<external root>/GetnGoApp/picture/". OTHER_PIC_DIR is declared at the bottom but is a
     * literal constant, so its value is ready here.
     */
    public static final String PIC_DIR = BASE_DIR + Constants.OTHER_PIC_DIR;//图片
    public static final String DOWNLOAD_DIR = BASE_DIR + "/download/";//下载

    /**
     * 皮肤相关
     */
    public static final File SKIN_FILE = ExternalStorage.getSDCacheDir(MyApplication.getContext(),Constants.DOWNLOAD_SKIN_ZIP_NAME);//图片资源缓存
    /**
     * Joins SKIN_FILE's path with "/GETnGO_theme_source/Android". SKIN_FILE must already be set,
     * which the declaration order above guarantees. If getSDCacheDir returned null, getPath()
     * would throw here and fail initialization of the whole class.
     */
    public static final File SKIN_PIC_FILE = new File(SKIN_FILE.getPath() + Constants.DOWNLOAD_SKIN_PIC_DIR);//图片
    /**
     * Concatenating a File with a String uses File.toString(), which equals getPath(). The result
     * is "<SKIN_PIC_FILE path>/netcar_location_car.png", and every skin name below is built the
     * same way.
     */
    public static final String SKIN_NETCAR_LOCATION_CAR = SKIN_PIC_FILE + "/netcar_location_car.png";


    /**
     * A sibling of SKIN_PIC_FILE under the same skin root, ending in "/GETnGO_theme_source/iOS".
     */
    public static final File SKIN_IOS_PIC_FILE = new File(SKIN_FILE.getPath() + Constants.DOWNLOAD_SKIN_IOS);//ios图片
    /**
     * Lives in the iOS folder. SKIN_HOME_TITLEBAR_PIC_NAME uses the same file name,
     * home_nav_bgImage.png, but in the Android folder, so the two paths differ.
     */
    public static final String SKIN_HOME_IOS_TITLE_BG = SKIN_IOS_PIC_FILE + "/home_nav_bgImage.png";//首页标题背景
    public static final String SKIN_HOME_IOS_TITLE = SKIN_IOS_PIC_FILE + "/home_nav_center_w375.png";//首页标题


    /**
     * A JSON file kept beside the images, not a picture.
     */
    public static final String SKIN_COLOR_NAME = SKIN_PIC_FILE + "/color.json";//首页字体颜色资源
    /**
     * Each N/P pair from here down names the "normal" and "helight" file of the same icon. The two
     * paths differ only in that suffix.
     */
    public static final String SKIN_HOME_ACCOUNT_N_PIC_NAME = SKIN_PIC_FILE + "/home_nav_left_normal.png";//首页账户
    public static final String SKIN_HOME_ACCOUNT_P_PIC_NAME = SKIN_PIC_FILE + "/home_nav_left_helight.png";//首页账户
    public static final String SKIN_HOME_MORE_N_PIC_NAME = SKIN_PIC_FILE + "/home_nav_right_normal.png";//首页更多
    public static final String SKIN_HOME_MORE_P_PIC_NAME = SKIN_PIC_FILE + "/home_nav_right_helight.png";//首页更多
    public static final String SKIN_HOME_LOGO_PIC_NAME = SKIN_PIC_FILE + "/home_nav_center.png";//首页log
    public static final String SKIN_HOME_ACTIVITY_ICON_PIC_NAME = SKIN_PIC_FILE + "/charge_topActivity_icon.png";//活动icon顶部弹窗
    public static final String SKIN_HOME_ACTIVITY_BG_PIC_NAME = SKIN_PIC_FILE + "/charge_topActivity_bgImage.png";//活动背景顶部弹窗
    public static final String SKIN_HOME_TITLEBAR_PIC_NAME = SKIN_PIC_FILE + "/home_nav_bgImage.png";//首页标题背景
    public static final String SKIN_HOME_TITLEBAR_MENU_PIC_NAME = SKIN_PIC_FILE + "/home_nav_menuBgImage.png";//首页标题

    public static final String SKIN_GETNGO_N_PIC_NAME = SKIN_PIC_FILE + "/home_getngo_normal.png";//首页回到中心
    public static final String SKIN_GETNGO_P_PIC_NAME = SKIN_PIC_FILE + "/home_getngo_helight.png";//首页回到中心
    public static final String SKIN_LOCATION_N_PIC_NAME = SKIN_PIC_FILE + "/home_location_normal.png";//首页定位
    public static final String SKIN_LOCATION_P_PIC_NAME = SKIN_PIC_FILE + "/home_location_helight.png";//首页定位

    public static final String SKIN_CHARGE_SCAN_N_PIC_NAME = SKIN_PIC_FILE + "/home_charge_scan_normal.png";//首页充电桩详情扫码
    public static final String SKIN_CHARGE_SCAN_P_PIC_NAME = SKIN_PIC_FILE + "/home_charge_scan_helight.png";//首页充电桩详情扫码
    public static final String SKIN_SMALL_SCAN_N_PIC_NAME = SKIN_PIC_FILE + "/home_charge_popScan_normal.png";//首页充电桩弹窗扫码
    public static final String SKIN_SMALL_SCAN_P_PIC_NAME = SKIN_PIC_FILE + "/home_charge_popScan_helight.png";//首页充电桩弹窗扫码


    public static final String SKIN_SEARCH_N_PIC_NAME = SKIN_PIC_FILE + "/home_search_normal.png";//首页搜索
    public static final String SKIN_SEARCH_P_PIC_NAME = SKIN_PIC_FILE + "/home_search_helight.png";//首页搜索

    public static final String SKIN_FILTER_N_PIC_NAME = SKIN_PIC_FILE + "/home_filter_normal.png";//首页筛选
    public static final String SKIN_FILTER_P_PIC_NAME = SKIN_PIC_FILE + "/home_filter_helight.png";//首页筛选

    public static final String SKIN_FILTER_SELECTED_N_PIC_NAME = SKIN_PIC_FILE + "/home_filter_selected_normal.png";//首页筛选
    public static final String SKIN_FILTER_SELECTED_P_PIC_NAME = SKIN_PIC_FILE + "/home_filter_selected_helight.png";//首页筛选


    public static final String SKIN_SELECT_CAR_PIC_NAME = SKIN_PIC_FILE + "/home_choseCar_bgImage.png";//底部选车背景
    public static final String SKIN_TRAVEL_SELECT_CAR_PIC_NAME = SKIN_PIC_FILE + "/home_travel_useCar_normal.png";//巡游底部选车背景


    /**
     * The four charge pile markers differ only in the file suffix: empty, hundred, thousand and
     * ten_thousand.
     */
    public static final String SKIN_POINT_SMALL_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_empty.png";//充电标小logo
    public static final String SKIN_POINT_HUNDRED_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_hundred.png";//充电桩标
    public static final String SKIN_POINT_THOUSAND_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_thousand.png";//充电桩标
    public static final String SKIN_POINT_TEN_PIC_NAME = SKIN_PIC_FILE + "/home_charge_pile_amounts_ten_thousand.png";//充电桩标



    public static final String MAP_CSYS = "bd";//高德地图参数，区分国内外数据

    /**
     * City codes are six-digit strings, so the leading zeros of "000000" survive and matching is
     * by exact text.
     */
    public static final String CITY_DEFAULT_CODE = "000000";//默认城市编码
    public static final String CITY_BEIJING_CODE = "110100";//北京地区编码
    public static final String CITY_SHANGHAI_CODE = "310100";//上海地区编码

    public static final int APP_API_VERSION = 28;//app请求版本号

    /**
     * Not final, so it is not copied into callers at compile time. Each reader sees whatever value
     * was last assigned.
     */
    public static String CUSTOMER_PHONE = "4000000000";

    /**
     * Equals 86,400,000 ms. The L on the last factor makes the product a long.
     */
    public static final long TIME_DAY = 24 * 60 * 60 * 1000L;
    /**
     * Equals 3,600,000 ms.
     */
    public static final long TIME_HOUR = 60 * 60 * 1000L;
    /**
     * Equals 604,800,000 ms.
     */
    public static final long TIME_WEEK = 7 * 24 * 60 * 60 * 1000L;
    /**
     * Equals 60,000 ms.
     */
    public static final long TIME_MINUTE = 60 * 1000L;
    public static final int HOUR = 72;

    //标签通用code
    public static final String TYPE_ONE = "1";//一类
    /**
     * Tag codes are strings "1" to "4" and are compared by text.
     */
    public static final String TYPE_TWO = "2";//二类
    public static final String TYPE_THREE = "3";//三类
    public static final String TYPE_DISCOUNT = "4";//优惠

    //充电站评价详情类型
    public static final int DISCUSS_TYPE_EVCOS = 1; //充电站
    /**
     * DISCUSS_TYPE_ORDER and DISCUSS_TYPE_AUTH are both 0, and DISCUSS_TYPE_EVCOS and
     * DISCUSS_TYPE_STATION are both 1. A receiver therefore cannot tell these pairs apart, and one
     * switch cannot list both members of a pair as case labels.
     */
    public static final int DISCUSS_TYPE_ORDER = 0; //成功订单
    public static final int DISCUSS_TYPE_SHARE = 2; //分时订单
    public static final int DISCUSS_TYPE_STATION = 1; //找站弹窗
    public static final int DISCUSS_TYPE_TRAVEL = 3; //巡游用车
    public static final int DISCUSS_TYPE_AUTH = 0; //空车认证

    // 评价入口
    public static final int DISCUSS_ENTRANCE_STATION = 1; //充电站订单
    public static final int DISCUSS_ENTRANCE_PAY = 2; //空车认证和分时

    //intent key
    public static final String INTENT_ID = "id";
    /**
     * Each value is the extra's name. Sender and receiver must use the same constant, or the
     * lookup returns nothing.
     */
    public static final String INTENT_PAGE = "page";
    public static final String INTENT_ORDRE_ID = "orderId";
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_TIME = "time";
    public static final String INTENT_NUMBER = "number";
    public static final String INTENT_PRICE = "price";
    public static final String INTENT_SERVICE_VALUE = "serviceValue";
    public static final String INTENT_CHARGING_VALUE = "chargingValue";
    public static final String INTENT_CHARGE = "charge";

    //战标弹框取消订单
    public static final String INTENT_CANCEL_STAIR = "cancelStair";
    public static final String INTENT_CANCEL_ORDER_ID = "cancelOrderID";
    public static final String INTENT_CANCEL_DESC = "cancelDesc";
    public static final String INTENT_CANCEL_SURPLUS_NUM = "cancelSurplusNum";

    //充电站跳转评价
    public static final String INTENT_EVCOS_TYPE = "evcosType";
    /**
     * The key is the exact text "evcosPostion". Use this constant rather than retyping the string.
     */
    public static final String INTENT_EVCOS_POSITION = "evcosPostion";
    public static final String INTENT_EVCOS_SEARCH_FLAG = "evcosPostionSearchFlag";
    public static final String INTENT_EVCOS_DISTANCE = "distance";
    public static final String INTENT_EVCOS_STATION_ID = "stationId";
    public static final String INTENT_EVCOS_EQUIPMENT_ID = "equipmentId";
    public static final String INTENT_EVCOS_ORDER_ID = "evcosOrderId";
    public static final String INTENT_EVCOS_STATION_DETAIL = "stationDetail";

    //充电站跳转地图选择
    public static final String INTENT_EVCOS_STATION_INTENT_DATA = "stationIntentData";

    /**
     * Only "0" and "2" are defined here.
     */
    public static final String NAVI_MODE_DRIVE = "0";//导航模式
    public static final String NAVI_MODE_BIKE = "2";

    /**
     * 用户认证状态
     */
    public static final String USER_AUTH_NO = "0";//未认证
    public static final String USER_AUTH_SUCCESS = "1";//认证通过
    public static final String USER_AUTH_FAILED = "2";//认证失败
    public static final String USER_AUTH_IN_AUDIT = "3";//认证审核中

    /**
     * 支付类型（还车之后支付方式）
     */
    public static final String PAY_TYPE_APP_ALIPAY = "1";//app支付宝
    public static final String PAY_TYPE_APP_WX = "5";//app微信
    public static final String PAY_TYPE_HUIFU_ALIPAY = "23";//汇付支付宝
    public static final String PAY_TYPE_HUIFU_WX = "25";//汇付微信
    public static final String PAY_TYPE_MIX_ALIPAY = "15";//混合支付支付宝
    public static final String PAY_TYPE_MIX_WX = "14";//混合支付微信
    public static final String PAY_TYPE_MIX_HUIFU_ALIPAY = "27";//混合支付hf支付宝
    public static final String PAY_TYPE_MIX_HUIFU_WX = "29";//混合支付hf微信
    public static final String PAY_TYPE_PREPAY = "25";//空车认证灵活走
    public static final String PAY_TYPE_MALL = "26";//积分商城支付

    /**
     * 支付方式（充值）
     */
    public static final String PAY_METHOD_ALI = "1";//支付宝
    public static final String PAY_METHOD_WX = "5";//微信
    public static final String PAY_METHOD_WX_SERVER = "6";//微信 服务器支付
    public static final String PAY_METHOD_COUPON = "10";//优惠券支付
    public static final String PAY_METHOD_PREPAY = "101";//灵活走
    public static final String PAY_METHOD_EVCOS_PREPAY = "201";//EVCOS停车费预付款



    /**
     * 支付订单类型类型
     */
    public static final String PAY_ORDER_TYPE_TRAVEL = "9";//巡游支付费用
    public static final String PAY_ORDER_TYPE_ORDER = "10";//订单支付
    public static final String PAY_ORDER_TYPE_DEFAULT = "11";//订单支付/权益说明页
    public static final String PAY_ORDER_TYPE_DRIVE = "12";//老司机专车
    public static final String PAY_ORDER_TYPE_ZHANGHU = "1";//账户充值
    public static final String PAY_ORDER_TYPE_YAJING = "2";//押金充值
    public static final String PAY_ORDER_TYPE_ZHENGZU = "0";//滞纳金或租金
    public static final String PAY_ORDER_TYPE_SHARE = "3";//分时租赁
    public static final String PAY_ORDER_TYPE_PREPAY = "15";//预付款
    public static final String PAY_ORDER_TYPE_EVCOS = "24";//充电站预付款支付
    public static final String PAY_ORDER_TYPE_INVOICE = "5";//开具发票

    /**
     * 空车认证订单类型
     */
    public static final String ORDER_TYPE_DRIVE = "12";//专车
    /**
     * Order type codes keep their leading zero, so "01" does not equal "1" in a String comparison.
     */
    public static final String ORDER_TYPE_AUTH = "01";//空车认证订单
    public static final String ORDER_TYPE_SHARE = "05";//分时租赁订单
    public static final String ORDER_TYPE_TRAVEL = "06";//巡游订单

    public static final String ORDER_TYPE_NETCAR = "13";//网约车订单(专车订单遗留需要分类)
    public static final String ORDER_TYPE_EVCOS = "09";//充电站订单

    /**
     * 空车认证取车状态
     */
    public static final String WM_ORDER_AUTH_TAKE_CAR = "1";//已取车
    public static final String WM_ORDER_AUTH_USE = "2";//计费中
    public static final String WM_ORDER_AUTH_NONE_REFUND = "9";//退款状态无退款
    /**
     * 空车认证还车状态
     */
    public static final String WM_ORDER_AUTH_FINISH = "4";//已完成 待评价 /超时已确认/超时未确认 五分钟没点已确认
    /**
     * The same digit means different states in different order families. For example, "4" is
     * finished here, auto-cancelled for travel, cancelled for share, and auto-cancelled for drive.
     * Check a state only against the set for that order's type.
     */
    public static final String WM_ORDER_AUTH_CLOSE = "8";//取车后关闭/已关闭 关闭前已经确认过费用 需要退款
    public static final String WM_ORDER_AUTH_REFUNDING = "6";//退款中
    public static final String WM_ORDER_AUTH_REFUND_FINISH = "7";//退款交易完成
    public static final String WM_ORDER_AUTH_OVERTIME = "3";//取车前超时关闭
    public static final String WM_ORDER_AUTH_CANCLE = "5";//取车前人工关闭
    public static final String WM_ORDER_AUTH_RETURN_MANUAL_CANCLE = "10";//还车人工取消
    public static final String WM_ORDER_AUTH_RETURN_AUTO_CANCLE = "11";//还车auto取消
    /**
     * 空车认证支付状态
     */
    public static final String WM_ORDER_AUTH_NO_PAY = "0";//未支付

    /**
     * 违章处理状态
     */
    public static final int STATE_WEIZHANG_DAICHULI = 1; //待处理
    public static final int STATE_WEIZHANG_DAISHENHE = 2; //待审核
    public static final int STATE_WEIZHANG_SHENHE_SUCCESS = 3; //审核通过
    public static final int STATE_WEIZHANG_SHENHE_FAIL = 4; //审核未通过

    /**
     * 分时租赁订单状态
     */
    public static final String WM_ORDER_SHARE_NO_PAY = "2";//未支付 已取车
    public static final String WM_ORDER_SHARE_USE = "1";//计费中
    public static final String WM_ORDER_SHARE_FINISH = "3";//已完成 待评价
    public static final String WM_ORDER_SHARE_CLOSE = "5";//已关闭
    public static final String WM_ORDER_SHARE_TAKE_CAR = "0";//已取车
    public static final String WM_ORDER_SHARE_CANCLE = "4";//取车前人工关闭

    /**
     * 巡游
     */
    public static final String WM_ORDER_TRAVEL_TAKE_CAR = "1";
    public static final String WM_ORDER_TRAVEL_USE = "2";
    public static final String WM_ORDER_TRAVEL_FINISH = "3";
    public static final String WM_ORDER_TRAVEL_NONE_REFUND = "6";
    public static final String WM_ORDER_TRAVEL_NO_PAY = "0";
    public static final String WM_ORDER_TRAVEL_REFUNDING = "5";
    public static final String WM_ORDER_TRAVEL_UPDATE_RETURN_NO_PAY = "12";//更新费用时需要手动支付
    public static final String WM_ORDER_TRAVEL_COST_WAIT_PAY = "14";//费用待支付 线上异常取消
    public static final String WM_ORDER_TRAVEL_REFUND_FINISH = "7";//退款交易完成
    public static final String WM_ORDER_TRAVEL_CLOSE = "8";//还车后关闭
    public static final String WM_ORDER_TRAVEL_OVERTIME = "9";//取车前超时关闭
    public static final String WM_ORDER_TRAVEL_CANCLE = "11";//取车前人工关闭 已取消
    public static final String WM_ORDER_TRAVEL_RETURN_NO_PAY = "10";//人工取消
    public static final String WM_ORDER_TRAVEL_AUTO_CANCLE = "4";//auto取消
    public static final String WM_ORDER_TRAVEL_OVER_STOP_NO_PAY = "13";//还车关闭后超时未支付
    /**
     * A four-character code, unlike the one- and two-digit codes above.
     */
    public static final String WM_ORDER_TRAVEL_START = "0401";//已取车，自动开车成功


    /**
     * 专车订单状态
     */
    //订单状态
    public static final String WM_ORDER_DRIVE_TAKE_CAR = "1";//进行中
    public static final String WM_ORDER_DRIVE_USE = "2";//服务中
    public static final String WM_ORDER_DRIVE_FINISH = "3";//已完成 待评价
    public static final String WM_ORDER_DRIVE_OVERTIME = "7";//无人接单
    public static final String WM_ORDER_DRIVE_RETURN_AUTO_CANCLE = "4";//还车auto取消
    public static final String WM_ORDER_DRIVE_RETURN_MANUAL_CANCLE = "5";//还车人工取消
    public static final String WM_ORDER_DRIVE_CLOSE = "6";//已关闭
    public static final String WM_ORDER_DRIVE_NO_PAY = "0";//未支付
    public static final String WM_ORDER_DRIVE_OVERTIME_NOPAY = "8";//无人接单超时未支付


    //用户审核状态
    public static final String USER_VERIFY_DAISHENHE = "0";//待审核
    public static final String USER_VERIFY_TONGGUO = "1";//审核通过
    /**
     * "-1" is a string value, not a number.
     */
    public static final String USER_VERIFY_WEI_TIJIAO = "-1";//未提交
    public static final String USER_VERIFY_WEI_TONGGUO = "2";//审核未通过



    /**
     *
     * 用户押金状态
     */
    public static final String USER_YAJIN_DONGJIE = "1";//冻结
    public static final String USER_YAJIN_XIANZHI = "2";//限制
    public static final String USER_YAJIN_TUIKUANZHONG = "3";//退款中
    public static final String USER_YAJIN_TUIKUANWANCHENG = "4";//退款完成
    public static final String USER_YAJIN_SHENHEZHONG = "6";//押金审核中
    public static final String USER_YAJIN_YIJIAO = "0";//已交押金
    /**
     * Both "-1" and "5" mean no deposit is paid; they differ only by whether one was paid before.
     */
    public static final String USER_YAJIN_WEIJIAO = "-1";//未交押金
    public static final String USER_YAJIN_WEIJIAO_CENGJIAOGUO = "5";//未交押金(曾经交过)
    public static final String USER_YAJIN_ALIPAY_AUTH = "10";// 支付宝免押用户
    public static final String USER_YAJIN_ALIPAY_THAW = "11";// 支付宝免押用户解冻

    /**
     * Push types are matched as exact strings, so "2" and "25" are different codes.
     */
    public static final String PUSH_TYPE_0 = "0";//存草稿
    public static final String PUSH_TYPE_1 = "1";//充值成功
    public static final String PUSH_TYPE_2 = "2";//开始计费
    public static final String PUSH_TYPE_3 = "3";//还车后未交接车辆 车辆还未上电
    public static final String PUSH_TYPE_4 = "4";//订单完成 还在待评价状态
    public static final String PUSH_TYPE_5 = "5";//默认会带link 可能不跳转
    public static final String PUSH_TYPE_6 = "6";//信传消息 到聊天详情 带orderId
    public static final String PUSH_TYPE_7 = "7";//押金申请退款 -》 申请订单的详情页
    public static final String PUSH_TYPE_8 = "8";//没有点开车  到车辆使用界面
    public static final String PUSH_TYPE_9 = "9";//车辆纯异常下线推送


    public static final String PUSH_TYPE_10 = "10";//订单纯异常取消
    public static final String PUSH_TYPE_11 = "11";//退款成功
    public static final String PUSH_TYPE_12 = "12";//停车已超时是否继续计费
    public static final String PUSH_TYPE_13 = "13";//还车后两小时未还车
    public static final String PUSH_TYPE_14 = "14";//信传消息 到聊天详情
    public static final String PUSH_TYPE_15 = "15";//订单进行中（包括异常订单）
    public static final String PUSH_TYPE_16 = "16";//电续费支付成功
    public static final String PUSH_TYPE_17 = "17";//费用待支付
    public static final String PUSH_TYPE_18 = "18";//gps故障
    public static final String PUSH_TYPE_20 = "20";//甜橙单点登录
    public static final String PUSH_TYPE_21 = "21";//游记审核
    public static final String PUSH_TYPE_22 = "22";//接单 信传消息 到聊天详情
    public static final String PUSH_TYPE_23 = "23";//运营
    public static final String PUSH_TYPE_24 = "24";//去充值
    public static final String PUSH_TYPE_25 = "25";//拍摄界面
    /**
     * The four-digit codes are separate strings. "2501" is not "25" followed by a suffix in any
     * comparison made by equals.
     */
    public static final String PUSH_TYPE_2501 = "2501";//完好车认证
    public static final String PUSH_TYPE_2502 = "2502";//备用车钥匙
    public static final String PUSH_TYPE_2503 = "2503";//油箱问题
    public static final String PUSH_TYPE_2504 = "2504";//车外问题
    public static final String PUSH_TYPE_2506 = "2506";//异响认证
    public static final String PUSH_TYPE_2507 = "2507";//牌照问题认证
    public static final String PUSH_TYPE_2508 = "2508";//电池续航
    public static final String PUSH_TYPE_2509 = "2509";//控车异常
    public static final String PUSH_TYPE_2511 = "2511";//误过夜认证--已还车
    public static final String PUSH_TYPE_2513 = "2513";//车门车窗天窗问题认证--已还车
    public static final String PUSH_TYPE_2601 = "2601";//金刚未安装--已取车
    public static final String PUSH_TYPE_2602 = "2602";//备用钥匙--已取车
    public static final String PUSH_TYPE_2603 = "2603";//油箱问题--已取车
    public static final String PUSH_TYPE_2604 = "2604";//车外问题--已取车
    public static final String PUSH_TYPE_2605 = "2605";//电池续航问题--已取车
    /**
     * These four literals are used by initializers higher up. As compile-time constants, their
     * values exist before any initializer runs. If one became a computed expression, the earlier
     * lines would read it as null and build paths such as ".../null".
     */
    public static final String DOWNLOAD_SKIN_PIC_DIR = "/GETnGO_theme_source/Android";//图片资源名称
    public static final String DOWNLOAD_SKIN_IOS = "/GETnGO_theme_source/iOS";//图片资源名称
    public static final String DOWNLOAD_SKIN_ZIP_NAME = "skin";//下载皮肤资源命名
    /**
     * Starts and ends with a slash, so BASE_DIR + OTHER_PIC_DIR has exactly one separator on each
     * side.
     */
    public static final String OTHER_PIC_DIR = "/picture/";//图片资源名称
}

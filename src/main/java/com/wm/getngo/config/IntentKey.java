/*
 * Holds the string keys that screens use to pass values to one another as Android Intent extras,
 * so that the sender's put and the receiver's get use the same literal. All the values are
 * distinct strings, so any two of these keys can share one Intent without overwriting each other.
 * A key fixes only the name of the extra. The sender and receiver must still agree on its value
 * type. Reading under the wrong key or the wrong type gets no value back.
 */
package com.wm.getngo.config;

/**
 * intent传值key 写在这
 */
public class IntentKey {

    /**
     * These generic keys carry no screen-specific prefix, so what the extra means depends on which
     * screen reads it.
     */
    public static final String INTENT_TYPE = "type";
    public static final String INTENT_ORDER = "order";
    public static final String INTENT_CODE = "code";

    public static final String INTENT_ORDER_PARAM_INFO = "orderParamInfo";
    /**
     * INTENT_ORDER_ID ("orderId") and INTENT_ORDER_CODE ("orderCode") are separate extras. A
     * sender that puts one while the receiver reads the other leaves the receiver with nothing,
     * which for a String extra comes back as null.
     */
    public static final String INTENT_ORDER_ID = "orderId";
    public static final String INTENT_ORDER_CODE = "orderCode";
    public static final String INTENT_FROM_ADDRESS = "fromAddress";
    public static final String INTENT_FROM_ADDRESS_DETAIL = "fromAddressDetail";
    public static final String INTENT_TO_ADDRESS = "toAddress";
    public static final String INTENT_TO_ADDRESS_DETAIL = "toAddressDetail";
    /**
     * The three pre-auth keys are separate extras for amount, expiration and success. A screen
     * that needs all three must receive each one on its own.
     */
    public static final String INTENT_PRE_AUTH_AMOUNT = "preAuthAmount";
    public static final String INTENT_PRE_AUTH_EXPIRATION = "preAuthExpiration";
    public static final String INTENT_PRE_AUTH_SUCCESS = "preAuthSuccess";
    public static final String INTENT_URL = "url";
    //注册,修改手机号
    public static final String INTENT_PHONE = "phone";

    //首页
    public static final String INTENT_CITY_CODE = "cityCode";

    //旅行机构列表
    public static final String INTENT_SELECT_ADDRESS_UID = "selectAddressUid";
    public static final String INTENT_SELECT_ADDRESS = "selectAddress";
    public static final String INTENT_SELECT_BRANCH = "selectBranch";
    public static final String INTENT_SELECT_CITY_NAME = "selectCityName";
    public static final String INTENT_SELECT_ADDRESS_DETAIL = "selectAddressDetail";

    //旅行机构
    //经度
    public static final String INTENT_SELECT_LNG = "selectLng";
    //纬度
    public static final String INTENT_SELECT_LAT = "selectLat";

    //地图选点
    public static final String INTENT_FROM_LATLNG = "fromLatLng";
    public static final String INTENT_TO_LATLNG = "toLatLng";
    /**
     * Each endpoint of a trip is described by three separate keys (Bno, name, type). So a from/to
     * pair uses six extras, plus INTENT_FROM_LATLNG and INTENT_TO_LATLNG when coordinates are sent
     * as well.
     */
    public static final String INTENT_FROM_BNO = "fromBno";
    public static final String INTENT_FROM_NAME = "fromName";
    public static final String INTENT_FROM_TYPE = "fromType";
    public static final String INTENT_TO_BNO = "toBno";
    public static final String INTENT_TO_NAME = "toName";
    public static final String INTENT_TO_TYPE = "toType";
    public static final String INTENT_SELECT_BNO = "selectBno";
    public static final String INTENT_LATLNG = "latLng";
    public static final String INTENT_ORDER_TYPE = "orderType";

    //旅行预订
    public static final String INTENT_ADDRESS_START_TIME = "addressStartTime";
    public static final String INTENT_ADDRESS_END_TIME = "addressEndTime";
    public static final String INTENT_ADDRESS_DETAIL = "addressDetail";

    //车型参数 预订也使用
    public static final String INTENT_CAR_MODEL = "carModel";

    //旅行订单
    public static final String INTENT_START_TIME = "startTime";
    public static final String INTENT_END_TIME = "endTime";
    public static final String INTENT_PICK_TIME = "pickTime";
    public static final String INTENT_RETURN_TIME = "returnTime";
    public static final String INTENT_NIGHT_PRICE = "nightPrice";
    public static final String INTENT_IS_DEDUCIBLE = "isDeducible";
    public static final String INTENT_PICK_BRANCH = "pickBranch";

    public static final String INTENT_SERVICE_ID = "serviceId";

    public static final String INTENT_ORDER_STATUS = "orderStatus";

    //网约车
    public static final String INTENT_VEHICLE_MODEL = "vehicleModel";
    public static final String INTENT_VEHICLE_PLATE = "vehiclePlate";
    /**
     * Here the string values ("vno", "vin", "deviceId", "authcode", "aopid") drop the vehicle
     * wording found in the constant names. Code that writes the literal by hand has to match these
     * values exactly.
     */
    public static final String INTENT_VEHICLE_VNO = "vno";
    public static final String INTENT_VEHICLE_VIN = "vin";
    public static final String INTENT_VEHICLE_DEVICEID = "deviceId";
    public static final String INTENT_VEHICLE_AUTHCODE = "authcode";
    public static final String INTENT_VEHICLE_AOPID = "aopid";

    public static final String INTENT_INVITE_FRIEND = "inviteFriend";

    public static final String INTENT_COUPON_ID = "couponId";

    public static final String INTENT_CITY_LIST = "cityList";

    public static final String INTENT_IMG_LIST = "imgList";

    public static final String INTENT_RETURN_BRANCH = "returnBranch";

    /**
     * The value "vehicleListInfo" differs from the constant's name. A key typed out from the name,
     * such as "vehicleInfo", would not match it.
     */
    public static final String INTENT_VEHICLE_INFO = "vehicleListInfo";

}

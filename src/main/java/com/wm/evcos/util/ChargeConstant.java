package com.wm.evcos.util;

/**
 * the class to describe the Constants of charge
 */
public class ChargeConstant {

    /**
     * 卡折扣类型
     */
    public static final String CHARGE_DISCOUNT_TYPE_0 = "0";

    /**
     * 卡折扣类型
     */
    public static final String CHARGE_DISCOUNT_TYPE_COCO = "9911199111";

    /**
     * 卡等级类型 : 免费卡
     */
    public static final String CHARGE_FREE_CARD_TYPE = "3";

    /**
     * 地图显示为省级
     */
    public static final float MAP_DISPLAY_PROVINECE_LEVEL = 7f;

    /**
     * 地图显示为市级
     */
    public static final float MAP_DISPLAY_CITY_LEVEL = 12f;

    /**
     * 未开放电站的id
     */
    public static final String STATION_NOT_OPEN_ID = "notOpenStation";


}

/*
 * Pairs mUpdateCode, one of the action strings below, with an mBundle keyed by DATA_EXTEND_KEY.
 * LOCATION_BTN_CLICK has the same text as the constant of that name in ChangeMainUIEvent.
 */
package com.wm.evcos.pojo.event;

import android.os.Bundle;

/**
 * 路线规划的场景还需要做 页面刷新
 */
public class PageRoutePlanningUpdateUIEvent {

    public static String LOCATION_BTN_CLICK = "location_btn_click";//定位按钮点击
    public static String STATION_MAKER_CLICK = "station_maker_click";//站点标记点击
    public static String MAP_CLICK = "map_click";


    public static String DATA_EXTEND_KEY = "PageRoutePlanningUpdateUIEvent_bundle_data_extend_key";
    public Bundle mBundle; // 页面跳转携带的数据
    public String mUpdateCode;


}

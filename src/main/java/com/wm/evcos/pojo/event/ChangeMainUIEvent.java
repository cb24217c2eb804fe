/*
 * Event that tells the map page which view change to make. mUpdateCode holds one of the string
 * constants below, mBundle carries any extra data under DATA_KEY or DATA_EXTEND_KEY, and view can
 * refer to the View involved. The constants are static but not final, so any code can reassign
 * them.
 */
package com.wm.evcos.pojo.event;

import android.os.Bundle;
import android.view.View;

/**
 * 切换地图上各个view的显示状态(参数)
 */
public class ChangeMainUIEvent {

    public static String TAB_EVCOS = "tab_change";//tab切到evcos

    public static String LOCATION_BTN_CLICK = "location_btn_click";//定位按钮点击
    public static String SEARCH_BTN_CLICK = "search_btn_click";//搜索按钮点击
    public static String PATH_PLAN_BTN_CLICK = "path_plan_btn_click";//路线规划按钮点击
    public static String HELP_BTN_CLICK= "help_btn_click";//帮助按钮点击

    public static String SELECTED_CLUSTER= "selected_cluster";//聚合点被点击
    public static String SELECTED_STATION= "selected_statison";//站点被点击

    public static String FILTER_BTN_CLICK = "filter_btn_click"; // 筛选按钮点击
    public static String FILTER_PAGE_CONFIRM_CLICK = "filter_page_confirm_btn_click"; // 筛选页面点击确认按钮

    public static String GUIDE_PATH_PLAN = "guide_path_plan";  // 引导路径规划

    /**
     * Both Bundle keys start with the class name, which keeps them apart from the similar
     * DATA_EXTEND_KEY values in PageRoutePlanningUpdateUIEvent and RouteSelectUIEvent.
     */
    public static String DATA_KEY = "ChangeMainUIEvent_bundle_data_key";
    public static String DATA_EXTEND_KEY = "ChangeMainUIEvent_bundle_data_extend_key";



    public Bundle mBundle; // 页面跳转携带的数据
    public String mUpdateCode; // 事件类型
    public View view;

}

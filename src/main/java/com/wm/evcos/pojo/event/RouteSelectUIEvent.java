/*
 * Pairs mEventCode, one of the four SELECT_* strings for start, end, point and cancel, with an
 * mBundle whose payload sits under DATA_EXTEND_KEY.
 */
package com.wm.evcos.pojo.event;

import android.os.Bundle;

/**
 * 路线页面UI显示事件
 */
public class RouteSelectUIEvent {
    public String mEventCode;//事件code

    public static String SELECT_START = "select_start";//选择了起点
    public static String SELECT_END = "select_end";//选择了终点
    public static String SELECT_POINT = "select_point";//选择了途径点
    public static String SELECT_CANCEL= "select_cancel";//取消了选择

    public static String DATA_EXTEND_KEY = "RouteSelectUIEvent_bundle_data_extend_key";
    public Bundle mBundle; // 页面跳转携带的数据
}

/*
 * Update event for the return-car net point view, pairing one of the codes below with an optional
 * Bundle whose extra data sits under DATA_EXTEND_KEY.
 */
package com.wm.travel.ui.event;

import android.os.Bundle;

public class ImmediateReturnCarNetPointUpdateUIEvent {
    public String mUpdateCode;
    public Bundle mBundle;

    //更新码
    public static String NET_POINT_MAKER_CLICK = "net_point_maker_click";
    public static String LOCATION_BTN_CLICK = "location_btn_click";
    public static String MAP_CLICK = "map_click";

    //扩展信息key
    public static String DATA_EXTEND_KEY = "ImmediateReturnCarNetPointUpdateUIEvent_bundle_data_extend_key";

}

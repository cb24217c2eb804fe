/*
 * Update event for the immediate main screen, pairing an update code with an optional Bundle and
 * the mIsGetNetPoint text.
 */
package com.wm.travel.ui.event;

import android.os.Bundle;

public class ImmediateMainUpdateUIEvent {
    public String mUpdateCode;
    public Bundle mBundle;

    //更新码
    public static String NET_POINT_MAKER_CLICK = "net_point_maker_click";
    public static String LOCATION_BTN_CLICK = "location_btn_click";
    public static String MAP_CLICK = "map_click";
    public static String AUTO_UPADTE_NET_POINT = "";
    public String mIsGetNetPoint;

    //扩展信息key
    public static String DATA_EXTEND_KEY = "ImmediateReturnCarNetPointUpdateUIEvent_bundle_data_extend_key";

}

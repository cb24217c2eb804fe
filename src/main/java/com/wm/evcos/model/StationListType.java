/*
 * String codes for station list types, plus a lookup that turns a code into its localized label.
 */
package com.wm.evcos.model;

import android.content.Context;

import com.wm.getngo.R;

public class StationListType {

    public static final String RECOMMENT = "RECOMMEND";// 为你推荐
    public static final String MORE_AVAILABLE_STATION = "CHARGE_SUFFICIENT";// 空闲站点多
    public static final String RECENT_GO = "GO_RECENTLY";// 最近去过
    public static final String PRICE_FIRST = "PRICE_PRIOR";//  价格优先
    public static final String DISTANCE_FIRST = "DISTANCE_PRIOR";// 距离优先

    /**
     * Matches the code exactly and case-sensitively; an unknown code such as "recommend" falls
     * back to the distance-first label, and a null type throws because equals is called on it.
     */
    public static String getStaticonLstTypeStrByType(Context context,String type){
        // Default for unmatched codes, which makes the DISTANCE_FIRST branch only restate it.
        int typeResId = R.string.station_list_type_ditance_first;
        if(type.equals(StationListType.RECENT_GO)){
            typeResId = R.string.station_list_type_recent_go;
        }else if(type.equals(StationListType.RECOMMENT)){
            typeResId = R.string.station_list_type_recommend;
        }else if(type.equals(StationListType.MORE_AVAILABLE_STATION)){
            typeResId = R.string.station_list_type_more_available_station;
        }else if(type.equals(StationListType.PRICE_FIRST)){
            typeResId = R.string.station_list_type_price_first;
        }else if(type.equals(StationListType.DISTANCE_FIRST)){
            typeResId = R.string.station_list_type_ditance_first;
        }
        return context.getString(typeResId);
    }
}

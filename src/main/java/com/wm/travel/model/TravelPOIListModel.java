/*
 * Wraps the list of AuthVehiclePointInfo places returned near the map centre.
 */
package com.wm.travel.model;

import com.wm.getngo.pojo.AuthVehiclePointInfo;

import java.util.List;

/**
 * 地图中心附近可上门服务的地点
 */
public class TravelPOIListModel {
    private List<AuthVehiclePointInfo> pois;

    public List<AuthVehiclePointInfo> getPois() {
        return pois;
    }
}

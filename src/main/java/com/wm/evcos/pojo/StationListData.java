/*
 * Serializable summary of one charging station: its coordinates, online flag, free connector
 * counts, distance and a list of time-fee entries.
 */
package com.wm.evcos.pojo;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;

public class StationListData implements Serializable{
    public String notOpenStation;
    public String stationId;
    public String stationName;
    public double stationLat;
    public double stationLng;
    public String evcosType;
    public int stationOnLine;	//0:离线 1:在线
    public int availableCount;	//空闲总数
    public int quickFreeCount;	//直流空闲数
    public int slowFreeCount;	//交流空闲数
    public double distance;
    public String timeAgo;
    public ArrayList<ChargerStationDetail.TimeFee> time;

    /**
     * Builds a new LatLng from the latitude and longitude fields on every call, so later edits to
     * those fields show up in the next result.
     */
    public LatLng getPosition() {
        return new LatLng(stationLat, stationLng);
    }


}

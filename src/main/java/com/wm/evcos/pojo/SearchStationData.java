package com.wm.evcos.pojo;

import java.io.Serializable;

public class SearchStationData implements Serializable {
    public String stationId;
    public String stationName;	//站点名称
    public String evcosType;	//01:宏睿，02:宏睿小鱼，03:特来电，
    /**
     * This class does not fix the distance unit.
     */
    public double distance;	//推荐 距离
    /**
     * An int flag rather than a boolean. Only 0 and 1 are described.
     */
    public int stationOnLine;	//是否有在线充电桩（不展示） 0:离线,1:在线
    public int availableCount;	//空闲总数
    public int quickFreeCount;	//直流空闲数
    public int slowFreeCount;	//交流空闲数
    public double stationLat;
    public double stationLng;
    public String address;	//地址
    public double totalAmount;	//电费 + 服务费 + 停车费（根据充电时间 显示折扣后的价格）
}

package com.wm.evcos.pojo;

public class StationCollect {

    public String stationId;  //充电站ID
    public String stationName; //充电站名称
    public String businessHours; //营业时间
    public String serviceFee;  //服务费
    public String electricityFee; //电费
    public String parkFree; //停车费（中文）
    public double stationLat; //纬度
    public double stationLng; //经度
    public int equipmentTotal; //设备总数
    /**
     * Nothing here ties the free counts to their totals, so each one is set independently.
     */
    public int equipmentUnUse;  //空闲设备总数
    public int fastCount; //直流总数
    public int fastFreeCount; //直流空闲数
    public int slowCount; //交流总数
    public int slowFreeCount; //交流空闲数
    public int notSatisfy; //  不满意评论数目
    public int satisfy; //满意评论数目
    public String operatorName; //运营商名称
    /**
     * One int encodes both the page and whether a dialog was shown, using values 0 to 4.
     */
    public int stationType; //	0:首页未收藏未弹框 ,1:首页，2:首页提醒弹框，3:充电结束,4:充电结束弹框

}

package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * Serializable without an explicit serialVersionUID, so renaming or retyping fields breaks reading
 * copies that were serialized earlier.
 */
public class StartChargingInfo implements Serializable{

    public String stationName;

    public String stationAddress;

    public String electrivityFee;//电费

    public String serviceFee;//服务费

    public String totalFee ;//老的模式的停车费

    public String serviceTel;



    /**
     * The total is a double while the separate fees are strings, and nothing here keeps them in
     * sync.
     */
    public double totalMoney;//总计费用（电费+服务费+停车费）


    public long startTime;//开始时间


    public double totalPower;//总电量

    public int chargeRate;//充电完成百分比

    public String connectorId;//枪id

    public String evcosType;//是宏睿还是特来电 （若是特来电停止充电需要添加个DCID，设备id，枪id）

    public String equipmentCode;//设备编号 用于停止充电提交的设备id

    public int chargeStatus;//充电状态

    public String resultChargingOrderStatus;//充电中。充电完成待出车  订单状态回传信息


    public String orderNo;//订单号（下单充电成功之后服务端返回用于查询充电信息）（换的模式用户，不用查询充电数据）
    public String stopReasonStr;//停止充电的原因

    public String discountType;


    public String stationId;


}

/*
 * Holds one charging order offered for invoicing. Station, equipment, operator and order
 * identifiers are Strings, the energy amount and money figures are floats, the time stamps are raw
 * Strings, and there is an isSelect flag. Besides plain accessors, getOrderTimeForInvoice passes
 * orderTime through DateUtils.formatTimes without changing the stored field, and toString prints
 * every field declared in this class. No field is computed from another, so each setter affects
 * only its own getter.
 */
package com.wm.getngo.pojo;

import com.wm.getngo.util.DateUtils;

public class InvoiceEvcosInfo extends BaseInfo {
    private String stationCode;
    private String goods_name;
    private String orderNo;
    private String orderId;
    //消息code: 退款1,开票2,订单3
    private String goods_code;
    private String userId;
    private String operatorName;
    private String equipmentId;
    //服务金额<--订单消息 0
    private float orderValue;
    //充电站地址
    private String stationAddress;
    //交流:AC,直流:DC
    private String equipmentType;
    //总电费 <--订单消息 50.57
    private float elect;
    //服务费 <--订单消息 0.52
    private float serviceValue;
    //下单时间 <--订单消息
    private String orderTime;
    //电量 单位 度
    private float goods_num;
    //充电站名字
    private String stationName;
    //startTime 开始时间 <--订单消息
    private String startTime;
    private String operate_company_code;
    //endTime 结束时间 <--订单消息
    private String endTime;
    private String operate_company_name;
    //支付金额<--订单消息 50.07
    private float chargeValue;
    /**
     * A selection flag kept next to the order data; only isSelect() and setSelect read or write
     * it, and toString includes it.
     */
    private boolean isSelect;

    public String getStationCode() {
        return stationCode;
    }

    public void setStationCode(String stationCode) {
        this.stationCode = stationCode;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * goods_code is a String, so checks against the message codes 1, 2 and 3 need string equality,
     * for example "2".equals(goods_code), not ==.
     */
    public String getGoods_code() {
        return goods_code;
    }

    public void setGoods_code(String goods_code) {
        this.goods_code = goods_code;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getEquipmentId() {
        return equipmentId;
    }

    public void setEquipmentId(String equipmentId) {
        this.equipmentId = equipmentId;
    }

    /**
     * Amounts are floats, which hold about seven significant digits. A value such as 50.07 is
     * stored only approximately, so totals summed over many orders can drift in the last cent and
     * are best rounded before display.
     */
    public float getOrderValue() {
        return orderValue;
    }

    public void setOrderValue(float orderValue) {
        this.orderValue = orderValue;
    }

    public String getStationAddress() {
        return stationAddress;
    }

    public void setStationAddress(String stationAddress) {
        this.stationAddress = stationAddress;
    }

    public String getEquipmentType() {
        return equipmentType;
    }

    public void setEquipmentType(String equipmentType) {
        this.equipmentType = equipmentType;
    }

    /**
     * Returns the stored float as is, with no rounding. Any relation between elect, serviceValue
     * and chargeValue is left to callers, since nothing here derives one from the others.
     */
    public float getElect() {
        return elect;
    }

    public void setElect(float elect) {
        this.elect = elect;
    }

    public float getServiceValue() {
        return serviceValue;
    }

    public void setServiceValue(float serviceValue) {
        this.serviceValue = serviceValue;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    /**
     * As a primitive float, goods_num reads 0.0 when never set, so a missing energy amount looks
     * the same as zero.
     */
    public float getGoods_num() {
        return goods_num;
    }

    public void setGoods_num(float goods_num) {
        this.goods_num = goods_num;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getOperate_company_code() {
        return operate_company_code;
    }

    public void setOperate_company_code(String operate_company_code) {
        this.operate_company_code = operate_company_code;
    }

    /**
     * Start, end and order times are stored as the raw strings received. Only orderTime has a
     * formatting getter, so startTime and endTime reach callers unformatted.
     */
    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getOperate_company_name() {
        return operate_company_name;
    }

    public void setOperate_company_name(String operate_company_name) {
        this.operate_company_name = operate_company_name;
    }

    public float getChargeValue() {
        return chargeValue;
    }

    public void setChargeValue(float chargeValue) {
        this.chargeValue = chargeValue;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    /**
     * Returns a formatted copy of orderTime from DateUtils.formatTimes. getOrderTime still returns
     * the raw string, so code that writes the value back should use that one.
     */
    public String getOrderTimeForInvoice() {
        return DateUtils.formatTimes(orderTime);
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and numbers are not, so a null String prints as
        // 'null' while an unset float prints as 0.0.
        return "InvoiceEvcosInfo{" +
                "stationCode='" + stationCode + '\'' +
                ", goods_name='" + goods_name + '\'' +
                ", orderNo='" + orderNo + '\'' +
                ", orderId='" + orderId + '\'' +
                ", goods_code='" + goods_code + '\'' +
                ", userId='" + userId + '\'' +
                ", operatorName='" + operatorName + '\'' +
                ", equipmentId='" + equipmentId + '\'' +
                ", orderValue=" + orderValue +
                ", stationAddress='" + stationAddress + '\'' +
                ", equipmentType='" + equipmentType + '\'' +
                ", elect=" + elect +
                ", serviceValue=" + serviceValue +
                ", orderTime='" + orderTime + '\'' +
                ", goods_num=" + goods_num +
                ", stationName='" + stationName + '\'' +
                ", startTime='" + startTime + '\'' +
                ", operate_company_code='" + operate_company_code + '\'' +
                ", endTime='" + endTime + '\'' +
                ", operate_company_name='" + operate_company_name + '\'' +
                ", chargeValue=" + chargeValue +
                ", isSelect=" + isSelect +
                '}';
    }
}

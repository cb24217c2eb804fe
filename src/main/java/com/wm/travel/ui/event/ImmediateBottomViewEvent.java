/*
 * Event that names an action on the immediate-rental bottom view by a string tag, with an optional
 * message; the IMMEDIATE_TAG_ constants are the tag values it carries. payType is static, so a
 * single value is shared by every instance and stays set between events rather than travelling
 * with any one of them.
 */
package com.wm.travel.ui.event;

public class ImmediateBottomViewEvent {
    /**
     * 前往付款
     */
    public static final String IMMEDIATE_TAG_PAY = "5_4";
    public static final String IMMEDIATE_TAG_LOCATION = "5_0";
    public static final String IMMEDIATE_TAG_NOW_RESERVE = "5_1";
    public static final String IMMEDIATE_TAG_IMMEDIATE = "5_2";//立即租车
    public static final String IMMEDIATE_TAG_CANCEL_ORDER = "5_3";//取消预约
    public static final String IMMEDIATE_TAG_PAY_SUCCESS = "5_14";//预约付款成功
    public static final String IMMEDIATE_TAG_PAY_TIME_OUT = "5_7";//预约付款超时
    public static final String IMMEDIATE_TAG_SEEK_FLASH_CAR = "5_5";//闪车
    public static final String IMMEDIATE_TAG_SEEK_OPEN_CAR = "5_6";//寻车开门
    public static final String IMMEDIATE_TAG_USE_OPEN_CAR = "5_8";//开锁
    public static final String IMMEDIATE_TAG_USE_CLOSE_CAR = "5_9";//关锁
    public static final String IMMEDIATE_TAG_USE_FNISH_ORDER = "5_10";//结束用车
    public static final String IMMEDIATE_TAG_USE_HONKING_CAR = "5_13";//鸣笛找车
    public static final String IMMEDIATE_TAG_UPDATA_ORDER = "5_15";
    public static final String IMMEDIATE_TAG_REAL_CANCEL_ORDER = "5_16";//取消预约

    /**
     * Public and static, so it can be set through setPayType or assigned directly, and every
     * reader sees the same value whichever event instance it holds.
     */
    public static int payType;
    public static int getPayType() {
        return payType;
    }

    public static void setPayType(int payType) {
        ImmediateBottomViewEvent.payType = payType;
    }


    private String tag;
    private String message;
    /**
     * With this constructor both tag and message stay null until the setters run.
     */
    public ImmediateBottomViewEvent(){}
    public ImmediateBottomViewEvent(String tag){
        this.tag = tag;
    }

    /**
     * The message is an optional extra alongside the tag.
     */
    public ImmediateBottomViewEvent(String tag, String message) {
        this.tag = tag;
        this.message = message;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}

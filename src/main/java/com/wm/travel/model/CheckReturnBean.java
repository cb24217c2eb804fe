/*
 * Return-check result with four flags read through getters: the car is inside the return point,
 * the doors are closed, the engine is off, and the return may go ahead.
 */
package com.wm.travel.model;

/**
 * 还车检查结果
 */
public class CheckReturnBean {
    /** 车辆在还车网点内 */
    private boolean vehIsEntry;
    private boolean doorIsClose;
    private boolean engineIsClose;
    /** 可以还车 */
    private boolean isReturn;

    public boolean isVehIsEntry() {
        return vehIsEntry;
    }

    public boolean isDoorIsClose() {
        return doorIsClose;
    }

    public boolean isEngineIsClose() {
        return engineIsClose;
    }

    public boolean isIsReturn() {
        return isReturn;
    }
}

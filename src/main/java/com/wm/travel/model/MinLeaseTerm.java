/*
 * Read-only status plus start and end date strings; status is a String, so compare it as text.
 */
package com.wm.travel.model;

/**
 * 最短租期检查结果：status 31012 未满最短租期，33204 还车网点无空闲车位
 */
public class MinLeaseTerm {
    private String status;
    private String startDate;
    private String endDate;

    public String getStatus() {
        return status;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }
}

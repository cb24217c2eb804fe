/*
 * One rent-time row: minutes drive the return time, and the booking screen sets checked so that
 * exactly one row is marked.
 */
package com.wm.travel.model;

/**
 * 即时用车的一个租期选项
 */
public class TenancyBean {
    private String name;
    /** 租期分钟数 */
    private int minutes;
    private String price;
    private boolean checked;

    public String getName() {
        return name;
    }

    public int getMinutes() {
        return minutes;
    }

    public String getPrice() {
        return price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}

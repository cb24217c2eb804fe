/*
 * One year label with a selected flag: the constructor fixes the year, while select can be toggled
 * through setSelect.
 */
package com.wm.getngo.pojo;

/**
 * A year of the invoice date picker.
 */
public class YearInfo {
    private String year;
    private boolean select;

    public String getYear() {
        return year;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public YearInfo(String year, boolean select) {
        this.year = year;
        this.select = select;
    }
}

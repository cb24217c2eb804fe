/*
 * Holds an id, name and icon that no method here assigns, plus a select flag, the one field
 * callers can change through setSelect.
 */
package com.wm.getngo.pojo;

/**
 * A car brand or model the user may pick.
 */
public class AccountCarInfo {
    private String id;
    private String name;
    private String icon;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

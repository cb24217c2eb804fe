/*
 * Holds one rating tag: its id and name from the data, plus a select flag that the screen flips
 * through setSelect. The chosen tags can then be gathered by filtering on isSelect.
 */
package com.wm.getngo.pojo;

/**
 * A tag the user may pick when rating an order.
 */
public class EvaluateInfo {
    private String id;
    private String name;
    private boolean select;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}

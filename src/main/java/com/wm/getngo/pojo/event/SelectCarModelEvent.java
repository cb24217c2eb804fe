/*
 * A final field makes this immutable; any model string, including null, passes through unchanged.
 */
package com.wm.getngo.pojo.event;

/**
 * The car model the user picked in AccountSelectCarActivity (its name).
 */
public class SelectCarModelEvent {
    private final String model;

    public SelectCarModelEvent(String model) {
        this.model = model;
    }

    public String getModel() {
        return model;
    }
}

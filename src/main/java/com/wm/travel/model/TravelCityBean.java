/*
 * Serializable city with code and name; the empty constructor leaves both null, and the other sets
 * both once, since no setters exist.
 */
package com.wm.travel.model;

import java.io.Serializable;

/**
 * 租车城市
 */
public class TravelCityBean implements Serializable {

    private String cityCode;
    private String name;

    public TravelCityBean() {
    }

    public TravelCityBean(String cityCode, String name) {
        this.cityCode = cityCode;
        this.name = name;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getName() {
        return name;
    }
}

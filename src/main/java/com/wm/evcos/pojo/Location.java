/*
 * A latitude and longitude pair as two doubles, both 0 when unset.
 */
package com.wm.evcos.pojo;

import java.io.Serializable;

/**
 * A point of a route or a place, Baidu coordinates.
 */
public class Location implements Serializable {
    public double lat;
    public double lng;
}

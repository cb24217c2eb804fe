/*
 * Serializable route record: distance, duration, a traffic_condition code and an ordered list of
 * Step entries.
 */
package com.wm.evcos.pojo.route;

import java.io.Serializable;
import java.util.List;

public class Route implements Serializable {
    public long distance;
    public long duration;
    public int traffic_condition;
    public List<Step> steps;
}

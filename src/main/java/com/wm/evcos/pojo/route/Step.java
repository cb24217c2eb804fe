/*
 * Serializable record for one entry in a Route's step list: distance, duration, a path string,
 * start and end Locations, several integer codes, an instruction string and a list of
 * TrafficCondition entries.
 */
package com.wm.evcos.pojo.route;

import com.wm.evcos.pojo.Location;

import java.io.Serializable;
import java.util.List;

public class Step implements Serializable {
    public long distance;
    public long duration;
    public String path;
    public Location start_location;
    public Location end_location;
    public int direction;
    public int turn;
    public List<TrafficCondition> traffic_condition;
    public String instruction;
    public int leg_index;
    public int road_type;
}

/*
 * Holds one aggregation reply in three possible shapes, and only the field the reply fills is set;
 * the others stay null.
 */
package com.wm.evcos.pojo;

import com.wm.evcos.model.ChargerStation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The charging/aggregation2 reply: province count bubbles, city count bubbles by province code,
 * or the stations of one area.
 */
public class ChargingAggregation implements Serializable {
    public List<ClusterPoint> province;
    /**
     * The key is a province code and the value lists that province's city bubbles.
     */
    public Map<String, ArrayList<ClusterPoint>> cities;
    public List<ChargerStation> stations;
}

/*
 * Serializable pair of int fields, geo_cnt and status, held in a Step's traffic_condition list.
 */
package com.wm.evcos.pojo.route;

import java.io.Serializable;

public class TrafficCondition implements Serializable {
    public int geo_cnt;
    public int status;
}

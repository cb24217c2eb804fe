/*
 * Serializable holder linking an origin and a destination Location to a list of Route objects.
 */
package com.wm.evcos.pojo.route;

import com.wm.evcos.pojo.Location;

import java.io.Serializable;
import java.util.List;

public class RouteResult implements Serializable {
    public Location origin;
    public Location destination;
    public List<Route> routes;
}

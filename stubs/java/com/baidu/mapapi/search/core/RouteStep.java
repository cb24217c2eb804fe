// Stand-in for the Baidu Map SDK's RouteStep: one leg of a route with its points, distance (m) and duration (s).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class RouteStep {

    private final List<LatLng> wayPoints;
    private final int distance;
    private final int duration;
    private final RouteNode entrance;
    private final RouteNode exit;

    protected RouteStep(List<LatLng> wayPoints, int distance, int duration) {
        this.wayPoints = new ArrayList<>(wayPoints);
        this.distance = distance;
        this.duration = duration;
        this.entrance = RouteNode.location(wayPoints.get(0));
        this.exit = RouteNode.location(wayPoints.get(wayPoints.size() - 1));
    }

    public List<LatLng> getWayPoints() {
        return wayPoints;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }

    public RouteNode getEntrance() {
        return entrance;
    }

    public RouteNode getExit() {
        return exit;
    }
}

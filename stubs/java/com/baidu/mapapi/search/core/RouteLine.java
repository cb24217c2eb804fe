// Stand-in for the Baidu Map SDK's RouteLine: a planned route, its steps, total distance (m) and duration (s).
package com.baidu.mapapi.search.core;

import java.util.ArrayList;
import java.util.List;

public class RouteLine<T extends RouteStep> {

    private final RouteNode starting;
    private final RouteNode terminal;
    private final List<T> steps;
    private final int distance;
    private final int duration;

    protected RouteLine(RouteNode starting, RouteNode terminal, List<T> steps) {
        this.starting = starting;
        this.terminal = terminal;
        this.steps = new ArrayList<>(steps);
        // The totals are summed from the steps here, while in the real SDK getDistance and
        // getDuration give the figures of the search reply.
        int d = 0, t = 0;
        for (T step : steps) {
            d += step.getDistance();
            t += step.getDuration();
        }
        this.distance = d;
        this.duration = t;
    }

    public RouteNode getStarting() {
        return starting;
    }

    public RouteNode getTerminal() {
        return terminal;
    }

    public List<T> getAllStep() {
        return steps;
    }

    public int getDistance() {
        return distance;
    }

    public int getDuration() {
        return duration;
    }
}

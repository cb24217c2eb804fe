// Stand-in for the Baidu Map SDK's RoutePlanSearch. Instead of Baidu's route server it answers a straight route
// from the start to the end point: its distance is the great-circle distance and its duration that distance at a
// city driving speed (30 km/h) or a walking speed (4.5 km/h).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RoutePlanSearch {

    static final double DRIVING_METRES_PER_SECOND = 30000 / 3600.0;
    static final double WALKING_METRES_PER_SECOND = 4500 / 3600.0;

    private OnGetRoutePlanResultListener listener;
    private boolean destroyed;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the SDK's server, which plans roads by the option's policy and trafficPolicy, this
     * stub reads neither field, so every setting gives the same single straight step.
     */
    public boolean drivingSearch(DrivingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        LatLng from = option.from.location, to = option.to.location;
        DrivingRouteResult result;
        if (from == null || to == null) {
            result = new DrivingRouteResult(SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR, null);
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            int duration = (int) Math.round(distance / DRIVING_METRES_PER_SECOND);
            DrivingRouteLine.DrivingStep step = new DrivingRouteLine.DrivingStep(Arrays.asList(from, to), distance, duration);
            result = new DrivingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(
                    new DrivingRouteLine(RouteNode.location(from), RouteNode.location(to), Collections.singletonList(step))));
        }
        Places.answer(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetDrivingRouteResult(result);
            }
        });
        return true;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        if (destroyed || option == null || option.from == null || option.to == null) {
            return false;
        }
        LatLng from = option.from.location, to = option.to.location;
        WalkingRouteResult result;
        if (from == null || to == null) {
            result = new WalkingRouteResult(SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR, null);
        } else {
            int distance = (int) Math.round(DistanceUtil.getDistance(from, to));
            int duration = (int) Math.round(distance / WALKING_METRES_PER_SECOND);
            List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
            steps.add(new WalkingRouteLine.WalkingStep(Arrays.asList(from, to), distance, duration));
            result = new WalkingRouteResult(SearchResult.ERRORNO.NO_ERROR, Collections.singletonList(
                    new WalkingRouteLine(RouteNode.location(from), RouteNode.location(to), steps)));
        }
        Places.answer(() -> {
            OnGetRoutePlanResultListener l = listener;
            if (!destroyed && l != null) {
                l.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}

/*
 * Implements every route search callback with an empty body, so a listener can subclass it and
 * override only the result it asked for, such as onGetDrivingRouteResult for a driving search.
 */
package com.wm.netcar.util.overlayUtil;

import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;

/**
 * Route search listener that ignores every result; subclasses override the ones they asked for.
 */
public class OnGetRoutePlanResultListenerImp implements OnGetRoutePlanResultListener {

    /**
     * Every callback the interface declares needs a body here; otherwise subclasses would be
     * forced to implement it.
     */
    @Override
    public void onGetWalkingRouteResult(WalkingRouteResult walkingRouteResult) {
    }

    @Override
    public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
    }

    @Override
    public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {
    }

    /**
     * Results that are not overridden are dropped silently, along with any error they report.
     */
    @Override
    public void onGetDrivingRouteResult(DrivingRouteResult drivingRouteResult) {
    }

    @Override
    public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {
    }

    @Override
    public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
    }
}

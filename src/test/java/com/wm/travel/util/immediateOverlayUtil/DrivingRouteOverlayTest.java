/*
 * Checks DrivingRouteOverlay on a Baidu MapView hosted in a Robolectric activity. A
 * RoutePlanSearch between two fixed points hands its driving result, through the listener, to the
 * routeResult field. The overlay then takes the first route line, draws it, fits the map to it,
 * reports distance and duration, and removes what it drew. The expected figures all come from the
 * straight-line distance between the two points, and the line is expected to have just two points.
 */
package com.wm.travel.util.immediateOverlayUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rental map's route job: plan a driving route, draw it, read its km/minutes, fit it on screen, take it off. */
@RunWith(RobolectricTestRunner.class)
public class DrivingRouteOverlayTest {

    /**
     * Set only by the listener's driving callback. It stays null if no driving result arrives by
     * the time the looper is idled.
     */
    private DrivingRouteResult routeResult;

    @Test
    public void plannedRouteIsDrawnMeasuredAndFittedOnTheMap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MapView mapView = new MapView(activity);
        activity.setContentView(mapView);
        // Idling the main looper runs anything the new MapView posted there before the map is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        BaiduMap map = mapView.getMap();

        LatLng from = new LatLng(31.238068, 121.480237);
        LatLng to = new LatLng(31.200843, 121.326940);
        RoutePlanSearch search = RoutePlanSearch.newInstance();
        search.setOnGetRoutePlanResultListener(new OnGetRoutePlanResultListener() {
            public void onGetWalkingRouteResult(WalkingRouteResult r) { }
            public void onGetTransitRouteResult(TransitRouteResult r) { }
            public void onGetMassTransitRouteResult(MassTransitRouteResult r) { }
            public void onGetDrivingRouteResult(DrivingRouteResult r) { routeResult = r; }
            public void onGetIndoorRouteResult(IndoorRouteResult r) { }
            public void onGetBikingRouteResult(BikingRouteResult r) { }
        });
        // The result comes only through the listener, so the idle below is what lets the callback
        // run; assertNotNull fails if it never did.
        search.drivingSearch(new DrivingRoutePlanOption().from(PlanNode.withLocation(from)).to(PlanNode.withLocation(to)));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(routeResult);

        DrivingRouteOverlay overlay = new DrivingRouteOverlay(map);
        // Only the first route line the search returns is drawn and measured.
        overlay.setData(routeResult.getRouteLines().get(0));
        overlay.addToMap();
        // zoomToSpan comes after addToMap; the bound checks further down depend on it having moved
        // the map.
        overlay.zoomToSpan();

        long metres = Math.round(DistanceUtil.getDistance(from, to));
        // Distance is compared in whole kilometres by integer division: 15,900 m gives 15. The
        // duration line divides metres by 8.333 m/s, rounds to seconds and floors to minutes:
        // 15,000 m gives 1800 s, which gives 30.
        assertEquals(metres / 1000, overlay.getRouteDistance());
        // 30 km/h in town: two minutes a kilometre
        assertEquals(Math.round(metres / (30000 / 3600.0)) / 60, overlay.getRouteDuration());
        // The route polyline is expected to be the map's first overlay, holding only the start and
        // end points.
        Polyline line = (Polyline) map.getOverlays().get(0);
        assertEquals(2, line.getPoints().size());
        assertTrue(map.getMapStatus().bound.contains(from));
        assertTrue(map.getMapStatus().bound.contains(to));

        // The map had no overlays before addToMap, so an empty list shows that removal took away
        // everything the overlay added.
        overlay.removeFromMap();
        assertTrue(map.getOverlays().isEmpty());
    }
}

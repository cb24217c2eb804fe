/*
 * Prepares the route the way the route point page does. It fetches a route with stations straight
 * from EvcosApi and stores it in the RouterDataUtil singleton, then launches RoutePlanningActivity
 * with start and end points as extras. The screen draws that stored result on the Baidu MapView as
 * a polyline and station markers. Choosing the no-highway preference asks again and replaces the
 * stored result with a longer route. Tapping a station marker shows its card in the bottom
 * container, and tapping blank map removes it. The singleton is how test and screen share the
 * route, so the result must be stored before launch.
 */
package com.wm.evcos.ui.activity;

import static com.wm.evcos.EvcosTestSupport.startApp;
import static com.wm.evcos.EvcosTestSupport.tap;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.api.EvcosApi;
import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.pojo.route.WMRouteResult;
import com.wm.evcos.ui.view.ChargeStationView;
import com.wm.evcos.util.RouterDataUtil;
import com.wm.evcos.util.routeutil.RouteMapUtil;
import com.wm.getngo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** J6: the route map as the route point page opens it; route, stations, preference, a station's card. */
@RunWith(RobolectricTestRunner.class)
public class RoutePlanningActivityTest {

    /**
     * Same coordinates as the latitude,longitude strings sent in the route request, so the drawn
     * route and the extras agree.
     */
    private static final LatLng FROM = new LatLng(31.243591, 121.509055);
    private static final LatLng TO = new LatLng(31.201103, 121.444200);

    @Before
    public void setUp() {
        startApp();
    }

    /**
     * Builds a point of the search-location type with just a name and position, as a picked
     * suggestion would have.
     */
    private static RoutePointInfo point(String name, LatLng latLng) {
        RoutePointInfo info = new RoutePointInfo();
        info.type = RoutePointInfo.TYPE_SEARCH_LOCATION;
        info.name = name;
        info.latLng = latLng;
        return info;
    }

    /**
     * Filters the map's overlays by class, so polylines and markers can be counted apart.
     */
    private static List<Overlay> overlays(MapView map, Class<?> type) {
        List<Overlay> list = new ArrayList<>();
        for (Overlay o : map.getMap().getOverlays()) {
            if (type.isInstance(o)) {
                list.add(o);
            }
        }
        return list;
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
    }

    @Test
    public void routeWithItsStationsChangesWithThePreferenceAndShowsATappedStation() {
        // blockingFirst makes the request synchronous; the empty string matches the empty
        // route_point_latlng_key extra, and the last argument is the tactics value that the
        // preference change later sends as 1.
        WMRouteResult first = EvcosApi.getInstance().getRouteWithStations("31.243591,121.509055", "31.201103,121.444200", "", 0)
                .blockingFirst().getData();
        RouterDataUtil.getInstance().setRouteResult(first);
        Intent intent = new Intent().putExtra("start_point_key", point("陆家嘴", FROM)).putExtra("end_point_key", point("徐家汇", TO))
                .putExtra("route_point_latlng_key", "").putExtra("route_point_key", new ArrayList<RoutePointInfo>());
        RoutePlanningActivity activity = launch(RoutePlanningActivity.class, intent);
        MapView map = activity.findViewById(R.id.map_view);
        // Drawing happens after launch, so the wait ends once at least one polyline exists.
        waitUntil("route and stations drawn", () -> !overlays(map, Polyline.class).isEmpty());
        assertEquals("陆家嘴", ((TextView) activity.findViewById(R.id.tv_start)).getText().toString());
        List<Marker> stations = new ArrayList<>();
        for (Overlay o : overlays(map, Marker.class)) {
            // Only station markers carry station info under the RouteMapUtil key in their extra
            // bundle; markers without it are not counted.
            if (o.getExtraInfo() != null && o.getExtraInfo().getSerializable(RouteMapUtil.MAKER_INFO_BUNDLE_KEY) != null) {
                stations.add((Marker) o);
            }
        }
        assertEquals(first.stations.size(), stations.size());
        TextView length = activity.findViewById(R.id.tv_route_length);
        String recommended = length.getText().toString();
        // Distance is in metres, shown in kilometres to two decimals; 8532 m would read "8.53公里".
        assertEquals(String.format("%.2f公里", first.path.result.routes.get(0).distance / 1000f), recommended);

        // route preference: no highway, asked again with tactics 1 (a longer road)
        activity.findViewById(R.id.tv_route).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_no_high_speed).performClick();
        // The new route's label is awaited by change, since the reply arrives asynchronously.
        waitUntil("the new route", () -> !recommended.equals(((TextView) activity.findViewById(R.id.tv_route_length)).getText().toString()));
        assertEquals(activity.getString(R.string.path_plan_no_high_speed), ((TextView) activity.findViewById(R.id.tv_route)).getText().toString());
        // The stored result was replaced by the re-request, and its first route is longer than the
        // first request's.
        assertTrue(RouterDataUtil.getInstance().getRouteResult().path.result.routes.get(0).distance > first.path.result.routes.get(0).distance);

        // a station marker: its card; a tap beside it on the blank map closes the card again
        waitUntil("stations redrawn", () -> overlays(map, Marker.class).size() >= stations.size());
        StationListData station = RouterDataUtil.getInstance().getRouteResult().stations.get(0);
        tap(map, station.getPosition());
        FrameLayout bottom = activity.findViewById(R.id.ll_bottom_container);
        // The card is added as the last child of the bottom container.
        waitUntil("the station card", () -> bottom.getChildAt(bottom.getChildCount() - 1) instanceof ChargeStationView);
        ChargeStationView card = (ChargeStationView) bottom.getChildAt(bottom.getChildCount() - 1);
        assertEquals(station.stationName, ((TextView) card.findViewById(R.id.tv_location_name)).getText().toString());
        // 0.05 degrees off in both directions is several kilometres from the station, which lands
        // on blank map.
        tap(map, new LatLng(station.stationLat + 0.05, station.stationLng + 0.05));
        waitUntil("the card closed", () -> card.getParent() == null);
        // Closing the card leaves the stored route in place.
        assertNotNull(RouterDataUtil.getInstance().getRouteResult());
    }
}

/*
 * Works the charging map tab of the home page opened by openHome. At the starting zoom each
 * district station gets one marker, whose default art is then replaced by its operator's icon.
 * Tapping a station shows its card, and tapping blank map removes it. Zoomed out to country level,
 * the map shows one count bubble per province, and tapping one zooms in to city level. Station
 * markers are told from bubbles by their extra info: stations have none, while bubbles carry a
 * bundle with a "code" entry.
 */
package com.wm.evcos.ui.fragment;

import static com.wm.evcos.EvcosTestSupport.markers;
import static com.wm.evcos.EvcosTestSupport.openHome;
import static com.wm.evcos.EvcosTestSupport.tap;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.mapmarker.ChargeIconGenerater;
import com.wm.evcos.ui.view.ChargeStationView;
import com.wm.getngo.R;
import com.wm.getngo.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: the charging map tab of the home page; stations, a station's card, province bubbles. */
@RunWith(RobolectricTestRunner.class)
public class HomeEvcosFragmentTest {

    private MainActivity activity;

    /**
     * Position of station SH001; tapping here opens its card.
     */
    private static final LatLng SH001 = new LatLng(31.241500, 121.505000);

    @Before
    public void setUp() {
        activity = openHome();
    }

    /**
     * Counts markers without extra info, which are the stations; at zoom 6 only bubbles remain, so
     * it returns 0.
     */
    private static int stationMarkers(MapView map) {
        int n = 0;
        for (Marker m : markers(map)) {
            n += m.getExtraInfo() == null ? 1 : 0;
        }
        return n;
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
    }

    @Test
    public void mapLoadsTheAreasStationsShowsATappedOneAndZoomsIntoAProvince() {
        MapView map = activity.findViewById(R.id.bmap_view);
        // zoom 15 at the user: the stations of the district (six in Shanghai), one marker each
        waitUntil("the stations", () -> stationMarkers(map) == 6);
        // each marker's default art gives way to its operator's icon, drawn no smaller than that art
        BitmapDescriptor art = ChargeIconGenerater.getInstance()
                .getDefaltIconBitmapDescriptor(R.drawable.evcos_home_charge_location_default);
        // Compared by reference: a marker still holding the very descriptor returned above counts
        // as not yet replaced.
        waitUntil("the operators' icons", () -> markers(map).stream().noneMatch(m -> m.getIcon() == art));
        for (Marker m : markers(map)) {
            Bitmap icon = m.getIcon().getBitmap();
            // The failure message gives the icon's actual width x height.
            assertTrue(icon.getWidth() + "x" + icon.getHeight(), icon.getWidth() >= art.getBitmap().getWidth()
                    && icon.getHeight() >= art.getBitmap().getHeight());
        }

        tap(map, SH001);
        ViewGroup cardSlot = activity.findViewById(R.id.ll_station_info_container);
        waitUntil("the station card", () -> cardSlot.getChildCount() == 1
                && ((TextView) cardSlot.findViewById(R.id.tv_location_name)).getText().length() > 0);
        assertTrue(cardSlot.getChildAt(0) instanceof ChargeStationView);
        assertEquals("陆家嘴滨江充电站", ((TextView) cardSlot.findViewById(R.id.tv_location_name)).getText().toString());

        // a tap beside it on the blank map closes the card
        tap(map, new LatLng(SH001.latitude + 0.01, SH001.longitude - 0.01));
        waitUntil("the card closed", () -> cardSlot.getChildCount() == 0);

        // zoomed out to the country: a count bubble per province; Shanghai's zooms in to its city
        map.getMap().setMapStatus(MapStatusUpdateFactory.zoomTo(6));
        // Both conditions are needed: no station markers alone would also hold for a map cleared
        // and not yet redrawn.
        waitUntil("province bubbles", () -> stationMarkers(map) == 0 && !markers(map).isEmpty());
        Marker shanghai = null;
        for (Marker m : markers(map)) {
            // Every marker left is a bubble, so its extra info is not null; the bubble with code
            // "310000" is the one kept.
            if ("310000".equals(m.getExtraInfo().getString("code"))) {
                shanghai = m;
            }
        }
        // If no bubble matched, shanghai is still null here and the test fails with an exception.
        tap(map, shanghai.getPosition());
        // Zoom is a float, so the city level 7.1 is matched within 0.01.
        waitUntil("city level", () -> Math.abs(map.getMap().getMapStatus().zoom - 7.1f) < 0.01);
    }
}

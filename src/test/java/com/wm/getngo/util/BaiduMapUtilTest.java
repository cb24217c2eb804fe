/*
 * BaiduMapUtil is a singleton that must be given an app context and have its map and its location
 * client initialised before startLocation. Each fix it reports fills the LocationInfo returned by
 * DataUtil.getLocInfo and posts one UpdateLocationEvent on the default EventBus. This test
 * subscribes to that bus and drives the fixes from the getngo.location system property.
 */
package com.wm.getngo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.pojo.event.UpdateLocationEvent;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** MainActivity's location job: start location, every fix updates DataUtil's location and posts UpdateLocationEvent; stop ends it. */
@RunWith(RobolectricTestRunner.class)
public class BaiduMapUtilTest {

    private final List<UpdateLocationEvent> events = new ArrayList<>();

    /**
     * EventBus finds this method through the Subscribe annotation once the test registers itself.
     */
    @Subscribe
    public void onLocation(UpdateLocationEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        // Unregistering, clearing the property and destroying the location client keep the
        // singleton and the bus from carrying this test's state into other tests.
        EventBus.getDefault().unregister(this);
        System.clearProperty("getngo.location");
        BaiduMapUtil.getInstance().destroyBaiduMapLoction();
    }

    @Test
    public void fixesFeedDataUtilUntilStopped() {
        // Set before the location client starts, so the first fix holds these coordinates.
        System.setProperty("getngo.location", "31.2010,121.3280");
        EventBus.getDefault().register(this);
        BaiduMapUtil util = BaiduMapUtil.getInstance();
        util.setAppContext(RuntimeEnvironment.getApplication());
        util.initBaiduMap();
        util.initBaiduLoction();
        util.startLocation();
        // The first fix arrives when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        LocationInfo info = DataUtil.getLocInfo();
        assertEquals(1, events.size());
        assertEquals(31.2010, info.lat, 1e-9);
        assertEquals(121.3280, info.lng, 1e-9);
        // The city code and the Minhang district address come with the fix for these coordinates.
        assertEquals("310100", info.cityCode);
        assertTrue(info.address.contains("闵行区"));
        assertFalse(info.isLastLocation);

        // Five more seconds of looper time bring exactly one more fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, events.size());

        util.stopLocation();
        // After stopLocation, twenty seconds of looper time add no events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(2, events.size());
    }
}

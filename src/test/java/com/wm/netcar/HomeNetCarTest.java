/*
 * Drives the ride-hailing tab of MainActivity end to end with Rides and AppDriver. After the
 * start, the cached location is moved to People's Square and the test waits for the module list to
 * name the ride tab. It then launches MainActivity, finds HomeMapFragment and its
 * HomeNetCarFragment, and switches to that tab through the tl_module row. Moving the centre of the
 * shared MapView drives the pickup text and the city check. The pickup and destination labels each
 * open NetcarSearchActivity, and its first suggestion fills the point. Choosing a destination
 * launches the order screen with both points in its intent.
 */
package com.wm.netcar;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.fragment.HomeMapFragment;
import com.wm.netcar.entity.NetCarAddressPointInfo;
import com.wm.netcar.ui.activity.NetcarSearchActivity;
import com.wm.netcar.ui.fragment.HomeNetCarFragment;

import com.wm.getngo.pojo.LocationInfo;
import com.wm.getngo.util.DataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J1: the ride-hailing tab as HomeMapFragment hosts it in MainActivity: the pickup point near the
 * map's pin; the pin moved into another city cannot be a pickup; back home, a pickup picked in
 * the search shows its name, and a destination from the search opens the order screen with both
 * points.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNetCarTest {

    @After
    public void stop() {
        AppDriver.stop();
    }

    @Test
    public void pickupDestinationAndTheDepartureCity() {
        Rides.start("13800000021");
        LocationInfo here = DataUtil.getLocInfo(); // People's Square (another test's location fix may still be cached)
        here.lat = 31.238068;
        here.lng = 121.480237;
        here.cityCode = "310100";
        Rides.await(() -> MyApplication.mIndexModules.contains("special")); // the start's module answer names the ride tab
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        HomeMapFragment home = (HomeMapFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(HomeMapFragment.class::isInstance).findFirst().get();
        HomeNetCarFragment tab = (HomeNetCarFragment) home.getFragment(1); // after the charging tab
        Rides.await(tab::isHidden); // the home has shown its first tab (once its tabs are added), hiding the others
        // Tapping the tab titled 网约车 shows the ride fragment inside the home map.
        AppDriver.tap(main.findViewById(R.id.tl_module), "网约车");
        // The map view belongs to MainActivity, so moving it moves the pin that the ride tab
        // reads.
        MapView map = main.findViewById(R.id.bmap_view);
        View root = tab.getView();
        // The pickup near People's Square is named 上车点(东侧), and the pin's bubble invites boarding
        // there.
        Rides.await(() -> "上车点(东侧)".equals(text(root, R.id.tv_starting_point)));
        assertEquals("在这里上车", text(root.findViewById(R.id.nsv_start_point), R.id.tv_content));

        // onCreateView and initFragmentView each ask whether the city is open; a late answer sets the pin's
        // text for the stored place, so let both arrive before the pin moves
        long settled = System.currentTimeMillis() + 2000;
        // The condition turns true only after the deadline, so this waits two seconds.
        Rides.await(() -> System.currentTimeMillis() > settled);
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(39.915119, 116.403963))); // Tian'anmen
        // Outside the departure city, both the banner and the pin's bubble refuse the order.
        Rides.await(() -> "当前位置不在出发城市，不能下单".equals(text(root, R.id.tv_cannot_use_car))
                && "不在出发城市，不能下单".equals(text(root.findViewById(R.id.nsv_start_point), R.id.tv_content)));

        // Moved back to the Lujiazui coordinates in Shanghai, the pickup label shows again with
        // the same point name.
        map.getMap().setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.243591, 121.509055)));
        Rides.await(() -> root.findViewById(R.id.tv_starting_point).isShown() && "上车点(东侧)".equals(text(root, R.id.tv_starting_point)));
        root.findViewById(R.id.tv_starting_point).performClick();
        // The first suggestion for 外滩 becomes the pickup, and the label shows its name.
        pick(Rides.next(NetcarSearchActivity.class), "外滩");
        Rides.await(() -> "外滩".equals(text(root, R.id.tv_starting_point)));

        root.findViewById(R.id.tv_ent_point).performClick();
        // Picking a destination goes straight on to the order screen, whose intent is taken next.
        pick(Rides.next(NetcarSearchActivity.class), "人民广场");

        Intent order = Rides.nextIntent();
        assertEquals("com.wm.netcar.ui.activity.NetcarOrderActivity", order.getComponent().getClassName());
        assertEquals("人民广场", ((NetCarAddressPointInfo) order.getSerializableExtra("planToAddress")).getName());
        assertEquals("外滩", ((NetCarAddressPointInfo) order.getSerializableExtra("planFromAddress")).getName());
        // The order screen is told to compute the forecast fee.
        assertEquals(true, order.getBooleanExtra("IsComputeForecastFee", false));
    }

    /** Types the place into the search and taps its first suggestion. */
    private static void pick(NetcarSearchActivity search, String place) {
        ((EditText) search.findViewById(R.id.et_search)).setText(place);
        // Suggestions load after typing, so the first row is awaited before it is tapped.
        RecyclerView results = search.findViewById(R.id.recycler_view);
        Rides.await(() -> results.getChildCount() > 0);
        results.getChildAt(0).performClick();
    }

    /**
     * Returns an empty string when the view is absent, so awaits on a view that is not yet
     * inflated keep polling instead of throwing.
     */
    private static String text(View root, int id) {
        View v = root.findViewById(id);
        return v == null ? "" : ((TextView) v).getText().toString();
    }
}

/*
 * Launches the route point screen with no extras after clearing RouterDataUtil's stored route, so
 * a null result before the final pick shows nothing was planned. Typing in the focused start or
 * end field fills one shared suggestion list, and picking a row fills that field. Picking the same
 * place for both points is refused with a toast. A different end plans the route, stores it and
 * starts RoutePlanningActivity with both points. The stations listed along that route include
 * SH003 and SH005.
 */
package com.wm.evcos.ui.activity;

import static com.wm.evcos.EvcosTestSupport.nextStarted;
import static com.wm.evcos.EvcosTestSupport.startApp;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.pojo.RoutePointInfo;
import com.wm.evcos.pojo.StationListData;
import com.wm.evcos.pojo.route.WMRouteResult;
import com.wm.evcos.util.RouterDataUtil;
import com.wm.getngo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J5: route points as the charging map's path-plan button opens them; suggestions, a place used twice refused, the route. */
@RunWith(RobolectricTestRunner.class)
public class RoutePointSelectActivityTest {

    @Before
    public void setUp() {
        startApp();
        // Cleared here because the singleton outlives a test; a route left over from another test
        // would break the null checks below.
        RouterDataUtil.getInstance().clearRouteResult();
    }

    /**
     * Lays the list out at a fixed size so its rows exist as child views before getChildAt is
     * read.
     */
    private static void layout(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
    }

    @Test
    public void pointsFromTheSuggestionsGiveTheRouteAndTheSamePlaceTwiceIsRefused() {
        RoutePointSelectActivity activity = launch(RoutePointSelectActivity.class, new Intent());
        EditText start = activity.findViewById(R.id.tv_start);
        EditText end = activity.findViewById(R.id.tv_end);
        RecyclerView list = activity.findViewById(R.id.rv_list_address);
        // At launch the start field holds the my-location label and the end field has focus.
        assertEquals(activity.getString(R.string.evcos_route_my_location), start.getText().toString());
        assertTrue(end.isFocused());

        // start: typed and picked from the suggestions
        start.requestFocus();
        start.setText("徐家汇");
        // Row index 1 is the one picked in every step, so exactly two suggestions are awaited.
        waitUntil("suggestions", () -> list.getAdapter().getItemCount() == 2);
        layout(list);
        list.getChildAt(1).performClick();
        assertEquals("徐家汇", start.getText().toString());

        // the same place as the end: refused
        end.requestFocus();
        // The start's two rows are still listed, so a count of two alone would pass at once; the
        // counter records a full data change after the end's typing, and only onChanged adds to
        // it.
        int[] answered = {0}; // the start's two suggestions are still listed: wait for the end's
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                answered[0]++;
            }
        });
        end.setText("徐家汇");
        waitUntil("suggestions", () -> answered[0] > 0 && list.getAdapter().getItemCount() == 2);
        layout(list);
        list.getChildAt(1).performClick();
        // Rejecting the duplicate plans no route.
        assertEquals("已输入该地点，地点不能重复", ShadowToast.getTextOfLatestToast());
        assertNull(RouterDataUtil.getInstance().getRouteResult());

        end.setText("人民广场");
        // The list from the previous step also had two rows, so the wait also requires row 1 to
        // show a different name.
        waitUntil("suggestions", () -> list.getAdapter().getItemCount() == 2 && !"徐家汇".equals(name(list, 1)));
        layout(list);
        list.getChildAt(1).performClick();
        // Planning is asynchronous; the stored route becoming non-null marks its end.
        waitUntil("the route", () -> RouterDataUtil.getInstance().getRouteResult() != null);
        Intent planning = nextStarted();
        assertEquals(RoutePlanningActivity.class.getName(), planning.getComponent().getClassName());
        RoutePointInfo from = planning.getParcelableExtra("start_point_key");
        RoutePointInfo to = planning.getParcelableExtra("end_point_key");
        assertEquals("徐家汇", from.name);
        assertEquals("人民广场", to.name);
        assertEquals(31.238068, to.latLng.latitude, 1e-6);
        WMRouteResult route = RouterDataUtil.getInstance().getRouteResult();
        assertTrue(route.path.result.routes.get(0).distance > 0);
        List<String> near = new ArrayList<>();
        for (StationListData s : route.stations) {
            near.add(s.stationId);
        }
        // The collected ids are the failure message, so a missing station shows what was found
        // instead.
        assertTrue(near.toString(), near.contains("SH003") && near.contains("SH005"));
    }

    /**
     * Lays the list out first, since the row read may not exist as a child view until then.
     */
    private static String name(RecyclerView list, int row) {
        layout(list);
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }
}

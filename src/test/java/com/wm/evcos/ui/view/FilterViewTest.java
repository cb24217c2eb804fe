/*
 * Opens the home page, waits for its six stations and opens the filter drawer. There it checks
 * that the "all" operator box cannot be cleared on its own. It then picks quick charge and the
 * TELD operator and confirms. The choice lands in the FilterCondition singleton, the drawer closes
 * and the map narrows to two stations. FilterCondition keeps its values between tests, so tearDown
 * puts back charge method 0 and an empty operator set.
 */
package com.wm.evcos.ui.view;

import static com.wm.evcos.EvcosTestSupport.markers;
import static com.wm.evcos.EvcosTestSupport.openHome;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RadioButton;

import androidx.drawerlayout.widget.DrawerLayout;

import com.baidu.mapapi.map.MapView;
import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.util.FilterCondition;
import com.wm.getngo.R;
import com.wm.getngo.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** J7: the filter drawer of the home page; charge method and operator narrow the stations on the map. */
@RunWith(RobolectricTestRunner.class)
public class FilterViewTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        activity = openHome();
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
        // Without this reset, the next test's map would start filtered and show fewer than six
        // stations.
        FilterCondition.getmInstance().savemChargeMethod(0);
        FilterCondition.getmInstance().saveOperators(Collections.<String>emptySet());
    }

    /**
     * Runs one computeScroll step of the drawer's slide and always returns true, so it can lead a
     * wait condition joined with &&.
     */
    private static boolean slid(DrawerLayout drawer) {
        drawer.computeScroll();
        return true;
    }

    /** The operator check box with the text. */
    private static CheckBox box(FilterView filter, String text) {
        ViewGroup boxes = filter.findViewById(R.id.flowlayout_carrieroperator);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (text.contentEquals(box.getText())) {
                return box;
            }
        }
        throw new AssertionError("no box " + text);
    }

    @Test
    public void quickTeldFilterLeavesTheirStationsAndClosesTheDrawer() {
        MapView map = activity.findViewById(R.id.bmap_view);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        FilterView filter = activity.findViewById(R.id.filter_view);
        waitUntil("the stations", () -> markers(map).size() == 6);

        activity.findViewById(R.id.ll_filter).performClick();
        // the drawer slides on draw passes, which the test host does not run: computeScroll is one
        waitUntil("the drawer open", () -> slid(drawer) && drawer.isDrawerOpen(filter));

        // "all" tapped off with no operator chosen stays on
        CheckBox all = box(filter, activity.getString(R.string.evcos_all));
        // With no operator chosen, tapping "all" leaves it checked.
        all.performClick();
        assertTrue(all.isChecked());

        ((RadioButton) filter.findViewById(R.id.rb_charge_method_quick)).performClick();
        box(filter, "特来电").performClick();
        // Choosing a single operator clears "all".
        assertFalse(all.isChecked());
        filter.findViewById(R.id.btn_confirm).performClick();

        // The quick radio button is stored as charge method 1.
        assertEquals(1, FilterCondition.getmInstance().mChargeMethod);
        assertEquals(Collections.singleton("TELD"), FilterCondition.getmInstance().operators);
        // Confirming closes the drawer; closing also needs computeScroll steps to finish the
        // slide.
        waitUntil("the drawer closed", () -> slid(drawer) && !drawer.isDrawerVisible(filter));
        // TELD stations with fast guns in Shanghai: SH002 and SH004
        waitUntil("the filtered stations", () -> markers(map).size() == 2);
    }
}

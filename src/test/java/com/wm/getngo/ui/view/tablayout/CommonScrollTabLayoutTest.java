/*
 * Robolectric test for CommonScrollTabLayout.setTabData, which takes titles, a host activity, a
 * container id, fragments and one MainActivity.HomeTab per title. The charging and travel tabs
 * share the map fragment and the auth tab has its own, so three tabs map onto two fragments. Both
 * fragments are added to fl_content at once, and only the current tab's fragment is shown.
 * setCurrentTab reports onTabSelect, a tap on a new tab reports onTabChangeSelect before
 * onTabSelect, and a tap on the current tab reports onTabReselect.
 */
package com.wm.getngo.ui.view.tablayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.wm.getngo.R;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.view.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommonScrollTabLayoutTest {

    @Test
    public void mapTabsShareTheMapPageAndTheAuthTabShowsItsOwn() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        CommonScrollTabLayout tabs = new CommonScrollTabLayout(activity);
        FrameLayout content = new FrameLayout(activity);
        content.setId(R.id.fl_content);
        // The tab layout and the content frame share one activity, so the fragment transactions
        // have both a host and a container with the fl_content id.
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        root.addView(content);
        activity.setContentView(root);

        Fragment map = new Fragment();
        Fragment auth = new Fragment();
        List<String> events = new ArrayList<>();
        tabs.setTabData(new ArrayList<>(Arrays.asList("充电", "专享", "融租")), activity, R.id.fl_content,
                new ArrayList<>(Arrays.asList(map, auth)),
                Arrays.asList(MainActivity.HomeTab.TAB_EVCOS, MainActivity.HomeTab.TAB_TRAVEL, MainActivity.HomeTab.TAB_AUTH));
        tabs.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                events.add("select " + position);
            }

            @Override
            public void onTabReselect(int position) {
                events.add("again " + position);
            }

            @Override
            public void onTabChangeSelect(int position) {
                events.add("change " + position);
            }
        });
        // Fragment transactions run on the main looper, so it is idled before the added and hidden
        // states are checked.
        ShadowLooper.idleMainLooper();
        assertTrue(map.isAdded() && auth.isAdded());
        assertFalse(map.isHidden());
        assertTrue(auth.isHidden());

        // Tab 2 is the auth tab, so the auth fragment shows and the map fragment hides.
        tabs.setCurrentTab(2);
        ShadowLooper.idleMainLooper();
        assertFalse(auth.isHidden());
        assertTrue(map.isHidden());

        // The tabs are the children of the layout's first child, in title order.
        ViewGroup tabRow = (ViewGroup) tabs.getChildAt(0);
        tabRow.getChildAt(1).performClick();
        tabRow.getChildAt(1).performClick();
        // A negative index is ignored: no event is added and the current tab stays 1, whose map
        // fragment stays visible.
        tabs.setCurrentTab(-1);
        ShadowLooper.idleMainLooper();
        assertFalse(map.isHidden());
        assertEquals(1, tabs.getCurrentTab());
        assertEquals("[select 2, change 1, select 1, again 1]", events.toString());
    }
}

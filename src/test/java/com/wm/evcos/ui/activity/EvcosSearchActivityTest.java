/*
 * Drives the keyword search screen end to end under Robolectric. An empty search only raises a
 * hint toast. A real keyword fills the place and station lists and is saved to the search history.
 * Picking a place posts an EvcosSearchEvent and closes the screen. setUp registers this class on
 * the default EventBus after startApp, so onPicked captures that event. tearDown stops the shared
 * support and unregisters, so no stale subscriber reaches the next test.
 */
package com.wm.evcos.ui.activity;

import static com.wm.getngo.testsupport.AppDriver.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.evcos.EvcosTestSupport;
import com.wm.evcos.util.SearchHistoryUtil;
import com.wm.getngo.R;
import com.wm.getngo.pojo.event.EvcosSearchEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.wm.evcos.EvcosTestSupport.startApp;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;

/** J4: keyword search from the charging map; places and stations, history, picking a place. */
@RunWith(RobolectricTestRunner.class)
public class EvcosSearchActivityTest {

    /**
     * Stays null until the screen posts a pick; the null check before the click proves the search
     * itself posted nothing.
     */
    private EvcosSearchEvent picked;

    @Subscribe
    public void onPicked(EvcosSearchEvent event) {
        // greenrobot's default thread mode delivers on the posting thread, so this is set before
        // performClick returns and the following assertNotNull needs no wait.
        picked = event;
    }

    @Before
    public void setUp() {
        startApp();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EvcosTestSupport.stop();
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void searchShowsPlacesAndStationsKeepsHistoryAndPicksAPlace() {
        EvcosSearchActivity activity = launch(EvcosSearchActivity.class, new Intent());
        EditText search = activity.findViewById(R.id.et_search);
        // One container holds both results and history; GONE after the empty search shows that no
        // request went out.
        View results = activity.findViewById(R.id.view_search_result_history);

        // the search key with nothing typed: a hint, no request
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(activity.getString(R.string.evcos_input_destination2), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, results.getVisibility());

        search.setText("陆家嘴");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The keyword request is answered asynchronously, so the container's visibility is polled
        // instead of asserted at once.
        waitUntil("results", () -> results.getVisibility() == View.VISIBLE);
        RecyclerView places = activity.findViewById(R.id.rv_location);
        RecyclerView stations = activity.findViewById(R.id.rv_station);
        // RecyclerView creates child views only during layout, and nothing lays the lists out
        // here, so both are measured and laid out by hand before getChildAt is read.
        places.measure(0, 0);
        places.layout(0, 0, 1080, 1000);
        stations.measure(0, 0);
        stations.layout(0, 0, 1080, 1000);
        assertEquals(1, places.getAdapter().getItemCount());
        assertEquals(1, stations.getAdapter().getItemCount());
        assertEquals("陆家嘴滨江充电站", ((TextView) stations.getChildAt(0).findViewById(R.id.tv_station_name)).getText().toString());
        // With exactly one station, the "more" row stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_station_more).getVisibility());
        // The keyword just searched is read back as the first entry of the stored history.
        assertEquals("陆家嘴", new SearchHistoryUtil(activity).getSearchHistory().get(0).mName);

        assertNull(picked);
        places.getChildAt(0).performClick();
        assertNotNull(picked);
        assertEquals(31.243591, picked.getLatLng().latitude, 1e-6);
        // Choosing a place both posts the event and finishes the screen.
        assertTrue(activity.isFinishing());
    }
}

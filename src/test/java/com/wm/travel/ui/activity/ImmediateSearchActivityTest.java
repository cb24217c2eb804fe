/*
 * Drives the immediate face's place search from start to end. The tab's ad container is scanned
 * for its ShareTopView, and a click on it opens ImmediateSearchActivity. An empty keyword must
 * only raise a hint toast. A real keyword must list the place, and tapping the first row must
 * close the page and leave a search marker at a fixed position on the tab's map. searchMarkerAt
 * tells that marker apart from the net point markers, because it carries no extra info.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.map.MapView;
import com.wm.getngo.R;
import com.wm.share.ui.view.ShareTopView;
import com.wm.travel.RentalTest;
import com.wm.travel.ui.fragment.TravelFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J12: the place search of the immediate face. */
public class ImmediateSearchActivityTest extends RentalTest {

    /**
     * A tap on the immediate face's top view opens the search; an empty keyword is refused with a
     * hint (the harmless mistake); "外滩" lists its place, the tap puts the search marker there on the
     * map and closes the page.
     */
    @Test
    public void aPickedPlaceIsMarkedOnTheImmediateMap() {
        login("13600000022", "0");
        TravelFragment tab = immediateFace();
        MapView map = mapOf(tab);
        ViewGroup top = tab.getView().findViewById(R.id.fl_ad_view);
        // Only ShareTopView children are clicked, so any other views the container holds are left
        // alone.
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof ShareTopView) {
                click(top.getChildAt(i));
            }
        }
        ImmediateSearchActivity search = opened(ImmediateSearchActivity.class);

        EditText keyword = search.findViewById(R.id.et_search);
        // The field is still empty here, so the search action must be refused, and the toast
        // compared is the latest one shown.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(search.getString(R.string.immediate_input_destination), ShadowToast.getTextOfLatestToast());

        keyword.setText("外滩");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView places = search.findViewById(R.id.rv_location);
        // Results load asynchronously, so the list is polled until it has rows. It is then laid
        // out, so that getChildAt(0) returns a bound row rather than null.
        until(() -> places.getAdapter().getItemCount() > 0);
        layout(places);
        assertEquals("外滩", text(places.getChildAt(0), R.id.tv_address));
        click(places.getChildAt(0));
        assertTrue(search.isFinishing());
        // The tab must still be added while the map is checked. The position is the one this case
        // expects for the picked place.
        until(() -> tab.isAdded() && searchMarkerAt(map, 31.245414, 121.496072));
    }

    /**
     * Each coordinate is compared on its own against 1e-6 degrees. A latitude of 31.2454145
     * matches 31.245414 (difference 0.0000005), but 31.245416 does not (difference 0.000002).
     * Markers with a non-null extra info are skipped.
     */
    private static boolean searchMarkerAt(MapView map, double lat, double lng) {
        for (com.baidu.mapapi.map.Marker m : com.wm.evcos.EvcosTestSupport.markers(map)) {
            if (m.getExtraInfo() == null && Math.abs(m.getPosition().latitude - lat) < 1e-6 && Math.abs(m.getPosition().longitude - lng) < 1e-6) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Picks a city's branch on the branch map page and hands it back as a result. A plain host
 * activity starts TravelMapPointActivity through the router for a result, and the started intent
 * is used to build the page. Taps at the map's centre then hit the first branch's marker and open
 * its panel. A tap near a corner closes the panel, and a second centre tap followed by "choose"
 * sets the result intent with the branch. tap() fakes a finger press with a down and an up event.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.MapView;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.travel.RentalTest;
import com.wm.travel.model.TravelCityBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J4: the branches of a city on the map (map mode of the branch list). */
public class TravelMapPointActivityTest extends RentalTest {

    /**
     * The map centres on the first branch; tapping its marker shows the branch, a tap beside it
     * (the harmless mistake) closes the panel, tapped again and chosen, the branch goes back with
     * its hours cut to the hour.
     */
    @Test
    public void branchIsChosenOnTheMap() {
        // The host activity starts the page with request code 1, so the page's result intent can
        // be read back from its shadow.
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ARouter.getInstance().build("/travel/TravelMapPointActivity").withInt("type", 0)
                .withSerializable("cityCode", new TravelCityBean("310100", "上海市")).navigation(list, 1);
        // Robolectric records the request but does not launch it, so the page is built by hand
        // from the recorded intent.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        TravelMapPointActivity map = Robolectric.buildActivity(TravelMapPointActivity.class, intent).setup().visible().get();
        MapView mapView = map.findViewById(R.id.mv_address);
        until(() -> !mapView.getMap().getOverlays().isEmpty());
        // The centre tap is repeated inside the poll because the overlays can appear before the
        // map has centred on the first branch. The poll stops once the panel is visible.
        until(() -> { tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f); return map.findViewById(R.id.ll_point_msg).getVisibility() == View.VISIBLE; });
        assertEquals("虹桥站网点", text(map, R.id.tv_point_name));
        // (5, 5) is near the top-left corner, away from the centred marker, so this tap lands on
        // empty map.
        tap(mapView, 5, 5);
        until(() -> map.findViewById(R.id.ll_point_msg).getVisibility() == View.GONE);

        tap(mapView, mapView.getWidth() / 2f, mapView.getHeight() / 2f);
        click(map.findViewById(R.id.tv_point_choose));
        AuthVehiclePointInfo chosen = (AuthVehiclePointInfo) shadowOf(map).getResultIntent().getSerializableExtra("selectBranch");
        assertEquals("B3101", chosen.getBno());
        // "08" is the branch's opening hour with the minutes cut off.
        assertEquals("08", chosen.getOpenTimeStart());
        assertEquals("310100", chosen.getCityCode());
    }

    /**
     * Both events share the same down time, and the up event comes 50 ms later at the same point,
     * so the view gets a short press rather than a move. The meta state is 0.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

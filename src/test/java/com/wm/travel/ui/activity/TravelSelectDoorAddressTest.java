/*
 * Chooses a door-delivery address inside a branch's service area. TravelSelectDoorAddress is built
 * from the intent a plain host started for a result. It first lists two nearby addresses. A
 * searched place outside every area raises a refusal dialog. A place inside one sets the result
 * intent with the branch's number, hours and city code.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.travel.RentalTest;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J5: the door-delivery address inside a branch's service area. */
public class TravelSelectDoorAddressTest extends RentalTest {

    /**
     * The page lists the addresses round the first service area; a searched place outside every
     * area (the harmless mistake: 外滩) is refused, a place inside one (虹桥机场) goes back with its
     * branch and the branch's hours.
     */
    @Test
    public void searchedAddressInsideAServiceAreaIsChosen() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Type 0 with the city code and name is requested, using request code 1.
        ARouter.getInstance().build("/travel/TravelSelectDoorAddress").withInt("type", 0)
                .withString("cityCode", "310100").withString("selectCityName", "上海").navigation(home, 1);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        TravelSelectDoorAddress page = Robolectric.buildActivity(TravelSelectDoorAddress.class, intent).setup().visible().get();
        RecyclerView nearby = ((WMRefreshView) page.findViewById(R.id.rv_address)).getRecyclerView();
        until(() -> nearby.getAdapter().getItemCount() == 2);
        RecyclerView found = ((WMRefreshView) page.findViewById(R.id.rv_search)).getRecyclerView();
        EditText search = page.findViewById(R.id.et_search);

        // Setting the text alone triggers the search here. No editor action is sent.
        search.setText("外滩");
        until(() -> found.getAdapter().getItemCount() == 1);
        layout(found);
        click(found.getChildAt(0));
        assertTrue(dialogText().contains("不在上门服务范围内"));

        search.setText("虹桥国际机场");
        // The layout is redone inside the poll because the rows from the earlier search may still
        // be bound. The poll waits for a single row with the expected name.
        until(() -> {
            layout(found);
            return found.getChildCount() == 1 && "上海虹桥国际机场".equals(text(found.getChildAt(0), R.id.tv_address));
        });
        click(found.getChildAt(0));
        // The chosen address comes back as an AuthVehiclePointInfo whose number and hours are
        // those of branch B3101.
        AuthVehiclePointInfo chosen = (AuthVehiclePointInfo) shadowOf(page).getResultIntent().getSerializableExtra("selectBranch");
        assertEquals("B3101", chosen.getBno());
        assertEquals("08", chosen.getOpenTimeStart());
        assertEquals("310100", chosen.getCityCode());
    }
}

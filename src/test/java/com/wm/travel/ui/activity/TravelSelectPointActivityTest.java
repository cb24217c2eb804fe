/*
 * Lists the return branches of one city when the car is taken in another, then hands the tapped
 * one back. The extras sent are type 1, Shanghai as the city and B4601 as the take branch.
 * TravelSelectPointActivity is built from the intent recorded for the host, with request code 2.
 * The first row must show the other-city fee, and tapping the third row must set the result intent
 * with that branch and its whole-hour opening times.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.pojo.AuthVehiclePointInfo;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.travel.RentalTest;
import com.wm.travel.model.TravelCityBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J3: the branch list of the rental tab's take / return point. */
public class TravelSelectPointActivityTest extends RentalTest {

    /**
     * The return branches of Shanghai for a car taken in Sanya (the harmless mistake: another city)
     * show the other-city fee; tapping one hands it back with its hours cut to the hour.
     */
    @Test
    public void returnBranchOfAnotherCityIsPickedWithItsFee() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("cityCode", new TravelCityBean("310100", "上海市"));
        bundle.putInt("type", 1);
        // B4601 is the take branch in the other city, which is what makes the other-city fee
        // appear.
        bundle.putString("fromBno", "B4601");
        ARouter.getInstance().build("/travel/TravelSelectPointActivity").with(bundle).navigation(home, 2);
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        TravelSelectPointActivity screen = Robolectric.buildActivity(TravelSelectPointActivity.class, intent).setup().get();
        RecyclerView list = ((WMRefreshView) screen.findViewById(R.id.rv_address)).getRecyclerView();
        // Three Shanghai branches are expected.
        until(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        // The fee text is 200.0, shown with one decimal.
        assertEquals("异地还车费200.0元", text(list.getChildAt(0), R.id.tv_different_place));

        click(list.getChildAt(2));
        AuthVehiclePointInfo picked = (AuthVehiclePointInfo) shadowOf(screen).getResultIntent().getSerializableExtra("selectBranch");
        assertEquals("人民广场网点", picked.getName());
        // The hours come back as two-digit hours only: "08" to "20".
        assertEquals("08", picked.getOpenTimeStart());
        assertEquals("20", picked.getOpenTimeEnd());
    }
}

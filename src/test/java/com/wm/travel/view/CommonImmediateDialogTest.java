/*
 * Follows a booking by a user with rejected documents up to the titled CommonImmediateDialog. The
 * account returned by login has its status set to 0. The car list is then opened through ARouter
 * for a one-day rental at branch B3101, and its first car is tapped. The test checks the dialog's
 * title and driver-card row, closes it, and confirms that no further activity was started.
 */
package com.wm.travel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;
import com.wm.travel.RentalTest;
import com.wm.travel.model.TravelOrderParameterBean;
import com.wm.travel.ui.activity.TravelSelectCarActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J15: the titled dialog of the user check (documents rejected) before a booking. */
public class CommonImmediateDialogTest extends RentalTest {

    /**
     * A user whose documents were rejected picks a car (the harmless mistake): the dialog names the
     * rejected documents, and closing it leaves the user on the car list.
     */
    @Test
    public void rejectedDocumentsStopTheBooking() {
        // The status is changed on the object login returns before any screen opens, so the check
        // made on tapping a car sees it.
        login("13600000006", "0").status = 0;
        TravelOrderParameterBean booking = new TravelOrderParameterBean();
        // The pickup is three days from now and the return one day later; the bean holds both as
        // millisecond strings.
        long take = System.currentTimeMillis() + 3 * 86400000L;
        booking.pickTime = String.valueOf(take);
        booking.returnTime = String.valueOf(take + 86400000L);
        // Pickup and return share one branch.
        booking.fromBno = booking.toBno = "B3101";
        ARouter.getInstance().build("/travel/TravelSelectCarActivity").withSerializable("orderParamInfo", booking).navigation();
        TravelSelectCarActivity cars = opened(TravelSelectCarActivity.class);
        RecyclerView list = ((WMRefreshView) cars.findViewById(R.id.rv_address)).getRecyclerView();
        // Three cars must be listed before layout, because the RecyclerView has child views to
        // click only once it has items and has been laid out.
        until(() -> list.getAdapter().getItemCount() == 3);
        layout(list);
        click(list.getChildAt(0));
        until(() -> ShadowDialog.getLatestDialog() instanceof CommonImmediateDialog);

        CommonImmediateDialog dialog = (CommonImmediateDialog) ShadowDialog.getLatestDialog();
        assertEquals("证件审核未通过", text(dialog.getWindow().getDecorView(), R.id.tv_title));
        // Visibility of the driver-card row is what shows that the dialog names that document
        // among the rejected ones.
        assertTrue(dialog.findViewById(R.id.tv_driver_card).getVisibility() == View.VISIBLE);
        click(dialog.findViewById(R.id.iv_close));
        assertFalse(dialog.isShowing());
        // Null means no activity start is pending after the close, so the user stays on the car
        // list.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }
}

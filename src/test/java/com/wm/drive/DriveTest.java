/*
 * Plays the test-drive tab end to end against the test server. The tab is placed in a fresh
 * container inside MainActivity, a branch is picked on the point screen and fed back as an
 * activity result, a time is confirmed, and the car screen receives the order parameters. Picking
 * the first model and submitting starts the order detail screen, whose coupon line must show the
 * full rent taken off.
 */
package com.wm.drive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.drive.activity.DriveOrderInfoActivity;
import com.wm.drive.activity.DriveSelectCarActivity;
import com.wm.drive.activity.DriveSelectPointActivity;
import com.wm.drive.entity.DriveOrderParameterBean;
import com.wm.drive.fragment.DriveFragment;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.DriveEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.netcar.Rides;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J12: the test-drive tab in MainActivity: no car to pick before a branch is; the branch picked,
 * the pickup time falls in its business hours, the return 72 hours later, and the car picked on
 * the select-car screen becomes an order, on the user's test-drive coupon (no rent), whose detail
 * screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest {

    @After
    public void stop() {
        AppDriver.stop();
    }

    @Test
    public void branchTimeAndCarMakeAnOrder() {
        Accounts.User user = Rides.start("13800000013");
        Rides.server(DriveEndpoints.class).tryGoCoupons.put(user.id, false); // the 72-hour coupon, not used yet
        MainActivity main = AppDriver.launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Replaces MainActivity's content with an empty container so that only this fragment's
        // views are on screen.
        FrameLayout container = new FrameLayout(main);
        container.setId(View.generateViewId());
        main.setContentView(container);
        DriveFragment tab = new DriveFragment();
        // commitNow attaches the fragment at once, so getView is ready on the next line.
        main.getSupportFragmentManager().beginTransaction().add(container.getId(), tab).commitNow();
        View root = tab.getView();
        Rides.await(() -> "上海".contentEquals(((TextView) root.findViewById(R.id.tv_take_city)).getText()));

        // Select-car stays disabled until a branch is chosen.
        assertFalse(root.findViewById(R.id.tv_select_car).isEnabled());

        root.findViewById(R.id.rl_take_address).performClick();
        Intent pick = Rides.nextIntent(); // started for a result
        DriveSelectPointActivity points = Rides.open(DriveSelectPointActivity.class, pick);
        RecyclerView branches = points.findViewById(R.id.recycler_view);
        // Waits for the branch list to load before tapping its first row.
        Rides.await(() -> branches.getChildCount() > 0);
        branches.getChildAt(0).performClick();
        // The point screen's result Intent is delivered to MainActivity by hand, as the system
        // would do for a result request.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(points).getResultIntent());
        assertEquals("陆家嘴试驾中心", ((TextView) root.findViewById(R.id.tv_take_address)).getText().toString());
        root.findViewById(R.id.tv_take_time).performClick(); // the picker offers the branch's hours only
        // Taps the confirm label in the latest dialog to accept the picker's time.
        AppDriver.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");

        root.findViewById(R.id.tv_select_car).performClick();
        DriveSelectCarActivity cars = Rides.next(DriveSelectCarActivity.class);
        DriveOrderParameterBean param = (DriveOrderParameterBean) cars.getIntent().getSerializableExtra("orderParamInfo");
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(Long.parseLong(param.pickTime));
        // The pickup hour must fall between 9 and 18 inclusive.
        assertTrue(param.pickTime, at.get(Calendar.HOUR_OF_DAY) >= 9 && at.get(Calendar.HOUR_OF_DAY) <= 18);
        // 72 hours is 72 × 3,600,000 = 259,200,000 ms between pickup and return.
        assertEquals(72 * 3600_000L, Long.parseLong(param.returnTime) - Long.parseLong(param.pickTime));

        RecyclerView models = cars.findViewById(R.id.recycler_view);
        Rides.await(() -> models.getChildCount() > 0);
        models.getChildAt(0).performClick();
        // Waits for submit to become enabled after the model tap.
        Rides.await(() -> cars.findViewById(R.id.tv_submit_order).isEnabled());
        cars.findViewById(R.id.tv_submit_order).performClick();
        Intent detail = Rides.nextIntent();
        assertEquals("com.wm.drive.activity.DriveOrderInfoActivity", detail.getComponent().getClassName());
        // The order id handed to the detail screen must be all digits.
        assertTrue(detail.getExtras().getString("orderId").matches("\\d+"));
        DriveOrderInfoActivity order = Rides.open(DriveOrderInfoActivity.class, detail);
        TextView coupon = order.findViewById(R.id.tv_coupon_count);
        Rides.await(() -> "-897.00元".contentEquals(coupon.getText())); // the Model 3's 3 days at 299
    }
}

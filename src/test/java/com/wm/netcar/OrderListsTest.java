/*
 * Checks the order list's ride-hailing and test-drive pages. Each test signs a user in, creates
 * one order on the server through the app's own Api, and opens OrderListActivity on the page of a
 * module. It then clicks the first row and checks that the started intent carries that order's id.
 * page waits for the module list from the config before it picks a pager index, and rows searches
 * a page depth-first for its RecyclerView.
 */
package com.wm.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.ui.activity.OrderListActivity;
import com.wm.getngo.ui.adapter.OrderAdapter;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J10 and J13: the order list's ride-hailing and test-drive pages (the server's order modules)
 * list the user's orders; a row opens its order screen.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderListsTest {

    /**
     * Pairs with the AppDriver.start inside Rides.start.
     */
    @After
    public void stop() {
        AppDriver.stop();
    }

    /** The order list as the drawer opens it, on the page of the module. */
    private static View page(String module) {
        Rides.await(() -> MyApplication.mOrderModules.contains(module)); // the config answered
        MainActivity.mOrderModules = MyApplication.mOrderModules; // as MainActivity.initView takes it
        ARouter.getInstance().build("/auth/OrderListActivity").navigation();
        OrderListActivity list = Rides.next(OrderListActivity.class);
        ViewPager pager = list.findViewById(R.id.trip_viewpager);
        // The page index is the module's position in mOrderModules, so that list's order decides
        // which page opens. The await on contains above keeps indexOf from returning -1.
        int index = MainActivity.mOrderModules.indexOf(module);
        pager.setCurrentItem(index);
        // A pager page's view exists only after the pager has created its fragment, so it is
        // awaited before it is returned.
        Rides.await(() -> ((OrderAdapter) pager.getAdapter()).getItem(index).getView() != null);
        return ((OrderAdapter) pager.getAdapter()).getItem(index).getView();
    }

    private static View firstRow(View page) {
        // rows may be null until the page's layout is in place, and the list may be empty until
        // the server's orders are bound.
        Rides.await(() -> rows(page) != null && rows(page).getChildCount() > 0);
        return rows(page).getChildAt(0);
    }

    /**
     * Depth-first search that returns the first RecyclerView, the view itself included. For a leaf
     * that is not a ViewGroup the loop condition fails at once, giving null.
     */
    private static RecyclerView rows(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = rows(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void rideOrdersListedAndOpened() {
        Rides.start("13800000011");
        // With 0 steps the order stays as created, which the list shows as "进行中".
        String code = Rides.rideOrder(0);
        View row = firstRow(page("special"));
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).containsAll(Arrays.asList("进行中", "陆家嘴", "人民广场")));
        row.performClick();
        // Only the intent the row starts is checked; the order screen is never opened.
        assertEquals(code, Rides.nextIntent().getStringExtra("orderCode"));
    }

    @Test
    public void testDriveOrdersListedAndOpened() {
        Rides.start("13800000012");
        String id = Rides.driveOrder("TG3101B");
        View row = firstRow(page("tg"));
        assertTrue(AppDriver.texts(row).toString(), AppDriver.texts(row).containsAll(Arrays.asList("待支付", "虹桥试驾中心")));
        row.performClick();
        // The test-drive row passes its id as "orderId" in the intent's extras bundle.
        assertEquals(id, Rides.nextIntent().getExtras().getString("orderId"));
    }
}

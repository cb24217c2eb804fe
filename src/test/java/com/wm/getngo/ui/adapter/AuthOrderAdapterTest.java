/*
 * Puts AuthOrderAdapter into a WMRefreshView that has one header view and checks the positions its
 * two click listeners report. The header takes adapter position 0, so the two orders sit at
 * positions 1 and 2. Both the pay-button listener and the row listener must report the order's
 * index in the data instead of that position.
 */
package com.wm.getngo.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.OrderListInfo;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Order rows in the app's refresh list: the pay button and the row report the order's index, past a header. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApplication is not in the build yet
public class AuthOrderAdapterTest {

    /**
     * An order with the given status and amount still to pay, plus a pick-up branch for its row.
     */
    private static OrderListInfo.OrderListBean order(String status, String waitAmount) {
        OrderListInfo.OrderListBean bean = new OrderListInfo.OrderListBean();
        bean.setStatus(status);
        bean.setWaitAmount(waitAmount);
        bean.setPickBranch("取车网点");
        return bean;
    }

    @Test
    public void payButtonAndRowClicksGiveTheOrderIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Order 0 has status "2" and nothing to pay; order 1 has status "0" and 18.00 to pay, so
        // only order 1 shows the pay button.
        AuthOrderAdapter adapter = new AuthOrderAdapter(new ArrayList<>(Arrays.asList(order("2", null), order("0", "18.00"))));
        WMRefreshView refreshView = new WMRefreshView(activity);
        refreshView.setAdapter(adapter);
        refreshView.addHeaderView(new TextView(activity));
        List<Integer> pays = new ArrayList<>();
        List<Integer> rows = new ArrayList<>();
        adapter.setOnItemChildClickListener((a, view, position) -> pays.add(position));
        refreshView.setOnItemClickListener((viewId, view, position) -> rows.add(position));
        activity.setContentView(refreshView);
        RecyclerView list = refreshView.getRecyclerView();
        // Measuring and laying out the list at a fixed 1080 by 1920, then idling the main looper,
        // makes the rows exist as view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();

        View unpaid = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.ll_go_pay).getVisibility());
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_go_pay).getVisibility());
        // Pay at adapter position 2 reports 1, and the row at position 1 reports 0; each is one
        // less than its position because of the header.
        unpaid.findViewById(R.id.tv_go_pay).performClick();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(Arrays.asList(1), pays);
        assertEquals(Arrays.asList(0), rows);
    }
}

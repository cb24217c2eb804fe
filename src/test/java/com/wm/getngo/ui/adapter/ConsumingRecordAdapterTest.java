/*
 * Exercises ConsumingRecordAdapter in a plain RecyclerView: the empty view before any data, how
 * each record's amount is formatted by its unit, and the load-more flow. The adapter and list are
 * fields, so each test gets them new. layout() must follow every data change so rows are bound
 * before they are read.
 */
package com.wm.getngo.ui.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.pojo.ConsumingRecordInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The rows of an app adapter on the BaseQuickAdapter stand-in: binding, empty view, paging. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // MyApplication is not in the build yet
public class ConsumingRecordAdapterTest {

    private final ConsumingRecordAdapter adapter = new ConsumingRecordAdapter();
    private final RecyclerView list = newList();

    private RecyclerView newList() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(adapter);
        activity.setContentView(rv, new ViewGroup.LayoutParams(-1, -1));
        return rv;
    }

    private void layout() {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A record with a unit, a deducted amount and degrees; the fixed use time makes the bound rows
     * the same on every run.
     */
    private static ConsumingRecordInfo record(int unit, double amount, double degree) {
        ConsumingRecordInfo info = new ConsumingRecordInfo();
        info.setUnit(unit);
        info.setDeduceAmount(amount);
        info.setDeduceDegree(degree);
        info.setUseTime(1700000000000L);
        return info;
    }

    /**
     * Reads the amount text of the row at an adapter position, which must already have been laid
     * out.
     */
    private String amountAt(int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_amount)).getText().toString();
    }

    @Test
    public void emptyViewUntilRecordsThenMoneyOrDegreesPerRow() {
        TextView empty = new TextView(list.getContext());
        adapter.setEmptyView(empty);
        layout();
        // With no data the adapter shows a single item, a container that holds the empty view.
        assertEquals(1, list.getChildCount());
        assertEquals(empty, ((ViewGroup) list.getChildAt(0)).getChildAt(0));

        adapter.setNewData(new ArrayList<>(Arrays.asList(record(1, 12.5, 0), record(2, 0, 3))));
        layout();
        assertEquals(2, list.getChildCount());
        // Unit 1 shows the amount as money, so 12.5 becomes -12.50元; unit 2 shows the degree, so 3
        // becomes -3.00度.
        assertEquals("-12.50元", amountAt(0));
        assertEquals("-3.00度", amountAt(1));
    }

    @Test
    public void asksForNextPagesAtTheListEndUntilLoadMoreEnd() {
        int[] requests = {0};
        adapter.setOnLoadMoreListener(() -> requests[0]++, list);
        adapter.setNewData(new ArrayList<>(Arrays.asList(record(1, 1, 0), record(1, 2, 0))));
        layout();
        // Two rows do not fill the screen, so layout reaches the list's end and asks for the next
        // page once.
        assertEquals(1, requests[0]);

        List<ConsumingRecordInfo> page = Arrays.asList(record(1, 3, 0));
        adapter.addData(page);
        layout();
        assertEquals("a short list asks again", 2, requests[0]);
        assertEquals("-3.00元", amountAt(2));

        // After loadMoreEnd, the footer at position 3 shows the end text, and reaching it asks for
        // nothing more.
        adapter.loadMoreEnd();
        layout();
        assertEquals(2, requests[0]);
        assertEquals("没有更多数据了", ((TextView) list.findViewHolderForAdapterPosition(3).itemView).getText().toString());
    }
}

/*
 * Seeds twelve bills on the backend and then drives the bill list by laying it out. Each layout
 * reaches the end of the list and lets the adapter ask for the next page.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.ui.adapter.AccountBillAdapter;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import java.math.BigDecimal;

import org.junit.Test;

/** J12 bills: ten a page, the next page at the list's end, nothing more asked after the last. */
public class AccountBillActivityTest extends AccountTest {

    @Test
    public void billsComePageByPage() {
        Accounts.User user = signIn("0");
        // Amounts 1 to 12 give one full page of ten and a second page of two.
        for (int i = 1; i <= 12; i++) {
            account.bill(user, "余额充值", false, new BigDecimal(i), "0");
        }
        AccountBillActivity bills = open("/getngo/AccountBillActivity", AccountBillActivity.class);
        RecyclerView list = ((WMRefreshView) bills.findViewById(R.id.rv_list)).getRecyclerView();
        AccountBillAdapter adapter = (AccountBillAdapter) list.getAdapter();
        until(() -> adapter.getData().size() == 10);
        // Laying out the first page puts its end on screen, which triggers the request for page
        // two.
        layout(list);
        until(() -> adapter.getData().size() == 12);
        // Laying out again reaches the end once more. When loading stops, the count must still be
        // 12, so no third page was fetched.
        layout(list);
        until(() -> !adapter.isLoading());

        assertEquals(12, adapter.getData().size());
        layout(list);
        // The first row shows the bill added last, the 12, with a plus sign and two decimals.
        assertEquals("+ 12.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_price)).getText().toString());
    }
}

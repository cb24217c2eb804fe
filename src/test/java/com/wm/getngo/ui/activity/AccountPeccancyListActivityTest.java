/*
 * Seeds two violations on the backend, one treated and one not, and opens each from the list. Only
 * the untreated one offers an upload; its proof photo moves the record to status 2, and the list
 * row follows.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.server.AccountEndpoints;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import org.junit.Test;

/**
 * J22 violations: a treated one asks for nothing; an untreated one takes a photo of the proof,
 * which goes to the check, and the list shows it being checked.
 */
public class AccountPeccancyListActivityTest extends AccountTest {

    @Test
    public void proofOfAnUntreatedViolationGoesToTheCheck() throws Exception {
        Accounts.User user = signIn("0");
        // Setting the first record's status to 3 makes it show as treated. The second keeps the
        // status that addPeccancy gives it.
        account.addPeccancy(user, "1", "延安高架", "200", "3").status = 3;
        AccountEndpoints.Peccancy parking = account.addPeccancy(user, "2", "人民广场", "150", "0");
        AccountPeccancyListActivity list = open("/getngo/AccountPeccancyListActivity", AccountPeccancyListActivity.class);
        RecyclerView rows = ((WMRefreshView) list.findViewById(R.id.rv_peccancy)).getRecyclerView();
        until(() -> rows.getAdapter().getItemCount() == 2);

        row(rows, 0).performClick();
        AccountPeccancyInfoActivity treated = opened(AccountPeccancyInfoActivity.class);
        // The detail loads asynchronously, so the test waits for the address before checking that
        // upload stays hidden.
        until(() -> !text(treated, R.id.tv_address).isEmpty());
        assertEquals(View.GONE, treated.findViewById(R.id.tv_upload).getVisibility());

        row(rows, 1).performClick();
        AccountPeccancyInfoActivity untreated = opened(AccountPeccancyInfoActivity.class);
        until(() -> untreated.findViewById(R.id.tv_upload).getVisibility() == View.VISIBLE);
        click(untreated, R.id.tv_upload);
        // The proof photo needs no OCR text, so no fields are given.
        shoot(untreated, null);
        until(untreated::isFinishing);
        assertEquals(2, parking.status);
        // After the detail screen closes, the list reloads the row and shows it as being checked.
        until(() -> ((TextView) row(rows, 1).findViewById(R.id.tv_status)).getText().toString().equals("审核中"));
    }
}

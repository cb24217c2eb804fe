/*
 * Checks the wallet for a backend user whose balance is 12.5. The balance is shown with two
 * decimals and the deposit as unpaid. Tapping deposit before the documents pass only shows a
 * toast, and tapping deductions opens the bill list.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.wm.getngo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** J11 wallet: balance and deposit state from the account; the deposit waits for the documents; the bills open. */
public class AccountActivityTest extends AccountTest {

    @Test
    public void walletShowsTheAccountAndOpensTheBills() {
        signIn("12.5");
        AccountActivity wallet = open("/getngo/AccountActivity", AccountActivity.class);
        // The account is loaded asynchronously, so the test polls until the text appears. The
        // value 12.5 must be shown as 12.50.
        until(() -> text(wallet, R.id.tv_balance).equals("12.50"));
        assertEquals("未缴纳", text(wallet, R.id.tv_deposit_status));

        click(wallet, R.id.rl_deposit);
        assertEquals("请先审核信息通过后再缴押金", ShadowToast.getTextOfLatestToast());
        // Because no activity was started, the deposit tap left the user on the wallet.
        assertNull(shadowOf(app).getNextStartedActivity());

        click(wallet, R.id.rl_deduction);
        opened(AccountBillActivity.class);
    }
}

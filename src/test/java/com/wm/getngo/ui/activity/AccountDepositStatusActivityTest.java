/*
 * Sets a refund in progress on the backend record and checks that the cancel dialog acts only on a
 * yes.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;

import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;

import org.junit.Test;

/** J14 refund progress: a refund still being checked is called off only once the user confirms. */
public class AccountDepositStatusActivityTest extends AccountTest {

    @Test
    public void refundIsCalledOffAfterConfirming() {
        Accounts.User user = signIn("0");
        // The record is changed directly, and refreshUser copies it into the app before the screen
        // reads it.
        user.depositStatus = 6;
        refreshUser();
        AccountDepositStatusActivity status = open("/getngo/AccountDepositStatusActivity", AccountDepositStatusActivity.class);
        assertEquals("正在审核中", text(status, R.id.tv_status));

        click(status, R.id.tv_cance);
        tapInDialog("否");
        // Answering no sends nothing, so status 6 stays on the backend.
        assertEquals(6, user.depositStatus);

        click(status, R.id.tv_cance);
        tapInDialog("是");
        until(status::isFinishing);
        assertEquals(0, user.depositStatus);
        // Once the refund is called off, the screen closes and the deposit screen opens in its
        // place.
        opened(AccountDepositActivity.class);
    }
}

/*
 * Sets up a paid deposit of 1000 with a violation on the backend and asks for a refund through the
 * deposit screen. While the violation is untreated, the refund is refused with a dialog. Once it
 * is treated, the status moves to 6 and the chosen reason is stored.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import com.wm.getngo.R;
import com.wm.getngo.server.AccountEndpoints;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.ui.view.recycleview.WMRefreshView;

import org.junit.Test;

/**
 * J15 refund: from the paid deposit to the refund screen; an untreated violation sends the user to
 * customer service; once it is treated the refund goes to the check and the progress opens.
 */
public class AccountReturnDepositActivityTest extends AccountTest {

    @Test
    public void refundWaitsForViolationsThenGoesToTheCheck() {
        Accounts.User user = signIn("0");
        user.depositStatus = 0;
        user.depositAmount = new java.math.BigDecimal("1000");
        // The violation starts untreated, and the first refund request is refused because of it.
        AccountEndpoints.Peccancy peccancy = account.addPeccancy(user, "2", "人民广场", "200", "3");
        refreshUser();
        AccountDepositActivity deposit = open("/getngo/AccountDepositActivity", AccountDepositActivity.class);
        until(() -> text(deposit, R.id.btn_pay).equals("退押金"));
        click(deposit, R.id.btn_pay);
        AccountReturnDepositActivity refund = opened(AccountReturnDepositActivity.class);
        RecyclerView reasons = ((WMRefreshView) refund.findViewById(R.id.rv_return_deposit_reason)).getRecyclerView();
        // The second reason is picked, and its text is what later appears as refundReason.
        row(reasons, 1).performClick();

        click(refund, R.id.tv_return);
        until(() -> dialogText().contains("您有未处理的违章，处理完成后才能退押金"));
        // The refused request leaves the deposit status at 0.
        assertEquals(0, user.depositStatus);

        // Only the backend record is changed and the app is not refreshed; the next request sees
        // the change.
        peccancy.status = 3;
        click(refund, R.id.tv_return);
        until(refund::isFinishing);
        // A status of 6 is what the progress screen shows as being checked, as
        // AccountDepositStatusActivityTest sets up.
        assertEquals(6, user.depositStatus);
        assertEquals("押金金额过高", account.state(user).refundReason);
        opened(AccountDepositStatusActivity.class);
    }
}

/*
 * Submits real-name details on VerifiedActivity twice. The first time a 17-character ID number is
 * refused and leaves the server record untouched. The second time an 18-character number is
 * accepted, locks both fields and hides the commit button. The server account returned by
 * Rides.start and DataUtil's current user must both hold the accepted number afterwards.
 */
package com.wm.netcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.ui.activity.VerifiedActivity;

import com.wm.getngo.testsupport.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J8: real-name verification: an ID number of the wrong length is refused with the server's
 * notice; the right one locks the form and is kept for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class VerifiedTest {

    @After
    public void stop() {
        AppDriver.stop();
    }

    @Test
    public void verifyAfterAShortIdNumber() {
        Accounts.User user = Rides.start("13800000008");
        ARouter.getInstance().build("/netcar/VerifiedActivity").navigation();
        VerifiedActivity screen = Rides.next(VerifiedActivity.class);
        EditText name = screen.findViewById(R.id.et_name);
        EditText id = screen.findViewById(R.id.et_id_card);
        Rides.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the account answered (the fields are enabled from the start)
        name.setText("张三");
        // 17 characters long, one short of the number accepted below.
        id.setText("11010519491231002");
        screen.findViewById(R.id.tv_commit).performClick();
        // The refusal shows as a dialog, and the server account's identityCard stays null.
        Rides.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, user.identityCard);

        id.setText("11010519491231002X");
        screen.findViewById(R.id.tv_commit).performClick();
        // The ID field turning disabled marks the accepted submission.
        Rides.await(() -> !id.isEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_commit).getVisibility());
        assertFalse(name.isEnabled());
        // The number is kept both on the server's account and in the app's current user.
        assertEquals("11010519491231002X", user.identityCard);
        assertEquals("11010519491231002X", DataUtil.getCurrentUser().getIdentityCard());
    }
}

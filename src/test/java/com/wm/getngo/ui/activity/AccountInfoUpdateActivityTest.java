/*
 * Checks that the nickname screen starts from the masked phone, refuses an empty name and saves a
 * new one to the backend.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;

import org.junit.Test;

/** J18 nickname: an emptied name cannot be saved; a new one is saved and the screen closes. */
public class AccountInfoUpdateActivityTest extends AccountTest {

    @Test
    public void nicknameIsSaved() {
        Accounts.User user = signIn("0");
        AccountInfoUpdateActivity update = open("/getngo/AccountInfoUpdateActivity", AccountInfoUpdateActivity.class);
        EditText name = update.findViewById(R.id.et_nickname);
        // The default name keeps the phone's first three characters, puts four stars in place of
        // characters 3 to 6, and keeps the rest from index 7 on.
        assertEquals(user.phone.substring(0, 3) + "****" + user.phone.substring(7), name.getText().toString());

        name.setText("");
        // The save action in the title bar is disabled while the field is empty.
        assertFalse(update.findViewById(R.id.tv_title_right).isEnabled());

        name.setText("小明");
        click(update, R.id.tv_title_right);
        until(update::isFinishing);
        assertEquals("小明", user.nickName);
    }
}

/*
 * Checks the profile's sex row against the backend user. It also checks a freshly stored account
 * that holds only id, phone and token.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;

import org.junit.Test;

/** J17 profile: the sex is chosen in the picker (a cancelled picker changes nothing) and then fixed. */
public class AccountInfoActivityTest extends AccountTest {

    @Test
    public void sexIsChosenOnce() {
        Accounts.User user = signIn("0");
        AccountInfoActivity info = open("/getngo/AccountInfoActivity", AccountInfoActivity.class);
        assertEquals("未审核", text(info, R.id.tv_auth));
        assertEquals("未填写", text(info, R.id.tv_sex));

        click(info, R.id.rl_sex);
        tapInDialog("取消");
        // Cancelling the picker sends nothing, so the backend sex stays 0.
        assertEquals(0, user.sex);

        click(info, R.id.rl_sex);
        // Confirming without moving the picker saves the choice it opens on. That choice shows on
        // screen and is stored as 1, and the row is then disabled.
        tapInDialog("确定");
        until(() -> text(info, R.id.tv_sex).equals("男"));
        assertEquals(1, user.sex);
        assertFalse(info.findViewById(R.id.rl_sex).isEnabled());
    }

    /** Just signed in with a new phone: the app holds only id, phone and token (as the login screen stores them), no sex. */
    @Test
    public void aNewAccountWithNoSexStoredShowsItNotFilled() {
        // Unlike signIn, no refreshUser follows here, so the app holds only what newUser stored.
        newUser("0");
        AccountInfoActivity info = open("/getngo/AccountInfoActivity", AccountInfoActivity.class);
        assertEquals("未填写", text(info, R.id.tv_sex));
    }
}

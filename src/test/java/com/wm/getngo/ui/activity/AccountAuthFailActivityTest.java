/*
 * Sets up a rejected user and a second user who already holds the number that OCR will read. The
 * test then drives the fail page through a refused submission and a corrected one.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;

import org.junit.Test;

/**
 * J20 rejected documents: from the failed result page only the rejected ID card is asked again; a
 * number another user handed in is refused; corrected, it is handed in.
 */
public class AccountAuthFailActivityTest extends AccountTest {

    @Test
    public void rejectedIdCardIsHandedInAgain() throws Exception {
        Accounts.User other = signIn("0");
        // The first user is given the number the second user's photo will later carry, so that
        // submission collides with it.
        other.identityCard = "320102198805051234";
        account.state(other);
        Accounts.User user = signIn("0");
        // After the review result "2" and a refresh, the fail page asks only for the ID card, as
        // the assertions below show.
        account.review(user, "2");
        refreshUser();
        // The status page is opened directly with page set to fail, not reached through the other
        // account screens.
        ARouter.getInstance().build("/getngo/AccountAuthStatusActivity").withString("page", "fail").navigation();
        AccountAuthStatusActivity result = opened(AccountAuthStatusActivity.class);
        assertEquals("审核未通过", text(result, R.id.tv_status_title));
        click(result, R.id.tv_status_btn);
        AccountAuthFailActivity fail = opened(AccountAuthFailActivity.class);
        assertEquals(View.VISIBLE, fail.findViewById(R.id.ll_idcard_info).getVisibility());
        assertEquals("提交", text(fail, R.id.next_btn));

        click(fail, R.id.iv_img);
        shoot(fail, "公民身份号码=320102198805051234\n");
        // The OCR text carried only the number, so the name field is empty and submit stays
        // disabled until a name is typed.
        assertFalse(fail.findViewById(R.id.next_btn).isEnabled());
        ((EditText) fail.findViewById(R.id.et_user_name)).setText("李四");
        assertTrue(fail.findViewById(R.id.next_btn).isEnabled());
        click(fail, R.id.next_btn);
        // The backend refuses the duplicate number and the screen shows a dialog. The user's
        // record is left unchanged until the corrected number is handed in.
        until(() -> dialogText().contains("该证件信息已被注册，请重新提交"));

        ((EditText) fail.findViewById(R.id.et_id_card)).setText("110101199202022345");
        click(fail, R.id.next_btn);
        until(fail::isFinishing);
        assertEquals(3, user.status);
        assertEquals("110101199202022345", user.identityCard);
        assertEquals("李四", user.name);
    }
}

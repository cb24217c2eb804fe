/*
 * Walks the identity flow in three steps, feeding each photo's OCR text through shoot(). The test
 * then checks the backend user record after the hand-in.
 */
package com.wm.getngo.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;

import org.junit.Test;

/**
 * J19 identity: licence (both pages; "next" waits for the back page), ID card and the hand-held
 * photo, read by OCR, checked for uniqueness, uploaded and handed in; the result page follows.
 */
public class AccountAuthActivityTest extends AccountTest {

    @Test
    public void threeStepsHandTheDocumentsIn() throws Exception {
        Accounts.User user = signIn("0");
        AccountAuthActivity auth = open("/getngo/AccountAuthActivity", AccountAuthActivity.class);
        View next = auth.findViewById(R.id.next_btn);

        click(auth, R.id.iv_img);
        // The OCR lines fill in the licence number and the first-issue date. The compact date
        // comes back on screen split by dashes.
        shoot(auth, "证号=310101199001011234\n姓名=张三\n初次领证日期=20150601\n");
        assertEquals("310101199001011234", text(auth, R.id.et_drive_num));
        assertEquals("2015-06-01", text(auth, R.id.tv_drive_card_date));
        assertFalse(next.isEnabled());
        click(auth, R.id.cv_driving_licence_deputy_page_info);
        // The back page needs a photo but no OCR text. Taking that photo alone is what enables
        // next.
        shoot(auth, null);
        assertTrue(next.isEnabled());
        click(auth, R.id.next_btn);
        until(() -> auth.findViewById(R.id.ll_idcard_info).getVisibility() == View.VISIBLE);

        click(auth, R.id.iv_img);
        shoot(auth, "姓名=张三\n公民身份号码=310101199001011234\n性别=男\n");
        assertEquals("张三", text(auth, R.id.et_user_name));
        click(auth, R.id.next_btn);
        // The button's label changing to submit marks the third step, the hand-held photo.
        until(() -> text(auth, R.id.next_btn).equals("提交"));

        click(auth, R.id.iv_img);
        shoot(auth, null);
        click(auth, R.id.next_btn);
        until(auth::isFinishing);
        assertEquals("提交成功", text(opened(AccountAuthStatusActivity.class), R.id.tv_status_title));
        // The backend record shows that the hand-in took effect: the status moved from the 1 that
        // signIn set to 3, and the number read by OCR was stored.
        assertEquals(3, user.status);
        assertEquals("310101199001011234", user.identityCard);
    }
}

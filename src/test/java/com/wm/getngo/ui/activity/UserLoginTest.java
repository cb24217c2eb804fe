/*
 * Signs in from the home screen with the SMS code the test server issued, refuses a wrong code,
 * and shows the prompt that appears once the server has ended the session. Before each test the
 * app driver starts and the app is launched from the launcher with consent and the guide marked as
 * done, so AppNavigateActivity goes on to MainActivity. The login screen is reached from the home
 * title's left icon, and the code is read back from Accounts. tearDown stops the driver after
 * every test.
 */
package com.wm.getngo.ui.activity;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.later;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.logIn;
import static com.wm.getngo.testsupport.AppDriver.sendCode;
import static com.wm.getngo.testsupport.AppDriver.tap;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.component.base.util.SPUtils;
import com.wm.getngo.R;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.DataUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in by SMS code from the home screen, and signing in again once the session has ended. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {

    /**
     * The number whose code is asked for; once signed in, the drawer shows it masked.
     */
    private static final String PHONE = "13812345678";
    /**
     * The server's account store, read for the codes it sent and the tokens it issued.
     */
    private final Accounts accounts = TestServer.get().accounts();
    private MainActivity home;

    @Before
    public void setUp() {
        AppDriver.start();
        // a later start: consent given and the guide seen before, so the launcher goes straight on
        DataUtil.setFirstStart(false);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "isShowGuide_v2.1.0", false);
        launch(AppNavigateActivity.class, new Intent(Intent.ACTION_MAIN));
        // No dialog may show on launch, since consent was already given.
        assertNull(ShadowDialog.getLatestDialog());
        later(1000);
        home = follow(MainActivity.class);
        later(1000);
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /** The account icon of a signed-out user opens the login screen; the code is asked for there. */
    private UserLoginActivity loginScreenWithCodeSent() {
        home.findViewById(R.id.iv_title_left).performClick();
        UserLoginActivity login = follow(UserLoginActivity.class);
        sendCode(login, PHONE);
        return login;
    }

    @Test
    public void theCodeTheServerSentSignsInAndTheDrawerShowsTheUser() {
        UserLoginActivity login = loginScreenWithCodeSent();
        logIn(login, accounts.lastCode(PHONE));
        waitUntil("signed in", login::isFinishing);
        // Once signed in, the local user holds the token the server issued for this phone.
        assertEquals(accounts.byPhone(PHONE).token, DataUtil.getCurrentUser().getUserToken());

        TextView nickname = home.findViewById(R.id.tv_nickname);
        // The drawer shows the number with its middle four digits hidden: 13812345678 becomes
        // 138****5678.
        waitUntil("the user in the drawer", () -> "138****5678".equals(nickname.getText().toString()));
        // signed in, the account icon opens the drawer instead of the login screen
        home.findViewById(R.id.iv_title_left).performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aWrongCodeIsRefused() {
        UserLoginActivity login = loginScreenWithCodeSent();
        String sent = accounts.lastCode(PHONE);
        // Changes only the last of six digits: a code ending in 0 gets 1 and any other gets 0, so
        // 123456 becomes 123450.
        logIn(login, sent.endsWith("0") ? sent.substring(0, 5) + "1" : sent.substring(0, 5) + "0");
        waitUntil("the error", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(DataUtil.getCurrentUser());
        assertFalse(login.isFinishing());
    }

    @Test
    public void anEndedSessionAsksToSignInAgain() {
        UserLoginActivity login = loginScreenWithCodeSent();
        logIn(login, accounts.lastCode(PHONE));
        waitUntil("signed in", login::isFinishing);
        // the session ends on the server (signed in on another phone), then the user logs out here
        accounts.logout(accounts.byPhone(PHONE));
        home.findViewById(R.id.tv_logout).performClick();
        // Confirms the logout. The request made with the ended session brings up the login-expired
        // dialog, and the local user is cleared.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitUntil("the login-expired dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing()
                && AppDriver.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录失效"));
        assertNull(DataUtil.getCurrentUser());
        // The dialog's sign-in-again button opens the login screen.
        tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "重新登录");
        follow(UserLoginActivity.class);
    }
}

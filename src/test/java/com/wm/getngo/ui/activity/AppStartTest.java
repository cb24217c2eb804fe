/*
 * Drives the app's first start and a restored start end to end under Robolectric, one scenario per
 * test, with AppDriver started before and stopped after each test around shared app state. The
 * first-start tests open the splash on a launcher intent and act on the privacy dialog it shows.
 * Agreeing leads through the guide to the home screen's module tabs. Declining ends the app
 * without starting another screen. The restore test seeds a signed-in user with a ride order,
 * marks the app status as a fresh process and checks that an inner screen returns through the
 * splash to the home on that order's tab.
 */
package com.wm.getngo.ui.activity;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.later;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.texts;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Process;

import androidx.viewpager.widget.ViewPager;

import com.component.base.util.SPUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.ui.view.PrivacyStatementDialog;
import com.wm.getngo.ui.view.tablayout.CommonScrollTabLayout;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.Rides;

import java.security.Permission;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * The first start from the launcher: privacy consent, the guide, the home screen with its tabs; a
 * process the system ended, back through the splash to the home on the tab of the latest order.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        AppDriver.start();
    }

    @After
    public void tearDown() {
        AppDriver.stop();
    }

    /**
     * Set by privacyDialogOfFirstStart so that the decline test can check afterwards that this
     * same splash instance is finishing.
     */
    private AppNavigateActivity splash;

    private Dialog privacyDialogOfFirstStart() {
        // On a first start the splash is expected to show the privacy dialog at once, so the
        // latest shown dialog must be a visible PrivacyStatementDialog before the caller clicks
        // anything in it.
        splash = launch(AppNavigateActivity.class, new Intent(Intent.ACTION_MAIN));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PrivacyStatementDialog && dialog.isShowing());
        return dialog;
    }

    @Test
    public void agreeingLeadsThroughTheGuideToHomeWithEveryModuleTab() {
        // Confirming consent must clear the first-start flag at once, before any later screen is
        // involved.
        privacyDialogOfFirstStart().findViewById(R.id.tv_confirm).performClick();
        assertFalse(DataUtil.isFirstStart());
        // The start data must have delivered all six modules before the guide is followed, and the
        // home tab assertion below relies on the same list.
        waitUntil("the module list", () -> MyApplication.mIndexModules.size() == 6);
        later(1000);

        AppGuideActivity guide = follow(AppGuideActivity.class);
        ((ViewPager) guide.findViewById(R.id.vp_guide)).setCurrentItem(2);
        // Page index 2 is the third guide page, where btn_enter is clicked next; after the click
        // the guide must be finishing and hand over to MainActivity.
        later(500);
        guide.findViewById(R.id.btn_enter).performClick();
        assertTrue(guide.isFinishing());

        MainActivity home = follow(MainActivity.class);
        // The home tab strip must show every module in this exact order; texts reads the tab
        // labels from the layout.
        assertEquals(Arrays.asList("充电", "租车", "网约车", "专享用车", "分时租车", "试驾"),
                texts(home.findViewById(R.id.tl_module)));
    }

    /**
     * J6: a screen restored in a new process (app status 0) of a user who agreed before goes back to
     * the splash; J8: the home then opens on the tab of the user's latest order (a ride).
     */
    @Test
    public void restoredProcessGoesBackThroughTheSplashToTheLatestOrdersTab() {
        // Seeds a returning user: signed in, with a ride order, consent already given and the
        // guide already seen, so the splash should skip both the privacy dialog and the guide.
        ScreenTest.login("13800000061", "0");
        Rides.rideOrder(0);
        DataUtil.setFirstStart(false);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), DataUtil.SP_KEY_IS_SHOW_GUIDE, false);
        // App status 0 together with calling the application's onCreate again is how the test
        // presents the next screen as restored in a new process.
        AppStatusManager.getInstance().setAppStatus(0);
        RuntimeEnvironment.getApplication().onCreate(); // the new process

        // An inner screen opened in that state must finish at once and lead to AppNavigateActivity
        // instead of showing itself.
        AccountActivity wallet = launch(AccountActivity.class, new Intent(RuntimeEnvironment.getApplication(), AccountActivity.class));
        assertTrue(wallet.isFinishing());
        follow(AppNavigateActivity.class);
        // The splash is done only when the start data names "6" as the latest order and the six
        // modules are loaded; the home then selects the "网约车" tab for that order.
        waitUntil("the start data", () -> "6".equals(DataUtil.getApplicationInit().latestOrder) && MyApplication.mIndexModules.size() == 6);
        later(1000);
        MainActivity home = follow(MainActivity.class);
        CommonScrollTabLayout tabs = home.findViewById(R.id.tl_module);
        assertEquals("网约车", texts(tabs).get(tabs.getCurrentTab()));
    }

    @Test
    public void decliningEndsTheApp() {
        Dialog privacy = privacyDialogOfFirstStart();
        // The current security manager is kept so the finally block can put it back, and exit
        // records the status passed to System.exit, starting at -1 so that no call at all fails
        // the assertion.
        SecurityManager previous = System.getSecurityManager();
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            // Both checkPermission overloads allow everything, so installing this manager refuses
            // nothing except the exit below, including the later call that restores the previous
            // manager.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Records the status and throws, so the System.exit call cannot end the JVM that
                // runs the tests.
                exit[0] = status;
                throw new SecurityException("exit " + status);
            }
        });
        try {
            privacy.findViewById(R.id.tv_cancel).performClick();
        } catch (SecurityException expected) {
            // System.exit of MyApplication.exitApp, kept from ending the test run
        } finally {
            // Restored even when the click throws something other than the expected
            // SecurityException.
            System.setSecurityManager(previous);
        }
        // Declining must exit with status 0, finish the splash, kill this process's pid and leave
        // the first-start flag set, so consent is asked again next time.
        assertEquals(0, exit[0]);
        assertTrue(splash.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertTrue(DataUtil.isFirstStart());
        later(2000);
        // Even after 2000 of later time, no screen may have been started by the declined start.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

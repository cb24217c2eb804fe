/*
 * Base class for screen tests. Before each test, ARouter is initialised anew on this test's
 * Application and the app status is set. After each test, the screens opened are destroyed, the
 * user is signed out and ARouter is reset. login creates a signed-in user on the shared backend.
 * The until helpers drive the main looper while network answers arrive on other threads. route and
 * opened start screens the way the app does and record their controllers for closeScreens.
 */
package com.wm.getngo.testsupport;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.MyApplication;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens' tests: the backend stand-in, routing as after the app's start (ARouter, app status
 * started), a signed-in user, the screens the app starts (destroyed after the test, so that their
 * EventBus subscriptions end with it).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTest {

    /**
     * Static, so static helpers and subclasses can reach the backend; it is set again before every
     * test.
     */
    protected static BackendServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startApp() {
        server = TestServer.get();
        TestServer.freshApi();
        Application app = RuntimeEnvironment.getApplication();
        // hasInit is cleared first, so that init really runs on this test's new Application and
        // not just returns.
        routerStopped();
        ARouter.init(app);
        // The app status is set before any screen opens, as after the app's own start.
        AppStatusManager.getInstance().setAppStatus(1);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> c : started) {
            // Screens are destroyed so that their EventBus subscriptions end with the test.
            c.pause().stop().destroy();
        }
        // the signed-in user and ARouter's Application are kept in statics: the next test starts afresh
        DataUtil.setCurrentUser(null);
        routerStopped();
    }

    /** ARouter starts once a process (on the Application it is given); each test has a new Application. */
    private static void routerStopped() {
        try {
            // ARouter and _ARouter each keep a static hasInit flag, and both must be false before
            // init runs again. If either class or field is missing, the test fails with
            // IllegalStateException.
            for (Class<?> router : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = router.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Counts the users made across the whole JVM, because the backend keeps every account for as
     * long as the JVM runs.
     */
    private static int users;

    /** A new user (a phone of its own: the stand-in lives as long as the JVM), signed in. */
    protected static Accounts.User newUser(String balance) {
        // The counter is increased before use, so the first user gets 13700000001 and the second
        // 13700000002.
        return login(String.valueOf(13700000000L + ++users), balance);
    }

    /** A user whose documents passed, signed in with the given balance (the other parts' test bases sign in here too). */
    public static Accounts.User login(String phone, String balance) {
        Accounts accounts = TestServer.get().accounts();
        accounts.sendCode(phone);
        // lastCode reads back the code that sendCode just issued for this phone.
        Accounts.User user = accounts.login(phone, accounts.lastCode(phone));
        // Status and balance are set on the server's own record, so later calls answer with them.
        user.status = 2;
        // The balance is parsed from a string as given, for example "100.00"; a malformed string
        // throws NumberFormatException.
        user.balance = new BigDecimal(balance);
        NewUserInfo info = new NewUserInfo();
        info.setId(user.id);
        info.setPhone(phone);
        info.setUserToken(user.token);
        // not bound to an organisation (the enterprise tab, when home has it, builds its unbound view)
        info.setThirdStatus("0");
        DataUtil.setCurrentUser(info);
        return user;
    }

    /**
     * The order list's pages and the invoice kinds as the app has them: the start (initApplication)
     * takes the stand-in's module answer into MyApplication, MainActivity.initView copies it.
     */
    public static void modulesOfTheStart() {
        // This list object is kept so that its replacement can be detected by identity.
        List<String> fresh = Arrays.asList("evcos"); // the list of a fresh process, before the answer
        MyApplication.mOrderModules = fresh;
        AppDriver.crashesFailTheTest();
        MyApplication.getContext().initApplication();
        // The loop compares references, not contents: it ends once the start's answer assigns any
        // new list, even one equal to the fresh one.
        until(() -> MyApplication.mOrderModules != fresh);
        // The lists are copied by hand into MainActivity's statics, where initView would put them.
        MainActivity.mOrderModules = MyApplication.mOrderModules;
        MainActivity.mInvoiceModules = MyApplication.mInvoiceModules;
    }

    /** Runs the main looper until the condition holds (network replies come on other threads). */
    protected static void until(BooleanSupplier condition) {
        // With a zero step, each round runs only tasks already due; app time does not move.
        until(Duration.ZERO, condition);
    }

    /** As until(condition), app time passing step a round. */
    protected static void until(Duration step, BooleanSupplier condition) {
        // The wait lasts at most 1000 rounds with a 10 ms sleep in each, at least 10 s of
        // wall-clock time, and moves app time forward by step every round.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out");
    }

    /** Waits for the view's text (the last one seen is reported when it does not come). */
    protected static void untilText(Activity activity, int id, String expected) {
        try {
            // The AssertionError thrown by fail is caught so that assertEquals can report the
            // expected text against the last text seen.
            until(() -> expected.equals(text(activity, id)));
        } catch (AssertionError e) {
            org.junit.Assert.assertEquals(expected, text(activity, id));
        }
    }

    /** Starts the screen of the route as the app does (ARouter from the application). */
    protected <T extends Activity> T route(String path, Class<T> type, android.os.Bundle extras) {
        // The route is built and navigated from the application context, the way the app
        // navigates, and the activity start it queues is then opened.
        ARouter.getInstance().build(path).with(extras).navigation();
        return opened(type);
    }

    /** The activity the app starts next (waiting for it), created from its intent. */
    protected <T extends Activity> T opened(Class<T> type) {
        // A one-element array holds the intent that the lambda takes from the queue.
        Intent[] asked = new Intent[1];
        // Each call of next takes one intent off the queue, so the first start of any class is the
        // one checked.
        until(() -> (asked[0] = next()) != null);
        Intent intent = asked[0];
        // A start of another class fails the test instead of being skipped, unlike
        // AppDriver.follow.
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("not started: " + type.getSimpleName() + " (" + intent + ")");
        }
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The next activity start the app asked for, or null. */
    protected static Intent next() {
        // Removes the intent from Robolectric's queue of started activities, so each start is seen
        // once.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View view) {
        view.performClick();
        // The main looper is idled after the click so that work the click posted has run when the
        // caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Lays a list out so that its rows exist. */
    protected static void layout(ViewGroup list) {
        // The list is measured and laid out at exactly 1080x1920 pixels, so its adapter creates
        // the rows that fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}

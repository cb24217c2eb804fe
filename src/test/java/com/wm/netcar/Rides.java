/*
 * Shared helpers for the ride-hailing and test-drive tests. start brings the app up against
 * TestServer and logs a user in through the real login screen. rideOrder and driveOrder create
 * orders through the app's own Api singletons. await, next and nextIntent let a test step the main
 * looper while requests answer on other threads. Every wait goes through await, so WAIT_MS bounds
 * them all, and next fails unless the activity the app started is the one asked for.
 */
package com.wm.netcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.drive.api.DriveApi;
import com.wm.getngo.MyApplication;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.server.NetcarEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.ui.activity.UserLoginActivity;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.api.NetCarApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The app as the ride-hailing and test-drive tests use it: started against the backend stand-in
 * (initApplication, as after the privacy dialog), a signed-in user, the screens the app opens.
 */
public final class Rides {

    /**
     * The bound of every await, in milliseconds of real time. It is not final, so a test can
     * change it.
     */
    static long WAIT_MS = 20_000;

    private Rides() {
    }

    /**
     * Starts the app's services against the stand-in (AppDriver.start first; AppDriver.stop after
     * the test) and signs phone's user in through the login screen (which sets its phone as the JPush
     * alias). The stand-in's drivers move rides only by the tests' steps (NetcarEndpoints.step), not its clock.
     */
    public static Accounts.User start(String phone) {
        // The app is started before the Api singletons are cleared and before the server is
        // fetched.
        AppDriver.start();
        // Clearing INSTANCE makes the next getInstance build a new Api for this test's
        // Application. A missing or inaccessible field fails the test with IllegalStateException.
        for (Class<?> api : new Class<?>[]{NetCarApi.class, DriveApi.class}) {
            try { // as TestServer.freshApi: an Api built in an earlier test holds that test's Application
                Field instance = api.getDeclaredField("INSTANCE");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        BackendServer server = TestServer.get();
        ((MyApplication) RuntimeEnvironment.getApplication()).initApplication();
        AppStatusManager.getInstance().setAppStatus(1); // as the launcher screen does
        ARouter.getInstance().build("/getngo/UserLoginActivity").navigation(); // as the account icon opens it
        UserLoginActivity login = next(UserLoginActivity.class);
        // The server issues the code on sendCode, and logIn then uses the last code it gave this
        // phone, so the order of these two calls matters.
        AppDriver.sendCode(login, phone);
        AppDriver.logIn(login, server.accounts().lastCode(phone));
        // The login screen finishing marks the login as accepted.
        await(login::isFinishing);
        // the account the login asks for, then (no ID card) whether rides need a real name first
        await(() -> DataUtil.getCurrentUser().getStatus() != null
                && MyApplication.isNetcarForceAuth == TextUtils.isEmpty(DataUtil.getCurrentUser().getIdentityCard()));
        server.endpoints(NetcarEndpoints.class).driverStepMillis = 0;
        // Returns the server's own record of the account, so tests can check server-side fields
        // such as identityCard.
        return server.accounts().byPhone(phone);
    }

    public static <T extends com.wm.getngo.server.Endpoints> T server(Class<T> type) {
        return TestServer.get().endpoints(type);
    }

    /**
     * A ride order of the signed-in user from Lujiazui to People's Square (3 km, 12 minutes), as
     * the order screen creates it, moved on steps states by its driver.
     */
    public static String rideOrder(int steps) {
        String code = NetCarApi.getInstance().queryCreateOrder("310100", "人民大道200号", "人民广场", "121.4737,31.2323",
                "陆家嘴", "陆家嘴环路", "121.5026,31.2376", "上海陆家嘴", "121.509055,31.243591", "3", "12", "")
                .blockingFirst().getData().getOrderCode();
        // Each step moves the order one state, so rideOrder(1) gives an order whose driver is
        // assigned, as TripCancelTest uses it.
        for (int i = 0; i < steps; i++) {
            server(NetcarEndpoints.class).step(code);
        }
        return code;
    }

    /**
     * A test-drive order of the signed-in user, as the select-car screen creates it: a Model 3
     * picked up at the Shanghai branch bno (TG3101A/B) tomorrow at 10:00, back 72 hours later; its id.
     */
    public static String driveOrder(String bno) {
        // Calendar starts from now, so only the day, hour and minute are set, and the seconds are
        // dropped below.
        Calendar pick = Calendar.getInstance();
        pick.add(Calendar.DAY_OF_MONTH, 1);
        pick.set(Calendar.HOUR_OF_DAY, 10);
        pick.set(Calendar.MINUTE, 0);
        // Dividing and multiplying by 60,000 drops seconds and milliseconds: 10:00:37.250 becomes
        // 10:00:00.000. The return is 72 × 3,600,000 = 259,200,000 ms later.
        long at = pick.getTimeInMillis() / 60_000L * 60_000L;
        return DriveApi.getInstance().createOrder("310100", "", "5f2b8c1d9e3a4b70", "310100", "121.5,31.2", "试驾中心",
                bno, String.valueOf(at), bno, String.valueOf(at + 72 * 3600_000L), "121.5,31.2", "试驾中心", "V01")
                .blockingFirst().getData().getOrderInfo().getId();
    }

    /** Runs the main looper until cond holds (the app's requests answer on other threads). */
    public static void await(BooleanSupplier cond) {
        // Each round idles the main looper for 20 ms of simulated time, checks the condition, then
        // sleeps 15 ms of real time so background threads can answer. The condition is first
        // checked after one idle, and one that never holds fails after about WAIT_MS.
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // frames and timers too
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen the app starts next (by ARouter, after its interceptors, or an intent), created and resumed. */
    public static <A extends Activity> A next(Class<A> type) {
        // A null intent, or one for another class, fails with the name of what was started.
        Intent intent = nextIntent();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + (intent == null ? "nothing" : intent.getComponent().getClassName()));
        }
        return open(type, intent);
    }

    /** The next screen started, waiting a little for ARouter's interceptor thread; null when none comes. */
    public static Intent nextIntent() {
        // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
        // removes that intent from Robolectric's queue, so each started screen is seen once.
        Intent[] found = new Intent[1];
        try {
            await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        } catch (AssertionError none) {
            return null;
        }
        return found[0];
    }

    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        A activity = AppDriver.launch(type, intent);
        // One idle runs the work posted during creation before the test touches the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The name of the screen the app starts next, or null. */
    public static String started() {
        // Consumes the started intent as nextIntent does and returns only its class name.
        Intent intent = nextIntent();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

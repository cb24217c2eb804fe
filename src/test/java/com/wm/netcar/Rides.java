package com.wm.netcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.MyApplication;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;
import com.wm.netcar.api.NetCarApi;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The app as the ride-hailing and test-drive tests use it: started against the backend stand-in
 * (initApplication, as after the privacy dialog), a signed-in user, the screens the app opens.
 */
public final class Rides {

    static long WAIT_MS = 10_000;

    private Rides() {
    }

    /** Starts the app's services against the stand-in and signs phone's user in. */
    public static Accounts.User start(String phone) {
        BackendServer server = TestServer.get();
        // ARouter keeps the application it was first started with; a test has an application of its own.
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } catch (InitException notStartedYet) {
            // the first test of this JVM
        }
        Thread.UncaughtExceptionHandler failTheTest = Thread.getDefaultUncaughtExceptionHandler();
        ((MyApplication) RuntimeEnvironment.getApplication()).initApplication();
        Thread.setDefaultUncaughtExceptionHandler(failTheTest); // not the crash reporter's, which ends the JVM
        AppStatusManager.getInstance().setAppStatus(1); // as the launcher screen does

        Accounts.User user = server.accounts().login(phone, server.accounts().sendCode(phone));
        NewUserInfo info = new NewUserInfo();
        info.setId(user.id);
        info.setPhone(user.phone);
        info.setUserToken(user.token);
        DataUtil.setCurrentUser(info);
        return user;
    }

    public static <T extends com.wm.getngo.server.Endpoints> T server(Class<T> type) {
        return TestServer.get().endpoints(type);
    }

    /**
     * A ride order of the signed-in user from Lujiazui to People's Square (3 km, 12 minutes), as
     * the order screen creates it, then read reads times (each read after the first moves it on).
     */
    public static String rideOrder(int reads) {
        String code = NetCarApi.getInstance().queryCreateOrder("310100", "人民大道200号", "人民广场", "121.4737,31.2323",
                "陆家嘴", "陆家嘴环路", "121.5026,31.2376", "上海陆家嘴", "121.509055,31.243591", "3", "12", "")
                .blockingFirst().getData().getOrderCode();
        for (int i = 0; i < reads; i++) {
            NetCarApi.getInstance().queryUserQueryOrderInfo(code).blockingFirst();
        }
        return code;
    }

    /** Runs the main looper until cond holds (the app's requests answer on other threads). */
    public static void await(BooleanSupplier cond) {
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
        Intent intent = nextIntent();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + (intent == null ? "nothing" : intent.getComponent().getClassName()));
        }
        return open(type, intent);
    }

    /** The next screen started, waiting a little for ARouter's interceptor thread; null when none comes. */
    public static Intent nextIntent() {
        Intent[] found = new Intent[1];
        try {
            await(() -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        } catch (AssertionError none) {
            return null;
        }
        return found[0];
    }

    public static <A extends Activity> A open(Class<A> type, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The name of the screen the app starts next, or null. */
    public static String started() {
        Intent intent = nextIntent();
        return intent == null ? null : intent.getComponent().getClassName();
    }
}

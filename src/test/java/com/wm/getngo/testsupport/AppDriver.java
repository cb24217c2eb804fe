/*
 * Runs the whole app under Robolectric for end-to-end tests. start resets what the app keeps in
 * statics and brings up the test backend, and stop destroys every screen opened and resets routing
 * afterwards. launch and follow open activities and record their controllers in the shared list
 * that stop empties. waitUntil and later move app time forward on the main looper. The tap, text
 * and WeChat helpers then act on the screens as a user or the WeChat SDK would.
 */
package com.wm.getngo.testsupport;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.exception.InitException;
import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.wm.getngo.MyApplication;
import com.wm.getngo.R;
import com.wm.getngo.ui.activity.UserLoginActivity;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.wxapi.WXEntryActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives the app under Robolectric as a user would: the backend stand-in, the main looper (with
 * the answers that background calls post to it), the screens the app starts and their texts.
 * Robolectric keeps static state from one test to the next; reset() clears what the app keeps in
 * statics (ARouter, EventBus, DataUtil's caches, the module list).
 */
public final class AppDriver {

    /**
     * Static, so it collects the controllers of every launch and follow across a test until stop
     * destroys them and empties it.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private AppDriver() {
    }

    /** Before a test: the stand-in running and the app's statics as at a fresh process start. */
    public static void start() {
        // The crash handler goes in first, so that a crash during startup already fails the test.
        crashesFailTheTest();
        // TestServer.get starts the backend on first use; the same server then serves every test
        // in the JVM.
        TestServer.get();
        TestServer.freshApi();
        freshRouter();
        // every device has one (DeviceIdUtils reads it after the first start)
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2b8c1d9e3a4b70");
        DataUtil.clearCurrentUser();
        DataUtil.clearApplicationInit();
        DataUtil.getShareVehiclePointList().clear();
        // A single-module list is the app's fresh-start state; StartApp waits for the list to grow
        // beyond it.
        MyApplication.mIndexModules = Arrays.asList("evcos");
        MyApplication.mOrderModules = Arrays.asList("evcos");
        MyApplication.isNetcarForceAuth = false;
        // Sticky events left by an earlier test would otherwise be delivered to the new screens'
        // subscribers.
        EventBus.getDefault().removeAllStickyEvents();
    }

    /**
     * The app's crash handler (set up by initApplication) hands a crash on to this one instead of
     * ending the test JVM: thrown on the main looper, it fails the test.
     */
    public static void crashesFailTheTest() {
        // A handler is installed only when none is set, so repeat calls keep the first one and
        // replace nothing.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
                // Thrown on the main looper, the exception comes out of the looper-idling call and
                // fails the test that drove it.
                throw new IllegalStateException("the app crashed on " + thread.getName(), e);
            });
        }
    }

    /** After a test: the screens destroyed (they leave EventBus) and ARouter ready for a new init. */
    public static void stop() {
        for (ActivityController<?> controller : started) {
            // Each screen is paused, stopped and destroyed in the order it was opened, so screens
            // that leave EventBus in onDestroy stop receiving events.
            controller.pause().stop().destroy();
        }
        started.clear();
        // the module list of a fresh start (the start test gets all six from the stand-in): the test
        // classes that follow build their home screen with it
        MyApplication.mIndexModules = Arrays.asList("evcos");
        freshRouter();
        EventBus.getDefault().removeAllStickyEvents();
    }

    /** ARouter ready for a new init (initApplication's), whoever started it before. */
    private static void freshRouter() {
        // Debug mode is switched on first, since ARouter's destroy acts only in debug mode.
        ARouter.openDebug();
        try {
            // getInstance throws InitException when ARouter was never initialised, which the catch
            // below takes as nothing to tear down.
            ARouter.getInstance().destroy();
        } catch (InitException notStarted) {
            // the app never got as far as initApplication
        }
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; the controller is kept so
        // that stop can destroy the screen.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    /** The screen of that class that the app started last, up and running. */
    public static <T extends Activity> T follow(Class<T> type) {
        Intent intent;
        // Queued starts are taken oldest first, and intents of other classes are dropped along the
        // way. The first match is launched, and any starts queued after it stay in the queue.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return launch(type, intent);
            }
        }
        // fail throws, so the return that follows is never reached.
        fail("the app started no " + type.getSimpleName());
        return null;
    }

    /**
     * Runs the main looper, letting background calls answer and app time pass (10 ms a round),
     * until the condition holds.
     */
    public static void waitUntil(String what, BooleanSupplier condition) {
        // The wait is bounded by 15 s of wall-clock time, whatever the app time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting: " + what, System.currentTimeMillis() < end);
            // Each round moves app time 10 ms, so delayed posts and timers on the main looper run.
            later(10);
            try {
                // The 5 ms sleep gives background threads time to post their network answers to
                // the main looper.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** On the login screen: phone typed, the SMS code asked for, until the app says it was sent. */
    public static void sendCode(UserLoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_get_code).performClick();
        // The send counts as done when the latest toast is exactly the sent message, so a wrong
        // number or a server error keeps waiting until the timeout.
        waitUntil("the code sent", () -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** On the login screen: code typed and 登录 tapped. */
    public static void logIn(UserLoginActivity login, String code) {
        ((EditText) login.findViewById(R.id.et_code)).setText(code);
        // Only the tap is made; the caller waits for the result.
        login.findViewById(R.id.tv_login).performClick();
    }

    /** Lets ms of app time pass on the main looper (delayed posts run). */
    /**
     * WeChat comes back to the app with resp as its SDK does: WXEntryActivity hands the answer on
     * and finishes in onCreate, so it never starts (the screen that paid stays on top).
     */
    public static void weChatReturns(WXLaunchMiniProgram.Resp resp) {
        Bundle bundle = new Bundle();
        // The answer goes into a bundle as the SDK sends it, with the token key the receiving side
        // checks.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        // The content URI carries the app id given to WeChat, here "wxstandin".
        args.content = "weixin://sendresp?appid=wxstandin";
        args.bundle = bundle;
        // The context reports WeChat's package name, so the SDK's send looks as if it came from
        // WeChat.
        Context wechat = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send must succeed in queuing the start of WXEntryActivity.
        assertTrue(MMessageActV2.send(wechat, args));
        // The queued intent is taken and only create is run, since WXEntryActivity finishes there.
        // The controller is not recorded, so stop never destroys it.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
    }

    public static void later(long ms) {
        // Runs every main-looper task due within ms of app time, including tasks that those tasks
        // post.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Only the view's own visibility is checked, not whether it is on screen, so texts on
        // off-screen ViewPager pages are collected too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Taps the visible view under root that shows text. */
    public static void tap(View root, String text) {
        View view = find(root, text);
        // On failure, the message lists every visible text, to show what the screen had instead.
        assertTrue("no \"" + text + "\" on screen: " + texts(root), view != null);
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals needs the whole text to match exactly; the first match in depth-first
        // layout order is the one tapped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

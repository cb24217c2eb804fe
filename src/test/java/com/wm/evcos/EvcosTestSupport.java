/*
 * Static helpers that start the app, open its home page with only the charging tab, sign a user in
 * on the test server and store them as the current user, tap points on the map, and read markers
 * and started screens. openHome and stop share the saved module list: openHome trims the server's
 * index modules in place and stop puts them back, so the two must be called as a pair. The map tap
 * turns latitude and longitude into screen pixels with Web-Mercator math around the map's current
 * target, then dispatches a down and an up touch at that point.
 */
package com.wm.evcos;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.later;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.component.base.util.SPUtils;
import com.wm.getngo.MyApplication;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.server.UserEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.ui.activity.AppNavigateActivity;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.RuntimeEnvironment;

/** The charging pages as the app opens them, on the backend stand-in; taps on the map. */
public final class EvcosTestSupport {

    /**
     * The module list as first seen, kept across calls so stop can restore the original even after
     * repeated openHome calls.
     */
    private static List<String> homeModules;

    private EvcosTestSupport() {
    }

    /** The app once its launcher has run (services started), for the pages the home page opens. */
    public static BackendServer startApp() {
        AppDriver.start();
        MyApplication.getContext().initApplication();
        AppStatusManager.getInstance().setAppStatus(1);
        return TestServer.get();
    }

    /**
     * Launcher to home page, the charging tab its only home tab (the stand-in's module list says
     * so), so that the other map tabs stay out of these tests.
     */
    public static MainActivity openHome() {
        List<String> modules = TestServer.get().endpoints(UserEndpoints.class).indexModules;
        // Saved only once, because a second openHome would otherwise save the list it had already
        // trimmed.
        if (homeModules == null) {
            homeModules = new ArrayList<>(modules);
        }
        // The server's own list is changed in place, so the app's start sees only the charging
        // module.
        modules.retainAll(Collections.singleton("evcos"));
        AppDriver.start();
        DataUtil.setFirstStart(false);
        SPUtils.saveBoolean(RuntimeEnvironment.getApplication(), "isShowGuide_v2.1.0", false);
        launch(AppNavigateActivity.class, new Intent(Intent.ACTION_MAIN));
        later(1000);
        return follow(MainActivity.class);
    }

    public static void stop() {
        if (homeModules != null) {
            List<String> modules = TestServer.get().endpoints(UserEndpoints.class).indexModules;
            modules.clear();
            modules.addAll(homeModules);
        }
        AppDriver.stop();
    }

    /** Signs a user in on the stand-in and keeps them as the app's current user (what the login page does). */
    public static Accounts.User login(BackendServer server, String phone) {
        // The code returned by sendCode is passed straight to login, as a user would type it.
        Accounts.User user = server.accounts().login(phone, server.accounts().sendCode(phone));
        NewUserInfo info = new NewUserInfo();
        info.setId(user.id);
        info.setPhone(phone);
        info.setUserToken(user.token);
        DataUtil.setCurrentUser(info);
        return user;
    }

    /** A tap on the map view where the point is drawn (Web-Mercator pixels, as the map view draws). */
    public static void tap(MapView map, LatLng point) {
        MapStatus s = map.getMap().getMapStatus();
        // World width in pixels at this zoom. At zoom 10 it is 256 × 1024 = 262144, so 0.01
        // degrees of longitude is 0.01 / 360 × 262144 ≈ 7.3 px.
        double world = 256 * Math.pow(2, s.zoom);
        float x = (float) (s.targetScreen.x + (point.longitude - s.target.longitude) / 360 * world);
        // mercatorY falls as latitude rises, so a point north of the target gets a smaller y and
        // lands above it on screen.
        float y = (float) (s.targetScreen.y + (mercatorY(point.latitude) - mercatorY(s.target.latitude)) * world);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down, which makes a short tap rather than a long
        // press.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static double mercatorY(double lat) {
        double sin = Math.sin(Math.toRadians(lat));
        // Gives 0.5 at the equator and falls toward 0 further north; at ±90 degrees the log
        // diverges, so the poles have no finite y.
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    /** The markers on the map. */
    public static List<Marker> markers(MapView map) {
        List<Marker> list = new ArrayList<>();
        for (Overlay o : map.getMap().getOverlays()) {
            if (o instanceof Marker) {
                list.add((Marker) o);
            }
        }
        return list;
    }

    /** The next screen started (ARouter starts them from the application). */
    public static Intent nextStarted() {
        // Returns null when no start is queued; each call removes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}

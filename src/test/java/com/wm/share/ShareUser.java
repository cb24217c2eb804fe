/*
 * Sets up a car-sharing user directly on TestServer and in the app's local state, without going
 * through any screen. The user is logged in on the server, marked with the server fields the
 * sharing screens read, and given location permission and Bluetooth on in Robolectric. A car named
 * after the phone is added at the first point. tripStarted books and starts that car, then moves
 * the start time back, and appStarted gives directly launched screens the router and the started
 * state.
 */
package com.wm.share;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.ShareEndpoints;
import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;
import com.wm.share.api.ShareApi;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * A car-sharing user for the tests: signed in on this phone before (documents passed, deposit
 * paid), location allowed, Bluetooth on, with a car of their own at the first point.
 */
public final class ShareUser {

    public final Accounts.User account;
    /**
     * Field initializers run before the constructor body, so TestServer.get is called here before
     * AppDriver.start.
     */
    public final ShareEndpoints share = TestServer.get().endpoints(ShareEndpoints.class);
    public final ShareEndpoints.Car car;

    public ShareUser(String phone) {
        AppDriver.start();
        freshShareApi();
        Accounts accounts = TestServer.get().accounts();
        accounts.sendCode(phone);
        // Logs in on the server directly with the code it just issued, not through the login
        // screen.
        account = accounts.login(phone, accounts.lastCode(phone));
        // Server-side record fields that the sharing screens read for this user.
        account.status = 2;
        account.depositStatus = 1;
        NewUserInfo user = new NewUserInfo();
        user.setId(account.id);
        user.setPhone(account.phone);
        user.setUserToken(account.token);
        user.setThirdStatus("0"); // no organisation, as the login sets it
        // The app's current user is built by hand from the server account, with its token, as if
        // the login screen had saved it.
        DataUtil.setCurrentUser(user);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Car ids come from the phone: for "13900000001", substring(7) is "0001", giving "20001",
        // and substring(6) is "00001", giving "沪C00001".
        car = new ShareEndpoints.Car("2" + phone.substring(7), "沪C" + phone.substring(6), "荣威Ei5", "纯电动", "1", 240, 300, "0.30", "5.00");
        share.addCar(share.points.get(0), car);
    }

    /** What the app's start sets up for the screens opened directly: the router, the started state. */
    public static void appStarted() {
        // Screens launched directly skip the app's start, so the router and the started status are
        // set here.
        ARouter.init(RuntimeEnvironment.getApplication());
        AppStatusManager.getInstance().setAppStatus(1);
    }

    /** The trip of the user's car, started a few minutes ago. */
    public ShareEndpoints.Order tripStarted(int minutesAgo) {
        // The trip is booked and started on the server. Moving startTime back by 12 minutes
        // subtracts 720,000 ms.
        ShareEndpoints.Order order = share.book(account, car, false);
        share.start(order);
        order.startTime -= minutesAgo * 60_000L;
        return order;
    }

    /** ShareApi keeps the network check of the test that built it. */
    private static void freshShareApi() {
        try {
            Field instance = ShareApi.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

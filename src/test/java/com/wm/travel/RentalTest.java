/*
 * Base of the rental tests. It resets the process-wide state that a fresh start would have and
 * offers helpers for driving screens. startApp must run before each test: it takes the shared
 * server, renews the APIs and clears the TravelApi singleton and ARouter's init flags by
 * reflection so they bind to this test's Application. It also sets the module list, app status and
 * map, and clears the cached location. book creates orders through the app's own API.
 * immediateFace hosts the rental tab over MainActivity and registers it for closeFaces to
 * unregister after the test. The until, opened, shown and bondedCar/keyConnected helpers let tests
 * wait on async replies, catch started screens, find popup views and fake the car's Bluetooth key.
 */
package com.wm.travel;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.MyApplication;
import com.baidu.mapapi.map.MapView;
import com.wm.getngo.ui.activity.MainActivity;
import com.wm.travel.ui.fragment.TravelFragment;
import com.wm.getngo.api.Api;
import com.wm.getngo.pojo.OrderInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.BaiduMapUtil;
import com.wm.getngo.util.DataUtil;
import com.wm.getngo.util.TravelBleUtils;
import com.wm.travel.api.TravelApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the rental screens' tests share: the backend stand-in, the app's routing, map and status set as
 * by the splash after the privacy consent, a signed-in user, the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RentalTest {

    /**
     * Static so the static helpers can reach it; it is reassigned to TestServer.get() before every
     * test.
     */
    protected static BackendServer server;
    protected TravelEndpoints rental;

    @Before
    public void startApp() {
        server = TestServer.get();
        TestServer.freshApi();
        Application app = RuntimeEnvironment.getApplication();
        try {
            // The rental API holds the Application of the test that built it, like Api.
            Field api = TravelApi.class.getDeclaredField("INSTANCE");
            api.setAccessible(true);
            api.set(null, null);
            // ARouter starts once a process; each test has a new Application.
            for (Class<?> router : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
                Field hasInit = router.getDeclaredField("hasInit");
                hasInit.setAccessible(true);
                hasInit.set(null, false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        ARouter.init(app);
        MyApplication.mIndexModules = java.util.Arrays.asList("evcos"); // as at a fresh start (other tests load the config)
        // Setting the app status here means screens built directly, without the splash, accept
        // being started.
        AppStatusManager.getInstance().setAppStatus(1);
        BaiduMapUtil.getInstance().setAppContext(app);
        BaiduMapUtil.getInstance().initBaiduMap();
        rental = server.endpoints(TravelEndpoints.class);
        // the location is cached in a static by the tests run before: each starts where a fresh start does
        try {
            java.lang.reflect.Field location = DataUtil.class.getDeclaredField("mLocationInfo");
            location.setAccessible(true);
            location.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A user whose documents passed, signed in with the given balance. */
    protected static Accounts.User login(String phone, String balance) {
        return ScreenTest.login(phone, balance);
    }

    /**
     * A booking of the model at the branch (both ends) made through the app's rental API, for a
     * screen that opens an existing order; paid from the balance when asked.
     */
    protected TravelEndpoints.Order book(TravelEndpoints.Branch branch, TravelEndpoints.Model model, long take, long back, boolean pay) {
        String lngLat = branch.lng + "," + branch.lat;
        // Uses the same city, branch and address for pickup and return. The times are passed as
        // decimal strings, and blockingFirst waits on the test thread for the reply.
        OrderInfo order = TravelApi.getInstance().createOrder(branch.cityCode, branch.cityCode, model.vtno, null, null, branch.bno,
                branch.name, branch.address, lngLat, 0, branch.name, branch.address, lngLat, 0, branch.bno,
                String.valueOf(take), String.valueOf(back), "1", "device", "0", "0").blockingFirst().getData();
        if (pay) {
            // Payment is keyed by the order's code, while the lookup below uses its id.
            Api.getInstance2().accountPay("9", order.getOrderInfo().getCode(), null, null).blockingFirst();
        }
        // Returns the server's record, so tests can change or inspect the order behind the app.
        return rental.findOrder(order.getOrderInfo().getId());
    }

    /**
     * Static because immediateFace is static; it fills the list, and closeFaces empties it after
     * each test.
     */
    private static final List<TravelFragment> faces = new ArrayList<>();

    /** The faces of a test stop taking events (a face left behind would act on the next test's bottom-view events). */
    @After
    public void closeFaces() {
        // Only faces still registered are unregistered, since a face may already have left the bus
        // on its own.
        for (TravelFragment face : faces) {
            if (EventBus.getDefault().isRegistered(face)) {
                EventBus.getDefault().unregister(face);
            }
        }
        faces.clear();
    }

    /**
     * The rental tab on its first (immediate) face as HomeMapFragment hosts it, over the main screen
     * (whose title bar the car list covers), with the map laid out so that taps reach its markers.
     */
    protected static TravelFragment immediateFace() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FrameLayout container = new FrameLayout(main);
        container.setId(View.generateViewId());
        // The 1080x1920 container is laid over the activity's content, matching the sizes layout
        // uses.
        main.addContentView(container, new FrameLayout.LayoutParams(1080, 1920));
        TravelFragment tab = new TravelFragment();
        faces.add(tab);
        // commitNow creates the fragment's view at once, so it exists before the map is inserted
        // beside it.
        main.getSupportFragmentManager().beginTransaction().add(container.getId(), tab).commitNow();
        MapView map = new MapView(main);
        // The map goes in at index 0, beneath the tab's view; mapOf depends on exactly this
        // position.
        container.addView(map, 0);
        // Without a measure and layout pass the map and rows have zero size, and taps would miss
        // the markers.
        layout((ViewGroup) main.getWindow().getDecorView());
        tab.initFragmentView(map);
        return tab;
    }

    /** The map of the tab that immediateFace hosts. */
    protected static MapView mapOf(TravelFragment tab) {
        // Relies on immediateFace having put the map first in the tab's parent; a tab hosted any
        // other way gets a wrong child or a cast failure.
        return (MapView) ((ViewGroup) tab.getView().getParent()).getChildAt(0);
    }

    /** All the texts of the latest dialog. */
    protected static String dialogText() {
        StringBuilder all = new StringBuilder();
        // Fails with a NullPointerException if no dialog has been shown yet.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), all);
        return all.toString();
    }

    private static void collect(View view, StringBuilder all) {
        // Walks depth-first, appending each TextView's text (buttons included) and a newline.
        // Views that are neither TextViews nor groups add nothing.
        if (view instanceof TextView) {
            all.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), all);
            }
        }
    }

    /**
     * Runs the main looper, 10 ms of its clock a step, until the condition holds (network replies
     * come on other threads).
     */
    protected static void until(BooleanSupplier condition) {
        // Each of the 2000 steps advances the looper clock 10 ms and then sleeps 10 ms of real
        // time. A condition that never holds therefore fails after about 20 s of looper time and
        // at least 20 s of wall time.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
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

    /** The activity the app started last, created from its intent. */
    protected static <T extends Activity> T opened(Class<T> type) {
        // getNextStartedActivity consumes the intent, so each started screen can be opened only
        // once. A null intent or another class fails the test before any activity is built.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("not started: " + type.getSimpleName() + " (" + intent + ")");
        }
        // setup runs create, start and resume with the app's own intent, so the screen reads the
        // extras it was sent.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static void click(View view) {
        view.performClick();
        // Runs the tasks the click posted without advancing the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view with the id in the newest window showing it (popups and dialogs too). */
    @SuppressWarnings("unchecked")
    protected static View shown(int id) {
        try {
            // Reads WindowManagerGlobal's list of root views by reflection. Popups and dialogs are
            // also roots there, so views outside the activity are found too.
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(instance);
            // The list is scanned from the end, so the most recently added window wins. A match
            // must also be shown, which skips hidden or stale windows holding the same id.
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = roots.get(i).findViewById(id);
                if (found != null && found.isShown()) {
                    return found;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Thrown rather than returning null; shownText catches exactly this to report "not yet".
        throw new AssertionError("not shown: " + id);
    }

    /** The text of a shown view, or null while none shows. */
    protected static String shownText(int id) {
        try {
            return ((TextView) shown(id)).getText().toString();
        } catch (AssertionError notYet) {
            return null;
        }
    }

    /** Lays a list out so that its rows exist. */
    protected static void layout(ViewGroup list) {
        // Uses the same exact size as the container in immediateFace, so rows lay out as they
        // would on that screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Bluetooth on (location granted) and the car's key (named by its vin) bonded to the phone. */
    protected static BluetoothDevice bondedCar(String vin) {
        Context app = RuntimeEnvironment.getApplication();
        // Location is granted along with the adapter, since Bluetooth scanning on Android needs
        // it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice car = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        // The device's name is the vin, the name the app matches among bonded devices. It is the
        // only bonded device.
        shadowOf(car).setName(vin);
        shadowOf(adapter).setBondedDevices(Collections.singleton(car));
        return car;
    }

    /** The key the app connects to answers with its command service; the gatt it wrote to. */
    protected static BluetoothGatt keyConnected(BluetoothDevice car) {
        // Waits until the app has opened a GATT connection to the car before answering on it.
        until(() -> !shadowOf(car).getBluetoothGatts().isEmpty());
        BluetoothGatt gatt = shadowOf(car).getBluetoothGatts().get(0);
        // The command service and its writable characteristic are added before the connection is
        // reported. Service discovery after the connect then finds them.
        BluetoothGattService key = new BluetoothGattService(TravelBleUtils.CAR_KEY_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        key.addCharacteristic(new BluetoothGattCharacteristic(TravelBleUtils.CAR_KEY_COMMAND,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowOf(gatt).addDiscoverableService(key);
        // Reporting the connection drives the app's GATT callback; the returned gatt lets tests
        // check what the app wrote.
        shadowOf(car).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        return gatt;
    }
}

package com.wm.getngo.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.wm.getngo.api.Api;
import com.wm.getngo.config.Constants;
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.AccountEndpoints;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.AppStatusManager;
import com.wm.getngo.util.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the account screens' tests share: the backend stand-in, the app's routing started as after
 * the privacy consent, a signed-in user, the screens the app starts, photos taken with the camera.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTest {

    private static final AtomicInteger PHONES = new AtomicInteger();
    protected static BackendServer server;
    protected AccountEndpoints account;
    protected Application app;
    /** The screens a test made; destroyed after it so that none stays on the event bus. */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void startApp() throws ReflectiveOperationException {
        server = TestServer.get();
        TestServer.freshApi();
        app = RuntimeEnvironment.getApplication();
        // ARouter starts once a process; each test has a new Application.
        for (Class<?> router : new Class<?>[]{ARouter.class, Class.forName("com.alibaba.android.arouter.launcher._ARouter")}) {
            java.lang.reflect.Field hasInit = router.getDeclaredField("hasInit");
            hasInit.setAccessible(true);
            hasInit.set(null, false);
        }
        ARouter.init(app);
        AppStatusManager.getInstance().setAppStatus(1);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        account = server.endpoints(AccountEndpoints.class);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    /** A new user signed in as after the login screen: the app holds its token and account. */
    protected static Accounts.User login(String balance) {
        String phone = String.format("166%08d", PHONES.incrementAndGet());
        server.accounts().sendCode(phone);
        Accounts.User user = server.accounts().login(phone, server.accounts().lastCode(phone));
        user.balance = new BigDecimal(balance);
        NewUserInfo info = new NewUserInfo();
        info.setId(user.id);
        info.setPhone(phone);
        info.setUserToken(user.token);
        DataUtil.setCurrentUser(info);
        refreshUser();
        return user;
    }

    /** The app's copy of the user fetched again (as the screens do with getUserAccount). */
    protected static void refreshUser() {
        DataUtil.updateCurrentUser(Api.getInstance().getUserAccount(DataUtil.getCurrentUser().getPhone()).toBlocking().first().data);
    }

    /** Runs the main looper until the condition holds (network replies come on other threads). */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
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

    /** Opens a route as the app's callers do and creates the screen it started. */
    protected <T extends Activity> ActivityController<T> open(String path, Class<T> type) {
        ARouter.getInstance().build(path).navigation();
        return opened(type);
    }

    /** The screen the app started last, created from its intent. */
    protected <T extends Activity> ActivityController<T> opened(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("not started: " + type.getSimpleName() + " (" + intent + ")");
        }
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen;
    }

    /**
     * The camera the screen opened (PictureSelectorActivity, request 188) takes a photo; the OCR
     * stand-in will read the given fields ("label=text" lines) from the picture the screen keeps.
     */
    protected static void shoot(Activity screen, String fields) throws Exception {
        Intent request = startedForResult(screen, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(PictureSelectorActivity.class.getName()));
        ActivityController<PictureSelectorActivity> camera = Robolectric.buildActivity(PictureSelectorActivity.class, request).setup();
        Intent capture = startedForResult(camera.get(), i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        File[] before = new File(Constants.PIC_DIR).listFiles();
        shadowOf(screen).receiveResult(request, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        for (File photo : new File(Constants.PIC_DIR).listFiles()) {
            if (fields != null && (before == null || !java.util.Arrays.asList(before).contains(photo)) && photo.getName().endsWith(".jpg")) {
                try (FileOutputStream out = new FileOutputStream(photo.getPath().replace(".jpg", ".txt"))) {
                    out.write(fields.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialog shown last, joined by "|". */
    protected static String dialogText() {
        StringBuilder texts = new StringBuilder();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts, null);
        return texts.toString();
    }

    /** Taps the view of the last dialog that shows the text. */
    protected static void tapInDialog(String label) {
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, StringBuilder texts, String tap) {
        if (view instanceof TextView && view.isShown()) {
            texts.append(((TextView) view).getText()).append('|');
            if (((TextView) view).getText().toString().equals(tap)) {
                view.performClick();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, tap);
            }
        }
    }

    /**
     * The next activity started for a result that matches (the list holds every start of every
     * screen; a permission check may answer a moment later).
     */
    private static Intent startedForResult(Activity activity, java.util.function.Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        until(() -> {
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                found[0] = matches.test(next.intent) ? next.intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist (and a load-more footer asks for the next page). */
    protected static ViewGroup layout(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        return list;
    }
}

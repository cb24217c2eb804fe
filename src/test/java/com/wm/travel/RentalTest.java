package com.wm.travel;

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
import com.wm.getngo.pojo.NewUserInfo;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.server.BackendServer;
import com.wm.getngo.server.TravelEndpoints;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.util.BaiduMapUtil;
import com.wm.getngo.util.DataUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.function.BooleanSupplier;

/**
 * What the rental screens' tests share: the backend stand-in, the app's routing and map started as
 * after the privacy consent, a signed-in user, the screens the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RentalTest {

    protected static BackendServer server;
    protected TravelEndpoints rental;

    @Before
    public void startApp() {
        server = TestServer.get();
        TestServer.freshApi();
        Application app = RuntimeEnvironment.getApplication();
        try {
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
        BaiduMapUtil.getInstance().setAppContext(app);
        BaiduMapUtil.getInstance().initBaiduMap();
        rental = server.endpoints(TravelEndpoints.class);
    }

    /** A user whose documents passed, signed in with the given balance. */
    protected static Accounts.User login(String phone, String balance) {
        server.accounts().sendCode(phone);
        Accounts.User user = server.accounts().login(phone, server.accounts().lastCode(phone));
        user.status = 2;
        user.balance = new BigDecimal(balance);
        NewUserInfo info = new NewUserInfo();
        info.setId(user.id);
        info.setPhone(phone);
        info.setUserToken(user.token);
        DataUtil.setCurrentUser(info);
        return user;
    }

    /** Runs the main looper until the condition holds (network replies come on other threads). */
    protected static void until(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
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

    /** The activity the app started last, created from its intent. */
    protected static <T extends Activity> T opened(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            fail("not started: " + type.getSimpleName() + " (" + intent + ")");
        }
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
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist. */
    protected static void layout(ViewGroup list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }
}

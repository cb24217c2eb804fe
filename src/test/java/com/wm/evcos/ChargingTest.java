package com.wm.evcos;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.getngo.server.EvcosOrderEndpoints;
import com.wm.getngo.testsupport.ScreenTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The charging screens' tests: ScreenTest with the operators the app knows at its start, the
 * camera allowed (the scan entry), the stand-in's charging orders, and app time that passes.
 */
public abstract class ChargingTest extends ScreenTest {

    protected EvcosOrderEndpoints charging;

    @Before
    public void chargingSetUp() {
        charging = server.endpoints(EvcosOrderEndpoints.class);
        OperatorConfigUtil.getInstance().initOperatorConfig();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Runs the main looper, app time passing 100 ms a round, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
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

    /** The content of the popup the app showed last (null when none is showing). */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** The message of the charging pages' own toast (EvcosToast) shown last. */
    protected static String evcosToast() {
        return ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.wm.getngo.R.id.tv_message)).getText().toString();
    }
}

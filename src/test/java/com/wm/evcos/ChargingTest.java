/*
 * Base class for the charging screen tests. Before each test it fetches the charging order
 * endpoints from the server, loads the operator config, and grants camera and storage permissions;
 * this runs after ScreenTest's setup, because JUnit runs superclass @Before methods first. The
 * static helpers read Robolectric's shadow state: the latest popup, the shown dialogs, the queued
 * started activities and the latest toast. They return null when nothing matches, so they can be
 * polled inside until or waitFor.
 */
package com.wm.evcos;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wm.evcos.util.OperatorConfigUtil;
import com.wm.getngo.server.EvcosOrderEndpoints;
import com.wm.getngo.testsupport.ScreenTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The charging screens' tests: ScreenTest with the operators the app knows at its start, the
 * camera allowed (the scan entry), the stand-in's charging orders, and app time that passes.
 */
public abstract class ChargingTest extends ScreenTest {

    /**
     * Set anew in each setup; tests create orders through it and inspect its collections
     * afterwards.
     */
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
        until(Duration.ofMillis(100), condition);
    }

    /** The content of the popup the app showed last (null when none is showing). */
    protected static View popup() {
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // A dismissed popup can still be the latest one, so isShowing decides whether its content
        // is returned.
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    /** The text view showing that text in a dialog on screen (its button), or null. */
    protected static View dialogButton(String text) {
        // The shadow keeps every dialog ever shown, so closed ones are skipped here.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                View found = withText(dialog.getWindow().getDecorView(), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View withText(View view, String text) {
        // Matches only exact text on a visible view, so a hidden view with the same label is
        // ignored.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown()) {
            return view;
        }
        // The search is depth-first, and the first match in child order wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the app has started a screen of that class (the starts before it are passed over). */
    protected static boolean started(Class<?> type) {
        Intent intent;
        // Each call to next() removes an intent from the queue, so starts that do not match are
        // dropped and a later call will not see them.
        while ((intent = next()) != null) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return true;
            }
        }
        return false;
    }

    /** The message of the charging pages' own toast (EvcosToast) shown last. */
    protected static String evcosToast() {
        // Returns null when no toast was shown or the toast has no custom view; a custom view
        // without tv_message would throw.
        return ShadowToast.getLatestToast() == null || ShadowToast.getLatestToast().getView() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(com.wm.getngo.R.id.tv_message)).getText().toString();
    }
}

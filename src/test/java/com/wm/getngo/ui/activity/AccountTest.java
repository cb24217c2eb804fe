/*
 * The shared base for the account screens' tests, built on ScreenTest. Before each test it takes
 * the Application, grants camera and storage permissions and gets the account endpoints from the
 * shared server. Tests change backend user fields directly and call refreshUser whenever a screen
 * reads the app's copy of the user. shoot runs the picker and camera and leaves OCR text beside
 * the new photo. dialogText and tapInDialog walk the latest dialog's views, and row lays a list
 * out before returning one of its children.
 */
package com.wm.getngo.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.wm.getngo.api.Api;
import com.wm.getngo.config.Constants;
import com.wm.getngo.server.AccountEndpoints;
import com.wm.getngo.server.Accounts;
import com.wm.getngo.testsupport.ScreenTest;
import com.wm.getngo.util.DataUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the account screens' tests add to ScreenTest: the account stand-in, camera and storage
 * granted, a user whose documents are not checked yet, photos taken with the camera, dialogs.
 */
public abstract class AccountTest extends ScreenTest {

    protected AccountEndpoints account;
    protected Application app;

    @Before
    public void startAccount() {
        app = RuntimeEnvironment.getApplication();
        // The permissions are granted up front so screens skip their prompts. startedForResult
        // still tolerates an answer that arrives late.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The endpoints belong to the server that ScreenTest holds, so every test works on the
        // same backend records.
        account = server.endpoints(AccountEndpoints.class);
    }

    /** A new user whose documents are not checked yet, signed in; the app holds its account. */
    protected static Accounts.User signIn(String balance) {
        Accounts.User user = newUser(balance);
        // The status is set on the backend before the refresh, so the app's copy carries 1 too.
        user.status = 1;
        refreshUser();
        return user;
    }

    /** The app's copy of the user fetched again (as the screens do with getUserAccount). */
    protected static void refreshUser() {
        // toBlocking().first() waits for the call on the test thread, so a failed request surfaces
        // here. The lookup uses the phone of the user the app already holds, so a user must be
        // stored first.
        DataUtil.updateCurrentUser(Api.getInstance().getUserAccount(DataUtil.getCurrentUser().getPhone()).toBlocking().first().data);
    }

    protected <T extends Activity> T open(String path, Class<T> type) {
        // An empty Bundle means the screen is routed with no extras.
        return route(path, type, new Bundle());
    }

    /**
     * The camera the screen opened (PictureSelectorActivity, request 188) takes a photo; the OCR
     * stand-in will read the given fields ("label=text" lines) from the picture the screen keeps.
     */
    protected static void shoot(Activity screen, String fields) throws Exception {
        // The screen's own start of the picker is found first; its request intent is needed later
        // to deliver the result back.
        Intent request = startedForResult(screen, i -> i.getComponent() != null
                && i.getComponent().getClassName().equals(PictureSelectorActivity.class.getName()));
        ActivityController<PictureSelectorActivity> camera = Robolectric.buildActivity(PictureSelectorActivity.class, request).setup();
        // The picker in turn asks the camera. The camera's answer is a 40 by 30 bitmap in the data
        // extra.
        Intent capture = startedForResult(camera.get(), i -> MediaStore.ACTION_IMAGE_CAPTURE.equals(i.getAction()));
        shadowOf(camera.get()).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        // The files listed before the screen gets the result mark which photos are new. If the
        // directory does not exist yet, listFiles gives null and every jpg counts as new.
        File[] before = new File(Constants.PIC_DIR).listFiles();
        // The picker's own result code and intent go back to the screen as its activity result,
        // which makes it save the photo.
        shadowOf(screen).receiveResult(request, shadowOf(camera.get()).getResultCode(), shadowOf(camera.get()).getResultIntent());
        for (File photo : new File(Constants.PIC_DIR).listFiles()) {
            // An OCR file is written only when fields were given, and only for a new photo ending
            // in .jpg.
            if (fields != null && (before == null || !Arrays.asList(before).contains(photo)) && photo.getName().endsWith(".jpg")) {
                // The OCR text goes into a .txt file with the photo's name, so a null fields
                // argument leaves no text at all.
                try (FileOutputStream out = new FileOutputStream(photo.getPath().replace(".jpg", ".txt"))) {
                    out.write(fields.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        // Idling the main looper runs what the screen posted in response to the photo before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The next activity started for a result that matches (the list holds every start of every
     * screen; a permission check may answer a moment later).
     */
    private static Intent startedForResult(Activity activity, Predicate<Intent> matches) {
        Intent[] found = new Intent[1];
        until(() -> {
            // Started intents are taken off the queue until one matches. Those that don't match
            // are consumed and lost to later calls. When the queue is empty, until retries, which
            // covers a permission answer arriving late.
            for (ShadowActivity.IntentForResult next; found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                found[0] = matches.test(next.intent) ? next.intent : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The texts of the dialog shown last, joined by "|". */
    protected static String dialogText() {
        StringBuilder texts = new StringBuilder();
        // Only shown TextViews are collected, in tree order. Two labels A and B come out as A|B|
        // with a trailing bar.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), texts, null);
        return texts.toString();
    }

    /** Taps the view of the last dialog that shows the text. */
    protected static void tapInDialog(String label) {
        // Every shown TextView whose text equals the label is clicked, and idling then runs what
        // the click posted.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new StringBuilder(), label);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, StringBuilder texts, String tap) {
        // A TextView, buttons included, is treated as a leaf, so its children are never walked;
        // hidden ones neither count nor get clicked.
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

    /** The row of a list, laid out. */
    protected static View row(ViewGroup list, int position) {
        // Layout creates the child views. getChildAt counts children as laid out, so it matches
        // the adapter position only while the list is not scrolled.
        layout(list);
        return list.getChildAt(position);
    }
}

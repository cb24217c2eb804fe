/*
 * Walks the app from its launcher activity to the home screen, printing what each screen shows.
 * AppDriver starts the test backend and resets the app's statics, then launches the splash screen.
 * The test agrees to the privacy dialog and waits for the module list. It then follows the guide
 * screen and the home screen as the app starts them. At the end it saves a PNG of the home
 * screen's views. Every wait runs app time on the main looper, so background answers and delayed
 * posts reach the screens.
 */
package com.wm.getngo;

import static com.wm.getngo.testsupport.AppDriver.follow;
import static com.wm.getngo.testsupport.AppDriver.later;
import static com.wm.getngo.testsupport.AppDriver.launch;
import static com.wm.getngo.testsupport.AppDriver.texts;
import static com.wm.getngo.testsupport.AppDriver.waitUntil;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.wm.getngo.testsupport.AppDriver;
import com.wm.getngo.testsupport.TestServer;
import com.wm.getngo.ui.activity.AppGuideActivity;
import com.wm.getngo.ui.activity.AppNavigateActivity;
import com.wm.getngo.ui.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The program's start (README): the backend stand-in on a local port with the app pointed at it,
 * the app launched from its launcher under Robolectric, the privacy dialog agreed to, the guide
 * passed, the home screen reached; prints what each screen shows and the home tabs and saves a
 * screenshot of the home screen as target/start-screen.png.
 * Run with: mvn -q test -Dtest=StartApp (its name keeps it out of the plain test run).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * Destroys the screens that launch and follow opened, and resets routing and the module list
     * for the test classes that run after this one.
     */
    @After
    public void tearDown() {
        AppDriver.stop();
    }

    @Test
    public void start() throws IOException {
        // This must run before the launch so that the backend is up and the app's statics are as
        // at a fresh process start when the splash screen is created.
        AppDriver.start();
        System.out.println("backend stand-in: " + TestServer.get().url());

        Activity splash = launch(AppNavigateActivity.class, new Intent(Intent.ACTION_MAIN));
        print("splash", splash.getWindow().getDecorView());
        // The privacy dialog is taken as the most recently shown dialog; if the splash showed
        // none, this is null and the next line throws.
        Dialog privacy = ShadowDialog.getLatestDialog();
        print("privacy dialog", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.tv_confirm).performClick();
        // AppDriver.start leaves the module list with the single entry "evcos", so a size above
        // one means the server's module answer has arrived.
        waitUntil("the module list", () -> MyApplication.mIndexModules.size() > 1);
        // One second of app time lets the splash's delayed posts run, so that the guide screen's
        // start is queued before follow looks for it.
        later(1000);

        // follow takes the queued activity starts and sets up the first one of the guide's class.
        AppGuideActivity guide = follow(AppGuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.vp_guide);
        // The guide is taken to have three pages. setCurrentItem with false jumps without a smooth
        // scroll, and the 500 ms that follow let the page settle before its texts are read.
        for (int page = 0; page < 3; page++) {
            pages.setCurrentItem(page, false);
            later(500);
            print("guide page " + (page + 1), pages);
        }
        guide.findViewById(R.id.btn_enter).performClick();

        MainActivity home = follow(MainActivity.class);
        // Three seconds of app time let the home screen's calls answer and its views fill in
        // before the tabs are read.
        later(3000);
        System.out.println("== home tabs: " + texts(home.findViewById(R.id.tl_module)));
        print("home screen", home.getWindow().getDecorView());
        // A home dialog may never have been shown (null) or may already have been dismissed, so it
        // is printed only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print("home dialog", dialog.getWindow().getDecorView());
        }
        System.out.println("screenshot: " + screenshot(home.getWindow().getDecorView(), new File("target/start-screen.png")));
    }

    private static void print(String title, View root) {
        List<String> lines = new ArrayList<>();
        onScreen(root, lines);
        System.out.println("== " + title + ":");
        for (String line : lines) {
            System.out.println("   " + line);
        }
    }

    private static void onScreen(View view, List<String> out) {
        // A view counts only when it is VISIBLE and has some part on screen. This leaves out guide
        // pages the ViewPager keeps off screen, which AppDriver.texts would include.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Newlines become spaces so that each text stays one printed line.
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String screenshot(View root, File file) throws IOException {
        // The bitmap takes the root's laid-out size; a root that is not laid out (width or height
        // 0) makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // This creates target/ if it is not there; the result of mkdirs is not checked, so a
        // failure shows up as an exception from the stream below.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The returned string gives the absolute path and the size, for example
        // "…/start-screen.png (720x1280)" under the xhdpi 360x640 dp qualifiers.
        return file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")";
    }
}

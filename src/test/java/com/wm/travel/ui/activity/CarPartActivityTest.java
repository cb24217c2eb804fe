/*
 * Tests the part-photo check page, a WebView whose GETnGO JavaScript object asks the app for
 * photos. The page is opened through ARouter and the interface is fetched from the WebView and
 * called by reflection. answerCamera then plays out the picker's and camera's results in turn: a
 * cancelled shot leaves no file, a kept one is saved and reported back to the page, and a third
 * request for the same part opens the preview. The test registers itself on EventBus only around
 * checkEndCar, so the events it collects are exactly those the check's end posts.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelectorActivity;
import com.wm.getngo.R;
import com.wm.getngo.pojo.event.StartTravelOrder;
import com.wm.travel.RentalTest;
import com.wm.travel.ui.event.UploadCarPhotoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** J10: the part photos on the check page (web page with the GETnGO object). */
public class CarPartActivityTest extends RentalTest {

    /**
     * Filled by the subscribers below, and only while the test is registered on EventBus.
     */
    private final List<Object> events = new ArrayList<>();

    @Subscribe
    public void on(UploadCarPhotoEvent event) {
        events.add(event);
    }

    @Subscribe
    public void on(StartTravelOrder event) {
        events.add(event);
    }

    /**
     * The page asks for a part photo; the camera closed without a shot (the harmless mistake)
     * leaves nothing; a shot is kept as travel/51.jpg and the page told; asked again the photo is
     * previewed; the check done, the upload and the order start are announced and the page closes.
     */
    @Test
    public void partPhotoIsTakenPreviewedAndTheCheckEnds() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // Goes through ARouter like the app does, so the extras arrive under the keys the page
        // reads.
        ARouter.getInstance().build("/travel/CarPartActivity").withInt("type", 1).withString("orderId", "9002")
                .withString("vno", "沪A·D1001").withInt("orderType", 1).navigation();
        CarPartActivity page = opened(CarPartActivity.class);
        WebView web = webView(page.findViewById(R.id.ll_root));
        // The interface object's class is not named here, so its methods are found and called by
        // reflection.
        Object js = shadowOf(web).getJavascriptInterface("GETnGO");
        Method takePhoto = js.getClass().getMethod("takePhoto", String.class, String.class);

        // The second argument names the photo; "51" is later found as 51.jpg.
        takePhoto.invoke(js, "1", "51");
        answerCamera(page, Activity.RESULT_CANCELED);
        assertTrue(!CarOverallActivity.getFile("51.jpg").exists());
        takePhoto.invoke(js, "1", "51");
        answerCamera(page, Activity.RESULT_OK);
        assertTrue(CarOverallActivity.getFile("51.jpg").length() > 0);
        // The page learns of the kept photo through this call; the cancelled shot before it must
        // not have made one.
        assertEquals("javascript:returnResult(1)", shadowOf(web).getLastEvaluatedJavascript());

        // Asking for a photo that already exists starts the preview with the file's path instead
        // of the picker.
        takePhoto.invoke(js, "1", "51");
        Intent preview = shadowOf(app).getNextStartedActivity();
        assertEquals(CarOverallActivity.getFile("51.jpg").getAbsolutePath(), preview.getStringExtra("path"));
        Robolectric.buildActivity(CarPhotoPreviewActivity.class, preview).setup();

        // Registered only around checkEndCar, so events from earlier steps are not counted.
        EventBus.getDefault().register(this);
        js.getClass().getMethod("checkEndCar").invoke(js);
        EventBus.getDefault().unregister(this);
        assertEquals(2, events.size());
        // Only the second event's type is asserted; the first is whatever the check's end posts
        // before the order start.
        assertTrue(events.get(1) instanceof StartTravelOrder);
        assertTrue(page.isFinishing());
    }

    /**
     * Depth-first search that returns the first WebView found, or null if the tree has none.
     */
    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The picker's camera answers: a shot (RESULT_OK) or closed; the picker's result goes back to the page. */
    private static void answerCamera(CarPartActivity page, int result) {
        // The page starts the picker for a result, and the picker starts the camera. The camera's
        // answer, with a 64x48 bitmap under "data", is delivered to the picker. The picker's own
        // result code and intent then go back to the page under the original request.
        Intent pick = shadowOf(page).getNextStartedActivityForResult().intent;
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, pick).setup().get();
        Intent camera = shadowOf(picker).getNextStartedActivityForResult().intent;
        shadowOf(picker).receiveResult(camera, result, new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        shadowOf(page).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }
}

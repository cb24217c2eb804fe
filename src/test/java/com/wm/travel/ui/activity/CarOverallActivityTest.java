/*
 * Drives the whole-car photo page opened from a detail screen. Camera and storage are granted so
 * the page can start, then storage is denied for one shutter tap to check the refusal dialog.
 * Storage is granted again and three shots are taken, each awaited until its file has content, and
 * the page must hand over to the part-photo page and finish.
 */
package com.wm.travel.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import com.wm.getngo.R;
import com.wm.travel.RentalTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J9: the three whole-car photos before use (landscape camera page). */
public class CarOverallActivityTest extends RentalTest {

    /**
     * A shutter tap while storage is denied (the harmless mistake) asks for it and, refused, points
     * to the settings; allowed, three shots are saved as 1-3.jpg and the part-photo page opens.
     */
    @Test
    public void threeWholeCarPhotosAreSavedThenThePartPageOpens() {
        Application app = RuntimeEnvironment.getApplication();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app).grantPermissions(storage);
        Activity detail = Robolectric.buildActivity(Activity.class).setup().get();
        CarOverallActivity.startCarOverallActivity(detail, "9001", 1, "沪A·D1001", 1);
        // The page is started asynchronously from the detail screen, so the test waits for the
        // intent before opening it.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        CarOverallActivity camera = opened(CarOverallActivity.class);

        shadowOf(app).denyPermissions(storage);
        click(camera.findViewById(R.id.iv_take_photo));
        ShadowActivity.PermissionsRequest asked = shadowOf(camera).getLastRequestedPermission();
        // The results array has two entries, matching the two storage permissions asked for.
        camera.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        until(() -> dialogText().contains("存储读写权限"));

        shadowOf(app).grantPermissions(storage);
        shadowOf(app).clearNextStartedActivities(); // the permission request's own screen
        for (int shot = 1; shot <= 3; shot++) {
            click(camera.findViewById(R.id.iv_take_photo));
            // A final copy of the loop counter for the lambda. Each shot must be saved as n.jpg
            // with content before the next tap, or the page could still be busy with the previous
            // shot.
            int n = shot;
            until(() -> CarOverallActivity.getFile(n + ".jpg").length() > 0);
        }
        // After the third saved shot the page alone starts the next screen; opened fails if that
        // is not CarPartActivity.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened(CarPartActivity.class);
        assertTrue(camera.isFinishing());
    }
}

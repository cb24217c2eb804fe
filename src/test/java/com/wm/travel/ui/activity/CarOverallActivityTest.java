package com.wm.travel.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.wm.getngo.R;
import com.wm.getngo.util.AppStatusManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Car photos before renting: a shot on the camera screen is saved as the first overall photo. */
@RunWith(RobolectricTestRunner.class)
public class CarOverallActivityTest {

    @Test
    public void shotIsSavedAsTheFirstPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ARouter.init(app);
        AppStatusManager.getInstance().setAppStatus(1);
        ActivityController<CarOverallActivity> controller = Robolectric.buildActivity(CarOverallActivity.class).setup();
        File first = CarOverallActivity.getFile("1.jpg");
        first.delete();

        controller.get().findViewById(R.id.iv_take_photo).performClick();
        for (int i = 0; i < 50 && !first.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.length() > 0);
    }
}

/*
 * Runs the car-check photo flow under Robolectric. A booked order opens CarOverallActivity, which
 * starts CarPhotoUploadService, and the test builds that service from the recorded intent.
 * EventBus events feed it three whole-car photos and one part photo, then ask for the upload. The
 * test reads the service's private lists by reflection so it posts the upload event only once all
 * four photos are held. It then waits for the order's photos list to fill and for the service to
 * stop itself.
 */
package com.wm.travel.ui.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;

import com.wm.getngo.server.TravelEndpoints;
import com.wm.travel.RentalTest;
import com.wm.travel.ui.activity.CarOverallActivity;
import com.wm.travel.ui.event.CarOverallPhotoEvent;
import com.wm.travel.ui.event.CarPartPhotoEvent;
import com.wm.travel.ui.event.UploadCarPhotoEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.List;
import java.util.TreeSet;

/** J11: the check photos go up to the order when the check ends. */
public class CarPhotoUploadServiceTest extends RentalTest {

    /**
     * The service the camera page starts collects the whole-car and part photos; the part check
     * skipped (the harmless mistake: ignoreCheckCar) sends only the three whole-car photos, and the
     * service stops once they are in.
     */
    @Test
    public void skippedPartCheckUploadsTheWholeCarPhotosOnly() throws IOException {
        login("13600000005", "1000");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 6); // clear of the other rental tests' bookings of this model and branch
        day.set(Calendar.HOUR_OF_DAY, 10);
        // The booking runs one day, 86400000 ms = 24 × 3600 × 1000, from 10:00 six days ahead, and
        // the returned order supplies the id and vno the page and events carry.
        TravelEndpoints.Order order = book(rental.branch("B3101"), rental.models.get(0), day.getTimeInMillis(), day.getTimeInMillis() + 86400000L, true);
        Application app = RuntimeEnvironment.getApplication();
        // The permissions are granted on the application before the page opens, so they are
        // already held when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A bare set-up activity is only the context to launch from; the camera page itself is
        // checked at the next two lines.
        CarOverallActivity.startCarOverallActivity(Robolectric.buildActivity(Activity.class).setup().get(), order.id, 1, order.vno, 1);
        // Under Robolectric startActivity only records the intent, so the test waits for the
        // record before checking which activity was opened.
        until(() -> shadowOf(app).peekNextStartedActivity() != null);
        opened(CarOverallActivity.class);
        // Robolectric records a started service but never runs it, so the service is built from
        // that same intent, with the extras the page put in, and then run through create and one
        // start command (flags 0, start id 1).
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<CarPhotoUploadService> service = Robolectric.buildService(CarPhotoUploadService.class, started).create().startCommand(0, 1);

        // Each file is written at the path CarOverallActivity.getFile gives for the name, so the
        // service receives the same locations the page would use.
        for (String name : new String[]{"1.jpg", "2.jpg", "3.jpg"}) {
            EventBus.getDefault().post(new CarOverallPhotoEvent(photo(CarOverallActivity.getFile(name))));
        }
        EventBus.getDefault().post(new CarPartPhotoEvent(photo(CarOverallActivity.getFile("51.jpg"))));
        // the service holds a photo once it is compressed (its file is there while it is written)
        until(() -> held(service.get(), "overallFileList") == 3 && held(service.get(), "partFileList") == 1);
        // The upload is requested only after the wait above, so no photo can arrive late. The
        // final true is the skipped-part-check flag from the method comment, so 51.jpg must stay
        // out of the upload.
        EventBus.getDefault().post(new UploadCarPhotoEvent(order.id, 1, order.vno, true));
        until(() -> order.photos.size() == 3);
        // The TreeSet sorts the names, so upload order does not matter, and it drops repeats: a
        // list of 1.jpg, 1.jpg, 2.jpg passes the size wait but prints as [1.jpg, 2.jpg] and fails.
        assertEquals("[1.jpg, 2.jpg, 3.jpg]", new TreeSet<>(order.photos).toString());
        // isStoppedBySelf becomes true only after the service calls stopSelf, so this waits for it
        // to end on its own once the upload is done.
        until(() -> shadowOf(service.get()).isStoppedBySelf());
    }

    /**
     * Reads the size of a private List field of the service by its name. Any reflection failure,
     * such as a renamed field, is rethrown unchecked so the waiting lambda above fails at once.
     */
    private static int held(CarPhotoUploadService service, String list) {
        try {
            Field photos = CarPhotoUploadService.class.getDeclaredField(list);
            photos.setAccessible(true);
            return ((List<?>) photos.get(service)).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Writes a 64×48 ARGB_8888 bitmap as a JPEG at quality 90, replacing any file already there.
     * The stream is closed before the file is returned, so the file is complete before any event
     * names it.
     */
    private static File photo(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}

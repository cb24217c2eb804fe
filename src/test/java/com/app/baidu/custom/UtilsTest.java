/*
 * Checks Utils.setMapCustomFile on a 200 by 200 MapView: the style file must appear in the app's
 * files directory with some content, and a drawn pixel must take the style's grey.
 */
package com.app.baidu.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.baidu.mapapi.map.MapView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The grey map style: the asset is copied into the app's files and the map is drawn with it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UtilsTest {

    @Test
    public void customStyleIsCopiedAndDrawn() {
        Application app = RuntimeEnvironment.getApplication();
        MapView mapView = new MapView(app);
        // Measured and laid out at an exact 200 by 200 so the view has a size to draw into.
        mapView.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        mapView.layout(0, 0, 200, 200);

        Utils.setMapCustomFile(app, mapView);

        File copy = new File(app.getFilesDir(), "custom_config_gray.json");
        assertTrue(copy.length() > 0);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // Native graphics mode makes this draw produce real pixels, so the sample near the corner
        // at (5, 5) can be compared.
        mapView.draw(new Canvas(bitmap));
        assertEquals(Color.rgb(0xe9, 0xe9, 0xe9), bitmap.getPixel(5, 5));
    }
}

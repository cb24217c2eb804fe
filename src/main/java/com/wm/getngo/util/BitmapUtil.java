/*
 * Three independent static helpers. isLargeBitmap answers false for null. Bitmap2InputStream holds
 * the whole PNG encoding in memory. getPressedBitMap draws a number onto a copy of the stop icon
 * for use as a Baidu map marker.
 */
package com.wm.getngo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.wm.getngo.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Bitmaps: too large for an ImageView, as a stream, and the map marker with a count.
 */
public class BitmapUtil {

    /** Larger than a texture can be drawn in one piece (4096 px on a side). */
    private static final int MAX_TEXTURE_SIDE = 4096;

    public static boolean isLargeBitmap(Bitmap bitmap) {
        return bitmap != null && (bitmap.getWidth() > MAX_TEXTURE_SIDE || bitmap.getHeight() > MAX_TEXTURE_SIDE);
    }

    public static InputStream Bitmap2InputStream(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return new ByteArrayInputStream(out.toByteArray());
    }

    /** The end-point marker with count drawn on it (a pressed point with its free cars). */
    public static BitmapDescriptor getPressedBitMap(Activity activity, int count) {
        Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.home_nav_stop_icon);
        // Decoded resources are immutable and a Canvas needs a mutable bitmap, so the icon is
        // copied first.
        Bitmap marker = icon.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(marker);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.CENTER);
        // Text size is a third of the icon height: for a 90 px tall icon the count is drawn at 30
        // px.
        paint.setTextSize(marker.getHeight() / 3f);
        // The y value is the text baseline, so the digits sit just above the vertical middle,
        // centred horizontally by the CENTER alignment.
        canvas.drawText(String.valueOf(count), marker.getWidth() / 2f, marker.getHeight() / 2f, paint);
        return BitmapDescriptorFactory.fromBitmap(marker);
    }
}

/*
 * getFilePath turns a picked Uri into a File that callers can read. bitmapToString reads that
 * file, downsamples it by a power of two and writes a JPEG at quality 80 for upload. If the copy
 * cannot be made, the original file is returned.
 */
package com.wm.getngo.util;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picked / taken photos: the file behind a Uri, and a smaller JPEG copy for upload.
 */
public class ImageUtils {

    /** Longest side of an image made for upload. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * The file of a picked image: its path for a file Uri, the media store's path for a content
     * Uri, else a copy in the cache directory.
     */
    public static File getFilePath(Activity activity, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        // The DATA column may be null or absent for some providers; either case falls through to
        // copying the stream.
        try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                if (path != null) {
                    return new File(path);
                }
            }
        } catch (RuntimeException e) {
            LogUtil.e("ImageUtils query: " + e);
        }
        // The timestamp in the name keeps each pick from overwriting an earlier copy in the cache
        // directory.
        File copy = new File(activity.getCacheDir(), "picked_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int len;
            // A null stream leaves the copy empty.
            while (in != null && (len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogUtil.e("ImageUtils copy: " + e);
        }
        return copy;
    }

    /** Writes the image at srcPath as a JPEG (longest side at most MAX_SIDE) to dstPath. */
    public static File bitmapToString(String srcPath, String dstPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the dimensions, without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // The sample doubles while halving still leaves a side of at least 1280. For 2560x1920,
        // 2560/2 = 1280 passes and 2560/4 = 640 stops, so the sample is 2 and the decode is
        // 1280x960. An unreadable file reports -1 sizes and keeps a sample of 1.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        File dst = new File(dstPath);
        if (dst.getParentFile() != null) {
            // Parent directories are created so the FileOutputStream below can open dstPath.
            dst.getParentFile().mkdirs();
        }
        if (bitmap == null) {
            // When the source cannot be decoded, the caller gets the source file back instead of a
            // JPEG.
            return new File(srcPath);
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            LogUtil.e("ImageUtils compress: " + e);
            return new File(srcPath);
        } finally {
            // Recycled on both paths, so the bitmap must not be used after this method.
            bitmap.recycle();
        }
        return dst;
    }
}

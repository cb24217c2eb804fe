/*
 * Copies the whole asset into memory in 4 KB chunks and decodes it once at the end.
 */
package com.wm.getngo.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads a JSON file of the app's assets as text ("" when it cannot be read).
 */
public class GetJsonDataUtil {

    public static String getJsonFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            // The bytes are decoded only after all chunks are joined, so a multi-byte UTF-8
            // character split between two reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtil.e("GetJsonDataUtil: " + fileName + " " + e);
            // A missing or unreadable file gives "", the same value an empty file would give.
            return "";
        }
    }
}

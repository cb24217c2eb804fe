/*
 * Resolves a named cache subdirectory and creates it when it is missing.
 */
package com.wm.getngo.util.zip;

import android.content.Context;

import java.io.File;

/**
 * The app's own cache directories on external storage (internal cache when there is none).
 */
public class ExternalStorage {

    public static File getSDCacheDir(Context context, String dirName) {
        File base = context.getExternalCacheDir();
        // getExternalCacheDir returns null when shared storage is not available.
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            // mkdirs also creates missing parents, so dirName may hold a nested path such as
            // "a/b".
            dir.mkdirs();
        }
        return dir;
    }
}

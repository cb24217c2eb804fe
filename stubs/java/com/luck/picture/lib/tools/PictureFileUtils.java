// Stands in for PictureSelector v2 (com.luck.picture.lib.tools.PictureFileUtils): the served v2.7 has only
// deleteCacheDirFile(Context, int). The picker keeps its copies, photos and crops in one cache folder.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    public static File getCacheDir(Context context) {
        File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        File dir = new File(base, "picture_cache");
        dir.mkdirs();
        return dir;
    }

    /** Deletes the picker's copies, photos and crops. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}

/*
 * Walks a directory depth first, deleting files and then the emptied subdirectories.
 */
package com.wm.getngo.util;

import java.io.File;

/**
 * Empties a directory (the skin images).
 */
public class FileUtil {

    /** Deletes everything inside dir, keeping dir itself; true when all of it went. */
    public static boolean deleteAllInDir(File dir) {
        if (dir == null || !dir.exists()) {
            // A missing or null directory counts as already empty.
            return true;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            // listFiles gives null for a non-directory or a read error, which is reported as
            // failure.
            return false;
        }
        boolean all = true;
        for (File file : files) {
            if (file.isDirectory()) {
                // The && short-circuits, so a subdirectory is deleted only when everything inside
                // it went; otherwise it stays and the result becomes false.
                all &= deleteAllInDir(file) && file.delete();
            } else {
                all &= file.delete();
            }
        }
        return all;
    }
}

/*
 * Lists the files in a directory as sorted absolute paths, and deletes files through the app's
 * FileUtils.
 */
package com.wm.android.agent.util;

import com.wm.getngo.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Files of the crash directory.
 */
public class WMFileUtils {

    /** Full paths of the files in dir, by name. */
    public static List<String> getFilesAllName(String dir) {
        // listFiles returns null when dir isn't a readable directory; the filter drops
        // subdirectories.
        File[] files = new File(dir).listFiles(File::isFile);
        List<String> paths = new ArrayList<>();
        if (files != null) {
            // File ordering compares pathnames, and all entries share dir, so the list comes out
            // sorted by file name.
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getAbsolutePath());
            }
        }
        // An empty list, never null, when the directory is missing or has no files.
        return paths;
    }

    public static void deleteFile(File file) {
        FileUtils.deleteFile(file);
    }
}

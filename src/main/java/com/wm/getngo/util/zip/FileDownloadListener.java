/*
 * Callbacks through which a download writer reports its start, its progress, the saved file with
 * its path, or a failure message.
 */
package com.wm.getngo.util.zip;

import java.io.File;

/**
 * Progress of a file written from a download (FileUtils.writeFile2Disk).
 */
public interface FileDownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(File file, String path);

    void onFailure(String message);
}

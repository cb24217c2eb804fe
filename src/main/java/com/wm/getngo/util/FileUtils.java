/*
 * Static helpers that write HTTP response bodies to files, copy streams, measure and delete files,
 * and check whether a path exists. writeFile2Disk streams a Retrofit response body into a file and
 * reports start, progress, finish and failure to a FileDownloadListener. write2Disk does the same
 * copy but reports only a boolean. Both response writers close the output file and the body stream
 * themselves, while copyStream leaves both of its streams open for the caller. The only shared
 * value is BUFFER_SIZE, which sizes the two-argument copyStream buffer.
 */
package com.wm.getngo.util;

import android.util.Log;

import com.wm.getngo.util.zip.FileDownloadListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class FileUtils {

    /**
     * get file size
     *
     * @param file
     * @return length
     */
    public static long getFileSize(File file) {
        // The result is whatever available() reports on a freshly opened stream over the file. It
        // stays 0 when the file is missing or cannot be opened, so 0 does not tell an empty file
        // apart from a failure.
        long length = 0;
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                length = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Closing in finally releases the descriptor even when available() throws.
                if (fis != null)
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
        }
        return length;
    }

    /**
     * The outcome reaches the caller only through downloadListener, which must be non-null because
     * onStart is called before anything else. A null body triggers onFailure and returns without
     * creating the file.
     */
    public static void writeFile2Disk(Response<ResponseBody> response, File file, String outputPath, FileDownloadListener downloadListener) {
        downloadListener.onStart();
        if (response.body() == null) {
            downloadListener.onFailure("资源错误！");
            return;
        }

        InputStream is = response.body().byteStream();
        // OkHttp reports -1 here when the server sends no length. That turns progress reporting
        // off and moves the onFinish call to after the loop.
        long total = response.body().contentLength();
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 1024-byte chunks and writes exactly len bytes each time, because a read
            // may fill only part of the buffer.
            byte[] byt = new byte[1024];
            int len = 0;
            long progress = 0;
            while ((len = is.read(byt)) != -1) {
                fos.write(byt, 0, len);
                // 计算下载百分比，并更新
                progress += len;
                Log.d("dev2", "当前进度: " + progress);
                // 100 * progress is computed as a long, so large files do not overflow. With total
                // 2048, the first full chunk gives 100 * 1024 / 2048 = 50 percent.
                if (total > 0) {
                    downloadListener.onProgress((int) (100 * progress / total));
                }
                // When the length is known, onFinish fires inside the loop once the integer percent
                // reaches 100. That happens before the output stream is closed in finally.
                if (total > 0 && (int) (100 * progress / total) == 100) {
                    // Integer division makes the value reach 100 only once progress has caught up
                    // with total. With total 1000 and progress 999 it is still 99.
                    downloadListener.onFinish(file, outputPath);
                }
            }
            // With an unknown length, the finish is reported once the stream ends, and this still
            // happens before the file is closed in finally.
            if (total <= 0) {
                downloadListener.onFinish(file, outputPath);
            }
        } catch (FileNotFoundException e) {
            // FileNotFoundException has to be caught ahead of IOException because it is a
            // subclass. Here it comes from opening the output file.
            downloadListener.onFailure("未找到文件！");
            e.printStackTrace();
        } catch (IOException e) {
            downloadListener.onFailure("IO错误！");
            e.printStackTrace();
        } finally {
            // Each stream is closed in its own try, so a failure closing the file still lets the
            // response stream close.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Performs the same chunked copy as writeFile2Disk without progress reporting. It returns true
     * only when the whole body was written, and false on a null body or any IOException; both
     * streams are closed in finally either way.
     */
    public static boolean write2Disk(Response<ResponseBody> response, File file) {
        if (response.body() == null) {
            return false;
        } else {
            InputStream is = response.body().byteStream();
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                byte[] byt = new byte[1024];
                int len = 0;
                while ((len = is.read(byt)) != -1) {
                    fos.write(byt, 0, len);
                }
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 缓存大小
     */
    private static final int BUFFER_SIZE = 8192;

    /**
     * 复制输入流
     *
     * @param is 输入流
     * @param os 输出流
     */
    public static void copyStream(InputStream is, OutputStream os)
            throws IOException {
        // 初始化缓存区
        byte[] buffer = new byte[BUFFER_SIZE];
        int bufferSize = BUFFER_SIZE;
        copyStream(is, os, buffer, bufferSize);
    }

    /**
     * Reads at most bufferSize bytes per call into buffer, so bufferSize must not exceed
     * buffer.length. It copies until read returns -1 and never closes or flushes either stream;
     * that is left to the caller.
     */
    public static void copyStream(InputStream is, OutputStream os, byte[] buffer, int bufferSize)
            throws IOException {
        try {
            while (true) {
                int readCount = is.read(buffer, 0, bufferSize);
                if (readCount == -1) {
                    // 读完，退出
                    break;
                }
                os.write(buffer, 0, readCount);
            }
        } catch (IOException e) {
            // 流读写异常，向外抛出
            throw e;
        }
    }

    /**
     * 删除文件，可以使文件夹或者文件
     *
     * @param file 要删除的文件
     */
    public static void deleteFile(File file) {
        // 如果文件不存在，直接返回
        if (!file.exists()) {
            return;
        }
        // A path that exists but is neither a file nor a directory is left untouched.
        if (file.isFile()) {
            // 如果为文件，执行删除操作
            file.delete();
        } else if (file.isDirectory()) {
            // listFiles returns null when the directory cannot be listed. That case falls to the
            // else branch, where only a direct delete is tried.
            final File[] files = file.listFiles();
            // 如果为目录，递归到每级目录中进行删除
            if (files != null && files.length != 0) {
                for (File file1 : files) {
                    deleteFile(file1);
                }
                // Each child, file or subdirectory, is removed first by the recursive call,
                // because File.delete does not remove a directory that still has entries.
                file.delete();
            } else {
                // 空目录，直接删除
                file.delete();
            }
        }
    }

    /**
     * Returns true only when the path exists. Any exception yields false instead of propagating,
     * such as the NullPointerException that new File throws for a null string.
     */
    public static boolean fileIsExists(String strFile) {
        try {
            File f = new File(strFile);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }
}

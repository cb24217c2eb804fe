/*
 * Reads a whole file into memory and returns its bytes as a single Base64 string with no line
 * breaks.
 */
package com.wm.getngo.util.encryption;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * A file's bytes as one Base64 line (the form uploadImage sends).
 */
public class Base64Utils {

    public static String encodeFile(String filePath) throws Exception {
        // try-with-resources closes the file on success and on a read failure. A missing file
        // throws FileNotFoundException to the caller.
        try (InputStream in = new FileInputStream(filePath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            // read returns -1 only at end of file, so short reads simply loop. An empty file gives
            // "".
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        }
    }
}

/*
 * Encrypts text to Base64, and decrypts Base64 back to text, with AES in CBC mode with PKCS5
 * padding, using KEY and IV. Both directions build their cipher through cipher(mode), so decrypt
 * reverses encryptBody exactly.
 */
package com.wm.getngo.util.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding for the request body and the reply's data field; the text travels as Base64.
 */
public class WMAESUtil {

    private static final String KEY = "RwSkcHbbBPQSOf7k";
    private static final String IV = "TyB0MnXn7lcSjvJq";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    public static String encryptBody(String content) throws Exception {
        // The UTF-8 bytes are padded to whole 16-byte blocks, so 20 bytes of text encrypt to 32
        // bytes.
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE).doFinal(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public static String decrypt(String content) throws Exception {
        // Text that is not Base64, or that was encrypted with another key or IV, throws here,
        // usually as a padding failure.
        byte[] decrypted = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(content, Base64.NO_WRAP));
        return new String(decrypted, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        // A new Cipher is made on each call, because a Cipher holds state between init and
        // doFinal.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}

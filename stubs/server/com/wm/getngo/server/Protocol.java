// Stands in for the backend's side of the app's wire protocol: the AES body and reply encryption
// (WMAESUtil's key) and the RSA "sign" header check (the app's public key and salt).
package com.wm.getngo.server;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * encrypt and decrypt share one AES/CBC/PKCS5Padding setup, with the fixed key and IV taken as
 * UTF-8 bytes and Base64 text on the wire. signOk rebuilds the timestamp plus the lowercase hex
 * MD5 of the salt and verifies it with the public key, returning false instead of throwing on null
 * or malformed input.
 */
final class Protocol {

    private static final String AES_KEY = "RwCbqQmcKDQLOo7u";
    private static final String AES_IV = "TyB0MnXn7lcSjvJq";
    private static final String APP_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC/f8T1Nnsn5idbgXx8Wb3Ff8wzmqCVv78+JQX7j0S9h2Uxrcykf7HG5nZaptacBu1IyRE5UzHYdnY50OB5DR1LeFckwwniotET5jhAOdsgzl+fSMLjsL+gBi7Y6+WvvY8tkFED8A92v05J83ZquSc9W2rS/ng/b0otbQkkRfVy1wIDAQAB";
    private static final String APP_SALT = "ad65a47a0a15455f8a4b5421e2e992a3";

    private Protocol() {
    }

    static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String decrypt(String base64) throws Exception {
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(base64.trim())), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AES_IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    /** sign = Base64(RSA-SHA256(timestamp + md5(salt))) made with the app's private key. */
    static boolean signOk(String timestamp, String sign) {
        if (timestamp == null || sign == null) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(APP_PUBLIC_KEY)));
            Signature verifier = Signature.getInstance("SHA256withRSA");
            verifier.initVerify(key);
            verifier.update((timestamp + md5(APP_SALT)).getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.getDecoder().decode(sign));
        } catch (Exception e) {
            return false;
        }
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}

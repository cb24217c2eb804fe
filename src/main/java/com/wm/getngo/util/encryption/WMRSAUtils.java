/*
 * Signs text with SHA256withRSA using a private key held in the class, and returns the raw
 * signature bytes, not Base64. The key is parsed from PRIVATE_KEY on the first call and kept in
 * privateKey for later calls. Each call hashes the UTF-8 bytes of its input.
 */
package com.wm.getngo.util.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * RSA signature (SHA256withRSA) of the request's sign header, made with the app's private key.
 */
public class WMRSAUtils {

    /**
     * This is the Base64 of a PKCS#8-encoded RSA private key, which sign decodes.
     */
    private static final String PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgCALeRRQQ0/qQW3npuhG6nLmUdBdnI/pMTjrVO/nd4jEveYZI0CDUPkxKB/zfqlssqo6ksD6DmXKFlJUct9xziT5NkCHWv4IgDXGeVw6XFtBKT87mHBK46SqhTqs7NAIonz0s+8ov1ACKLiQ9c/Ersuhrs0Kq7fxiA+pC4gYb4aKTVG6WGCKwKLVFWByBBRoDErhN1IJ06M4rNSx2TiiwrvlzJ23m7274JN1IUQRBTKf9n82NaYrWlCUszyCUYGCzx1449yd3AisW+Vu6ixk4NurR2dBBH4f+BopgpIPMM8XZR9NnHSQq0f07UftIFZYY8LP0/eCXjE5el7WXH0OAVjEzMK90eEiBQ1u9u2gpYJOOOfdh5OZTHDhhe+rjjo0hzrnAii+1WXIUa0XIwO4pLCAawEJ/Avs06BNLKpSULtHyeA9GE4LOjo5qrIrChnQ53AZbBE6Shktnub1EvQmuqlLda4VsUKgXHxPepoclSz5MhRTMje6toK6cAoJ8SF3fyLjbkvE75RCMtIpSQ+xf4toqcM2xEFXLJJ7jcr9tfi3n3T2nQeO4y1UEceHdYN8BYWREoJZoOVcCKXuNOXNW3EDiyiUwMw0/JfWLTidypvb+d+2KAjGGUYGZ5lLtCm2rB/1dJ3nep+pWPdGobnQNKi38PaqK7mhHEcu5RFbTRv18PiXd1QTOsZ3co6uaWCdP/Ja62yo1fXoIvKTQUd2e0Df1KV+s5bVO4Ae+CRSsA45buuubZp7tDvRwgjJn7YZ3VxavbRBerwt+XtBIKgr7DvuzYWCjnRqGXqmcK=";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    private static PrivateKey privateKey;

    public static byte[] sign(String data) throws Exception {
        // Parsing happens only on the first call, and later calls reuse the cached key.
        if (privateKey == null) {
            privateKey = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(PRIVATE_KEY, Base64.NO_WRAP)));
        }
        // A new Signature is made on each call, because it accumulates the data given to update
        // until sign.
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateKey);
        // The text is signed as UTF-8 bytes, so whoever verifies it must hash the same bytes.
        signature.update(data.getBytes(StandardCharsets.UTF_8));
        return signature.sign();
    }
}

package com.valnozo.sdk.util;

import android.util.Base64;

import com.valnozo.sdk.log.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Pushed messages come as Base64 of AES (ECB, PKCS5 padding) over the UTF-8 JSON. The 16-byte key
 * is the system property valnozo.push.key, or the default below.
 */
public final class CryptoUtils {
    static final String DEFAULT_KEY = "valnozo-push-key";

    private CryptoUtils() {
    }

    /**
     * The message decrypted, or "" when it can't be.
     */
    public static String decrypt(String message) {
        if (message == null) {
            return "";
        }
        try {
            byte[] key = System.getProperty("valnozo.push.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            return new String(cipher.doFinal(Base64.decode(message, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Logger.error("CryptoUtils", e.toString());
            return "";
        }
    }
}

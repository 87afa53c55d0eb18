package com.dradenix.encode;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payment parameters from the server come as Base64 of DES (ECB, PKCS5 padding). The 8-byte key
 * is the system property mjweather.pay.key, or the default below.
 */
public class DESUtil {
    static final String DEFAULT_KEY = "mjpaykey";

    public static byte[] decode(String data) throws Exception {
        byte[] key = System.getProperty("mjweather.pay.key", DEFAULT_KEY).getBytes(StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "DES"));
        return cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
    }
}

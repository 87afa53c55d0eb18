package com.dradenix.mjweather.library;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * Key material for the request keys (requestcore.enc.EncHelper): a fresh random secret (ms) and
 * the value derived from it that goes to the key server (mp, its SHA-256).
 */
public final class Digest {

    private Digest() {
    }

    public static byte[] getMS() {
        byte[] ms = new byte[32];
        new SecureRandom().nextBytes(ms);
        return ms;
    }

    public static byte[] getMP(byte[] ms) {
        if (ms == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(ms);
        } catch (Exception e) {
            return null;
        }
    }
}

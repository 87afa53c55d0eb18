/*
 * Computes MD5 digests of byte arrays, strings (UTF-8, with null read as empty) and files. Every
 * path ends in one hex encoder that turns each digest byte into two lower-case hex digits. A file
 * is streamed in 8 KB chunks, and a read failure returns "" instead of a digest.
 */
package com.dradenix.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as 32 lower-case hex digits. */
public final class MD5Util {

    private MD5Util() {
    }

    public static String encryptToMD5(byte[] data) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // NoSuchAlgorithmException is checked; rethrowing it unchecked keeps the byte-array
            // method's signature free of it.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] digest) {
        StringBuilder sb = new StringBuilder(32);
        for (byte b : digest) {
            // Writes the high nibble, then the low one. Masking with 0xF drops the sign bits that
            // the shift carries in for negative bytes: byte -1 (0xFF) gives "ff", not a negative
            // digit.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    public static String encryptToMD5(String text) {
        return encryptToMD5((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
    }

    /** The digest of a file's bytes, or "" when it can't be read. */
    public static String encryptToMD5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            return hex(md.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            // A missing or unreadable file gives "" rather than an exception, so callers must
            // check for empty before using the result as a name.
            return "";
        }
    }

    /** The digest the app names files and passwords by: the MD5 of the text. */
    public static String encryptMojiPsw(String text) {
        return encryptToMD5(text);
    }
}

/*
 * Forwards text unchanged to MD5Util.encryptToMD5 and returns its result.
 */
package com.dradenix.tool;

/** Digests for account data. */
public final class EncryptTool {

    private EncryptTool() {
    }

    public static String encryptToMD5(String text) {
        return MD5Util.encryptToMD5(text);
    }
}

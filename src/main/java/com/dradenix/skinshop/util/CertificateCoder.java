package com.dradenix.skinshop.util;

import android.content.Context;
import android.util.Base64;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

/**
 * Encrypts the share link's visitor data for the shop's share page with the public key of the
 * shop's X.509 certificate, shipped in the app's assets as skinshop.cer (RSA, PKCS#1 padding,
 * Base64 without line breaks). Throws when the certificate is not there.
 */
public class CertificateCoder {

    private static final String CERTIFICATE = "skinshop.cer";

    public static String encryptByPublicKey(String data, Context context) throws Exception {
        PublicKey key;
        try (InputStream in = context.getAssets().open(CERTIFICATE)) {
            X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
            key = certificate.getPublicKey();
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }
}

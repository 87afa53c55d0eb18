/*
 * Reads a raw resource completely into memory and decodes it as UTF-8 text, so shader sources can
 * be kept as raw resource files.
 */
package com.dradenix.weathersence.view;

import com.dradenix.tool.AppDelegate;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reads shader sources kept as raw resources. */
public class GLESUtils {
    public static String readRaw(int rawId) {
        try (InputStream in = AppDelegate.getAppContext().getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // By this point try-with-resources has closed the stream; the I/O failure turns into
            // an unchecked exception that names the resource id.
            throw new IllegalStateException("cannot read shader " + rawId, e);
        }
    }
}

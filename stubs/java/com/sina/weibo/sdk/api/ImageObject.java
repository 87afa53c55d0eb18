// Stand-in for the Weibo SDK's com.sina.weibo.sdk.api.ImageObject (not served by any registry).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;

public class ImageObject implements Serializable {
    public String imagePath;
    public byte[] imageData;

    public void setImageObject(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
        imageData = out.toByteArray();
    }

    /**
     * Checks presence only; the Weibo SDK also limits image size and path length.
     */
    public boolean checkArgs() {
        return (imagePath != null && !imagePath.isEmpty()) || (imageData != null && imageData.length > 0);
    }
}

package com.dradenix.share.entity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.Serializable;

/**
 * What one channel is handed: its texts, images, link and mini-program target. It travels to the
 * channel activity as an intent extra.
 */
public class ShareRealContent implements Serializable {
    public ShareContentType mShareContentType;
    public String mShareTitle;
    public String mShareSummary;
    public String mShareLocalImage;
    public String mShareNetImage;
    public String mShareThumbImage;
    public String mShareURL;
    public String mMiniProgramUserName;
    public String mMiniProgramPath;
    public boolean mNeedAddQRCode;

    /**
     * The thumbnail file decoded, or null without one.
     */
    public Bitmap getThumbBitmap() {
        if (TextUtils.isEmpty(mShareThumbImage)) {
            return null;
        }
        return BitmapFactory.decodeFile(mShareThumbImage);
    }
}

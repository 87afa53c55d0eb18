package com.dradenix.mjad.splash.data;

import java.io.Serializable;

import android.graphics.Bitmap;

/**
 * One picture of a shake splash: where it was downloaded to, its md5, the bitmap decoded from
 * it, and the url and parameters its show is reported with.
 */
public class AdSplashShakeInfo implements Serializable {
    private String localFilePath;
    private String md5;
    private String showStaticsUrl;
    private String adStatShowParams;
    private transient Bitmap localFileBitmap;

    public String getLocalFilePath() {
        return localFilePath;
    }

    public void setLocalFilePath(String localFilePath) {
        this.localFilePath = localFilePath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getShowStaticsUrl() {
        return showStaticsUrl;
    }

    public void setShowStaticsUrl(String showStaticsUrl) {
        this.showStaticsUrl = showStaticsUrl;
    }

    public String getAdStatShowParams() {
        return adStatShowParams;
    }

    public void setAdStatShowParams(String adStatShowParams) {
        this.adStatShowParams = adStatShowParams;
    }

    public Bitmap getLocalFileBitmap() {
        return localFileBitmap;
    }

    public void setLocalFileBitmap(Bitmap localFileBitmap) {
        this.localFileBitmap = localFileBitmap;
    }
}

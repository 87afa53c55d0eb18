package com.dradenix.http.upt.bean;

import android.content.Context;

import com.dradenix.tool.AppDelegate;

import java.io.Serializable;

/**
 * An app version on offer: its name (id), version code, description, size limit and where to
 * download it.
 */
public class UpdateInfoResp implements Serializable {
    public String id;
    /** The dialog's title and the line shown when the package is already downloaded. */
    public String title;
    public String install_desc;
    public long code;
    public String description;
    public int limit;
    public String url;

    /** True when it can be downloaded and is newer than the installed version. */
    public boolean checkHasUpdate() {
        if (url == null || url.isEmpty()) {
            return false;
        }
        Context context = AppDelegate.getAppContext();
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).getLongVersionCode();
            return code > installed;
        } catch (Exception e) {
            return false;
        }
    }
}

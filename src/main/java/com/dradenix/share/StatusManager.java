/*
 * Maps each share or sign-in channel to the package name of the app it needs and asks the
 * PackageManager whether that package is installed; share channels that need no app count as
 * installed.
 */
package com.dradenix.share;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dradenix.share.entity.LoginChannelType;
import com.dradenix.share.entity.ShareChannelType;

/**
 * Whether the app a channel needs is installed.
 */
public class StatusManager {
    /**
     * Application ids of the three apps; both WeChat share channels and the WeChat sign-in check
     * the first.
     */
    static final String PACKAGE_WX = "com.tencent.mm";
    static final String PACKAGE_QQ = "com.tencent.mobileqq";
    static final String PACKAGE_WB = "com.sina.weibo";

    /**
     * SMS, saving and posters need no app.
     */
    public boolean shareInstalledCheck(ShareChannelType channelType, Context context) {
        switch (channelType) {
            case WX_FRIEND:
            case WX_TIMELINE:
                return isInstalled(context, PACKAGE_WX);
            case QQ:
                return isInstalled(context, PACKAGE_QQ);
            case WB:
                return isInstalled(context, PACKAGE_WB);
            default:
                return true;
        }
    }

    public boolean loginInstalledCheck(LoginChannelType channelType, Context context) {
        switch (channelType) {
            case WX:
                return isInstalled(context, PACKAGE_WX);
            case QQ:
                return isInstalled(context, PACKAGE_QQ);
            // Any channel besides WX and QQ, which in this enum means WB, checks the Weibo
            // package.
            default:
                return isInstalled(context, PACKAGE_WB);
        }
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so only an
            // installed package reaches return true.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}

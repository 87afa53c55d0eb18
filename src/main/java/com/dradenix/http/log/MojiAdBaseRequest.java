/*
 * Base for string-reply requests that attaches two common parameters when the request is built: a
 * network type label and the current time in milliseconds. getNetworkType maps the active
 * connection to "wifi", "2g", "3g", "4g" or "unknown". For mobile connections it checks a table of
 * numeric subtypes first; for subtypes outside that table it falls back to the name-matching
 * helpers. Both values are computed once in the constructor, so they describe the moment the
 * object was created, not when the request is sent.
 */
package com.dradenix.http.log;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.dradenix.requestcore.MJToStringRequest;
import com.dradenix.tool.AppDelegate;

public abstract class MojiAdBaseRequest extends MJToStringRequest {

    protected MojiAdBaseRequest(String url) {
        super(url);
        addCommonKeyValue("net", getNetworkType());
        addCommonKeyValue("unix", System.currentTimeMillis());
    }

    private String getNetworkType() {
        // With no app context or without ACCESS_NETWORK_STATE granted, the method returns
        // "unknown" without querying the connectivity service.
        if (AppDelegate.getAppContext() != null && ContextCompat.checkSelfPermission(AppDelegate.getAppContext(),
                Manifest.permission.ACCESS_NETWORK_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            @SuppressLint("MissingPermission") NetworkInfo info = ((ConnectivityManager) AppDelegate.getAppContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            // The label stays "unknown" when there is no active network, when it is not connected,
            // or when its type is neither Wi-Fi nor mobile.
            String mNetType = "unknown";
            if (info != null && info.isConnected()) {
                int mNetTypeCode = info.getType();
                if (mNetTypeCode == ConnectivityManager.TYPE_WIFI) {
                    mNetType = "wifi";
                } else if (mNetTypeCode == ConnectivityManager.TYPE_MOBILE) {
                    String subTypeName = info.getSubtypeName();
                    // Only the listed numeric subtypes are mapped directly, and 13 is the only one
                    // labelled "4g"; any other code goes to the name-based default.
                    switch (info.getSubtype()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            mNetType = "2g";
                            break;

                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            mNetType = "3g";
                            break;

                        case 13:
                            mNetType = "4g";
                            break;

                        default:
                            // The helpers are tried in order: 3G, 2G, LTE, then IWLAN. For
                            // example, an unlisted code named "HSPA+" starts with "HS", so it
                            // becomes "3g". A name that matches none of them leaves "unknown" even
                            // though a mobile connection is up.
                            if (!TextUtils.isEmpty(subTypeName)) {
                                if (is3GSubtype(subTypeName)) {
                                    mNetType = "3g";
                                } else if (is2GSubtype(subTypeName)) {
                                    mNetType = "2g";
                                } else if (isLteSubtype(subTypeName)) {
                                    mNetType = "4g";
                                } else if (isIwlanSubtype(subTypeName)) {
                                    // An IWLAN subtype is labelled "wifi" even though the
                                    // connection type was reported as mobile.
                                    mNetType = "wifi";
                                }
                            }
                            break;
                    }
                }
            }
            return mNetType;
        }
        return "unknown";
    }


    /**
     * 是不是3G类型
     */
    private boolean is3GSubtype(String networkTypeName) {
        // The three full names here are compared ignoring case, while the prefix and equality
        // checks below are case-sensitive. So "td-scdma" matches only through this line, and
        // "TD-SCDMA" matches both here and through the "TD" prefix.
        boolean match = networkTypeName.equalsIgnoreCase("TD-SCDMA")
                || networkTypeName.equalsIgnoreCase("WCDMA")
                || networkTypeName.equalsIgnoreCase("CDMA2000");
        return networkTypeName.startsWith("CDMA-EvDo") || networkTypeName.equals("CDMA-eHRPD") || networkTypeName.startsWith("DC") || networkTypeName.startsWith("HS") || networkTypeName.startsWith("TD")
                || networkTypeName.equals("UMTS") || match;
    }


    /**
     * lte类型
     */
    private boolean isLteSubtype(String networkTypeName) {
        // This is a case-sensitive prefix test, so any name beginning with "LTE" counts as 4G.
        if (networkTypeName.startsWith("LTE")) {
            return true;
        }
        return false;
    }


    /**
     * Wifi类型
     */
    private boolean isIwlanSubtype(String networkTypeName) {
        // This is an exact, case-sensitive match, so "iwlan" is not recognised.
        if (networkTypeName.equals("IWLAN")) {
            return true;
        }
        return false;
    }

    /**
     * 是不是2G类型
     */
    private boolean is2GSubtype(String networkTypeName) {
        // These are exact, case-sensitive matches; a name such as "gsm" or "EDGE+" returns false.
        return networkTypeName.equals("CDMA-1xRTT") || networkTypeName.equals("EDGE") || networkTypeName.equals("GPRS") || networkTypeName.equals("GSM");
    }
}

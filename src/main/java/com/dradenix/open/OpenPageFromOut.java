/*
 * Turns a deep link's query string into the JSON link OpenNewPage takes, opens it through that
 * class, and returns whether a page started.
 */
package com.dradenix.open;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dradenix.tool.log.MJLogger;

import org.json.JSONObject;

/**
 * Opens the page a deep link names: its query "ids=...&key=value" becomes the native link that
 * OpenNewPage opens, with every other parameter as a property.
 */
public class OpenPageFromOut {
    private final Context mContext;

    public OpenPageFromOut(Context context) {
        mContext = context;
    }

    public boolean jumpToNewPageFromOut(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        try {
            // The query is put behind a made-up scheme and host so Uri can split and decode its
            // parameters.
            Uri uri = Uri.parse("link://open?" + query);
            JSONObject link = new JSONObject();
            JSONObject properties = new JSONObject();
            // Only the first value of a repeated name is kept. Example: "ids=f&from=push" gives
            // {"ids":"f","propertys":{"from":"push"}}; with no ids the link names no page and
            // OpenNewPage returns false.
            for (String name : uri.getQueryParameterNames()) {
                if ("ids".equals(name)) {
                    link.put("ids", uri.getQueryParameter(name));
                } else {
                    properties.put(name, uri.getQueryParameter(name));
                }
            }
            link.put("propertys", properties);
            return new OpenNewPage(mContext).jumpToNewPage(link.toString());
        } catch (Exception e) {
            MJLogger.e("OpenPageFromOut", e);
            return false;
        }
    }
}

package com.dradenix.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dradenix.router.MJRouter;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens an app page from a native link, the JSON {"ids":"...","propertys":{...}}: ids names the
 * page (a page id of the links, or a router path), each property becomes a string extra, and the
 * ids itself goes along as the "ids" extra.
 */
public class OpenNewPage {
    private static final String TAG = "OpenNewPage";

    /** Page ids that the app's links use, with the page each opens. */
    private static final Map<String, String> PAGES = new HashMap<>();

    static {
        PAGES.put("w3", "com.dradenix.aqi.AqiWarnActivity");
        PAGES.put("f", "com.dradenix.mjweather.feed.ZakerRootActivity");
        PAGES.put("m5", "com.dradenix.mjweather.assshop.weather.AvatarChangeActivity");
    }

    private final Context mContext;

    public OpenNewPage(Context context) {
        mContext = context;
    }

    /** Returns whether a page was started. */
    public boolean jumpToNewPage(String param) {
        if (mContext == null || TextUtils.isEmpty(param)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(param);
            String ids = json.optString("ids");
            Intent intent = buildIntent(ids);
            if (intent == null) {
                MJLogger.w(TAG, "no page for ids " + ids);
                return false;
            }
            intent.putExtra("ids", ids);
            JSONObject properties = json.optJSONObject("propertys");
            if (properties != null) {
                Iterator<String> keys = properties.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    intent.putExtra(key, properties.optString(key));
                }
            }
            if (!(mContext instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            MJLogger.e(TAG, e);
            return false;
        }
    }

    private Intent buildIntent(String ids) {
        if (TextUtils.isEmpty(ids)) {
            return null;
        }
        String className = PAGES.get(ids);
        if (className != null) {
            return new Intent().setClassName(mContext, className);
        }
        Class<?> routed = MJRouter.getInstance().resolve(ids);
        return routed == null ? null : new Intent(mContext, routed);
    }
}

package com.dradenix.dynamic;

import android.app.Activity;
import android.content.Context;

import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * The packages loaded after install. Each package is installed under files/dynamic/<type>; a
 * package is ready when its folder holds files. The code names no place to download packages
 * from, so a package that is not installed stays missing: its listeners wait, and the callers keep
 * to their fallbacks.
 */
public class DynamicLoadManager {

    private static final String TAG = "DynamicLoadManager";
    public static final String UNKNOWN = "UNKNOWN";

    private static final Map<DynamicLoadType, List<DynamicLoadListener>> sWaiting = new EnumMap<>(DynamicLoadType.class);

    private static File folder(Context context, DynamicLoadType type) {
        return new File(new File(context.getFilesDir(), "dynamic"), type.name().toLowerCase());
    }

    public static boolean isTypeReady(DynamicLoadType type) {
        File dir = folder(AppDelegate.getAppContext(), type);
        String[] files = dir.list();
        return files != null && files.length > 0;
    }

    public static boolean isBothReady(DynamicLoadType... types) {
        for (DynamicLoadType type : types) {
            if (!isTypeReady(type)) {
                return false;
            }
        }
        return true;
    }

    /** The folder of an installed package, or UNKNOWN. */
    public static String getLocalFilePath(Context context, DynamicLoadType type) {
        return isTypeReady(type) ? folder(context, type).getPath() : UNKNOWN;
    }

    public static String getFilePath(DynamicLoadType type) {
        return getLocalFilePath(AppDelegate.getAppContext(), type);
    }

    public static void startDownloadByType(Context context, DynamicLoadType type) {
        startDownloadByType(context, type, null);
    }

    /** Tells the listener at once when the package is installed; otherwise it waits for it. */
    public static void startDownloadByType(Context context, DynamicLoadType type, DynamicLoadListener listener) {
        if (isTypeReady(type)) {
            if (listener != null) {
                listener.onTypeReady(type);
            }
            return;
        }
        MJLogger.i(TAG, "package not installed: " + type);
        if (listener != null) {
            synchronized (sWaiting) {
                List<DynamicLoadListener> list = sWaiting.get(type);
                if (list == null) {
                    list = new ArrayList<>();
                    sWaiting.put(type, list);
                }
                list.add(listener);
            }
        }
    }

    public static void startDownloadTypes(Context context, DynamicLoadType... types) {
        for (DynamicLoadType type : types) {
            startDownloadByType(context, type, null);
        }
    }

    /** At start: tells the listeners of every package that has been installed meanwhile. */
    public static void checkOnStartSync(Activity activity) {
        Map<DynamicLoadType, List<DynamicLoadListener>> ready = new EnumMap<>(DynamicLoadType.class);
        synchronized (sWaiting) {
            for (DynamicLoadType type : DynamicLoadType.values()) {
                if (sWaiting.containsKey(type) && isTypeReady(type)) {
                    ready.put(type, sWaiting.remove(type));
                }
            }
        }
        for (Map.Entry<DynamicLoadType, List<DynamicLoadListener>> entry : ready.entrySet()) {
            for (DynamicLoadListener listener : entry.getValue()) {
                listener.onTypeReady(entry.getKey());
            }
        }
    }
}

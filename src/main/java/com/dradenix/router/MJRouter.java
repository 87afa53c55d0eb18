package com.dradenix.router;

import android.content.Context;
import android.util.Log;

import com.dradenix.router.annotation.Router;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens screens by route path. Paths resolve through the registry ActivityInfo fills, checked
 * against each class's @Router path.
 */
public class MJRouter {

    private static final String TAG = "MJRouter";
    private static final MJRouter sInstance = new MJRouter();

    private final Map<String, RouteMeta> mRoutes = new HashMap<>();
    private volatile Context mContext;

    public static MJRouter getInstance() {
        return sInstance;
    }

    private MJRouter() {
        ActivityInfo.load(mRoutes);
    }

    /** The context a route starts from when its caller gives none. */
    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    Context getContext() {
        return mContext;
    }

    public Postcard build(String path) {
        return new Postcard(this, path);
    }

    /**
     * The class a path opens, or null when the path is unknown or its class is not in the app.
     * A registry entry counts only if its class carries that same @Router path (or none).
     */
    public Class<?> resolve(String path) {
        RouteMeta meta = path == null ? null : mRoutes.get(path);
        if (meta == null) {
            Log.w(TAG, "no route " + path);
            return null;
        }
        try {
            Class<?> clazz = Class.forName(meta.className, false, MJRouter.class.getClassLoader());
            Router router = clazz.getAnnotation(Router.class);
            if (router != null && !router.path().equals(path)) {
                Log.w(TAG, "route " + path + " names " + meta.className + ", which is " + router.path());
                return null;
            }
            return clazz;
        } catch (ClassNotFoundException e) {
            Log.w(TAG, "route " + path + ": class " + meta.className + " is not in the app");
            return null;
        }
    }
}

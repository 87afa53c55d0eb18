/*
 * Gathers extras, flags, action and category in a template Intent. Only when started does it
 * resolve the path through MJRouter and copy the template into the Intent that opens the screen.
 * The start overloads differ in the starting point: the router's app context, a given context, a
 * fragment, or an activity for a result. All but the fragment overload end in launch, which
 * subclasses override to change how the Intent is opened.
 */
package com.dradenix.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.io.Serializable;

/**
 * A route about to be opened, with the extras, flags, action and category its screen gets.
 */
public class Postcard {

    final MJRouter mRouter;
    final String mPath;
    /**
     * Template only; it gets no class and is never launched itself.
     */
    final Intent mIntent = new Intent();

    Postcard(MJRouter router, String path) {
        mRouter = router;
        mPath = path;
    }

    public Postcard withString(String key, String value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withInt(String key, int value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withLong(String key, long value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withDouble(String key, double value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withBoolean(String key, boolean value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withParcelable(String key, Parcelable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withSerializable(String key, Serializable value) {
        mIntent.putExtra(key, value);
        return this;
    }

    public Postcard withBundle(Bundle bundle) {
        if (bundle != null) {
            mIntent.putExtras(bundle);
        }
        return this;
    }

    public Postcard withAction(String action) {
        mIntent.setAction(action);
        return this;
    }

    public Postcard withCategory(String category) {
        mIntent.addCategory(category);
        return this;
    }

    public Postcard setFlags(int flags) {
        mIntent.setFlags(flags);
        return this;
    }

    public Postcard addFlags(int flags) {
        mIntent.addFlags(flags);
        return this;
    }

    /**
     * The intent that opens this route from the context, or null when the path resolves to no
     * class.
     */
    public Intent getIntent(Context context) {
        Class<?> clazz = mRouter.resolve(mPath);
        // Null for an unknown path, a class check that fails in MJRouter.resolve, or a missing
        // context, such as start() before MJRouter.init.
        if (clazz == null || context == null) {
            return null;
        }
        // Copied so setClass and the added flag stay off the template, and the same Postcard can
        // be started again.
        Intent intent = new Intent(mIntent);
        intent.setClass(context, clazz);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /** Opens the route from the app's context. */
    public void start() {
        // getContext() stays null until MJRouter.init, and then nothing opens.
        start(mRouter.getContext());
    }

    public void start(Context context) {
        Intent intent = getIntent(context);
        if (intent != null) {
            launch(context, intent, -1);
        }
    }

    /** Opens the route from a fragment's activity. */
    public void start(androidx.fragment.app.Fragment fragment) {
        Intent intent = getIntent(fragment.getContext());
        if (intent != null) {
            // Starts through the fragment directly rather than through launch.
            fragment.startActivity(intent);
        }
    }

    /** Opens the route for a result with the request code. */
    public void start(Activity activity, int requestCode) {
        Intent intent = getIntent(activity);
        if (intent != null) {
            launch(activity, intent, requestCode);
        }
    }

    /**
     * requestCode -1 means a plain start; a result is asked for only when the context is an
     * Activity.
     */
    void launch(Context context, Intent intent, int requestCode) {
        try {
            if (requestCode >= 0 && context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } catch (RuntimeException e) {
            // Failures such as ActivityNotFoundException are logged, not thrown to the caller.
            Log.e("MJRouter", "route " + mPath, e);
        }
    }
}

package com.dradenix.mjpersonalmodule.utils;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.dradenix.mjpersonalmodule.R;
import com.dradenix.tool.AppDelegate;

/** Shared pictures of the personal services. */
public final class FileUtil {

    private FileUtil() {
    }

    /** Shown while a service icon loads. */
    @NonNull
    public static Drawable getPlaceHolderDrawable() {
        return ContextCompat.getDrawable(AppDelegate.getAppContext(), R.drawable.personal_service_icon_placeholder);
    }
}

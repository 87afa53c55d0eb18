package com.dradenix.http.snsforum.entity;

import android.os.Parcelable;

/**
 * A picture as the live-view picture grids show it.
 */
public interface IPicture extends Parcelable {
    String url();

    long id();

    int width();

    int height();

    boolean isAd();

    String getNick();

    /** Whether the picture was deleted by its author. */
    default boolean isDelete() {
        return false;
    }

    /** Whether the picture carries the hot mark. */
    default boolean showHotIcon() {
        return false;
    }

    /** The sprite of a video's frames, for a video in a picture slot; null for a picture. */
    default String spriteUrl() {
        return null;
    }

    default int videoWidth() {
        return 0;
    }

    default int videoHeight() {
        return 0;
    }
}

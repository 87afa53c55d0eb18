package com.dradenix.http.snsforum.entity;

import android.os.Parcelable;

/**
 * A picture tile with a title (a category, a city), as the live-view home shows them.
 */
public abstract class ITextPicture implements IPicture, Parcelable {
    /** The kind of tile. */
    public abstract int type();

    public abstract String title();

    public abstract String titleSecond();

    public abstract String remark();

    /** Whether the picture shows the app's watermark. */
    public abstract boolean showWatermark();
}

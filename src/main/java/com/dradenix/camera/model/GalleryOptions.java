/*
 * Holds the picking settings the photo picker receives inside an Intent. The Builder settles them,
 * and the Parcel constructor reads them back in the order writeToParcel writes them: two flags as
 * bytes, then the limit.
 */
package com.dradenix.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How pictures are picked: one or several (up to limit), and whether the album may be used
 * besides the camera.
 */
public class GalleryOptions implements Parcelable {

    public final boolean single;
    public final boolean useGallery;
    public final int limit;

    private GalleryOptions(boolean single, boolean useGallery, int limit) {
        this.single = single;
        this.useGallery = useGallery;
        this.limit = limit;
    }

    protected GalleryOptions(Parcel in) {
        // Each boolean travels as one byte, 1 or 0, and any non-zero byte reads back as true.
        single = in.readByte() != 0;
        useGallery = in.readByte() != 0;
        limit = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (single ? 1 : 0));
        dest.writeByte((byte) (useGallery ? 1 : 0));
        dest.writeInt(limit);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GalleryOptions> CREATOR = new Creator<GalleryOptions>() {
        @Override
        public GalleryOptions createFromParcel(Parcel in) {
            return new GalleryOptions(in);
        }

        @Override
        public GalleryOptions[] newArray(int size) {
            return new GalleryOptions[size];
        }
    };

    public static class Builder {
        /**
         * By default one picture is picked and the album is allowed.
         */
        private boolean single = true;
        private boolean useGallery = true;
        private int limit = 1;

        public Builder setSingle(boolean single) {
            this.single = single;
            return this;
        }

        public Builder useGallery(boolean useGallery) {
            this.useGallery = useGallery;
            return this;
        }

        public Builder setLimit(int limit) {
            this.limit = limit;
            return this;
        }

        public GalleryOptions create() {
            // The limit is settled here. Single mode always gets 1, whatever setLimit was given.
            // Several mode gets at least 1, so setLimit(0) or a negative value becomes 1, while
            // setLimit(9) stays 9.
            return new GalleryOptions(single, useGallery, single ? 1 : Math.max(1, limit));
        }
    }
}

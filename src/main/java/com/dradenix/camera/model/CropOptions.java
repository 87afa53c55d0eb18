/*
 * Holds the crop settings a caller builds with Builder and hands to the photo picker inside an
 * Intent, which is why it is Parcelable. The fields are final, so an instance never changes after
 * create(). The Parcel constructor reads the four ints in the same order writeToParcel writes
 * them: aspectX, aspectY, outputX, outputY.
 */
package com.dradenix.camera.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How a picked picture is cropped: to the aspectX:aspectY ratio (0 for either keeps the picture
 * as it is) and scaled to outputX by outputY pixels (0 keeps the cropped size).
 */
public class CropOptions implements Parcelable {

    public final int aspectX;
    public final int aspectY;
    public final int outputX;
    public final int outputY;

    private CropOptions(int aspectX, int aspectY, int outputX, int outputY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
    }

    /**
     * Must read in the order writeToParcel writes, since all four values are ints and swapping two
     * reads would silently swap their values.
     */
    protected CropOptions(Parcel in) {
        aspectX = in.readInt();
        aspectY = in.readInt();
        outputX = in.readInt();
        outputY = in.readInt();
    }

    /** True when the picture is to be cut to a ratio. */
    public boolean crops() {
        // Both sides must be positive: with aspectX 4 and aspectY 0, or with either one negative,
        // nothing is cut.
        return aspectX > 0 && aspectY > 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(aspectX);
        dest.writeInt(aspectY);
        dest.writeInt(outputX);
        dest.writeInt(outputY);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<CropOptions> CREATOR = new Creator<CropOptions>() {
        @Override
        public CropOptions createFromParcel(Parcel in) {
            return new CropOptions(in);
        }

        @Override
        public CropOptions[] newArray(int size) {
            return new CropOptions[size];
        }
    };

    /**
     * Every field starts at 0, so a Builder with nothing set creates options that neither cut nor
     * scale.
     */
    public static class Builder {
        private int aspectX;
        private int aspectY;
        private int outputX;
        private int outputY;

        public Builder setAspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder setAspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        public Builder setOutputX(int outputX) {
            this.outputX = outputX;
            return this;
        }

        public Builder setOutputY(int outputY) {
            this.outputY = outputY;
            return this;
        }

        public CropOptions create() {
            return new CropOptions(aspectX, aspectY, outputX, outputY);
        }
    }
}

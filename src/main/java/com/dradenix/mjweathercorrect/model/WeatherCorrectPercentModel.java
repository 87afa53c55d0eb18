/*
 * Holds PercentModel, which carries one reported weather's id and share, as text and as a number,
 * through a Bundle as a Parcelable.
 */
package com.dradenix.mjweathercorrect.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The shares of the weathers others report. */
public class WeatherCorrectPercentModel {

    /** One weather, its share as shown ("45%") and as a number (45). */
    public static class PercentModel implements Parcelable {
        public final int weatherId;
        public final String percentText;
        public final float percent;

        public PercentModel(int weatherId, String percentText, float percent) {
            this.weatherId = weatherId;
            this.percentText = percentText;
            this.percent = percent;
        }

        /**
         * Reads in the order writeToParcel writes, int then string then float; changing one order
         * alone would misread every field after it.
         */
        protected PercentModel(Parcel in) {
            weatherId = in.readInt();
            percentText = in.readString();
            percent = in.readFloat();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(weatherId);
            dest.writeString(percentText);
            dest.writeFloat(percent);
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        /**
         * Parcel and Bundle use CREATOR to rebuild entries, for example when a fragment reads a
         * list back with getParcelableArrayList.
         */
        public static final Creator<PercentModel> CREATOR = new Creator<PercentModel>() {
            @Override
            public PercentModel createFromParcel(Parcel in) {
                return new PercentModel(in);
            }

            @Override
            public PercentModel[] newArray(int size) {
                return new PercentModel[size];
            }
        };
    }
}

/*
 * Carries the answer to GetActivityRecordRequest. Its Record implements Parcelable, so the count
 * left for today can pass between Android components inside a Parcel.
 */
package com.dradenix.http.wcr;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

/** The user's part in the feedback activity: how many feedbacks may still take part today. */
public class TakePartInActivityResponse extends MJBaseRespRc {

    public Record record;

    public static class Record implements Parcelable {
        public int day_feed_left;

        public Record() {
        }

        /**
         * Reads the fields in the same order writeToParcel writes them. Any new field must be
         * added at the same position in both methods, or the values read back will shift.
         */
        protected Record(Parcel in) {
            day_feed_left = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(day_feed_left);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Record> CREATOR = new Creator<Record>() {
            @Override
            public Record createFromParcel(Parcel in) {
                return new Record(in);
            }

            @Override
            public Record[] newArray(int size) {
                return new Record[size];
            }
        };
    }
}

/*
 * Holds the postmark list answer; each Postmark is Parcelable, so it is written to and rebuilt
 * from an Android Parcel field by field through writeToParcel, the Parcel constructor and CREATOR.
 */
package com.dradenix.http.postcard.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

/** The postmarks a postcard can be stamped with. */
public class PostmarkListResult extends MJBaseRespRc {
    public ArrayList<Postmark> postmark_list;

    public static class Postmark implements Parcelable {
        public long id;
        public String name;
        public String url;

        public Postmark() {
        }

        /**
         * Reads id, name and url in exactly the order writeToParcel writes them; changing one
         * order without the other would mix up the fields.
         */
        protected Postmark(Parcel in) {
            id = in.readLong();
            name = in.readString();
            url = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
            dest.writeString(url);
        }

        @Override
        public int describeContents() {
            // No file descriptors are carried, so this is 0.
            return 0;
        }

        public static final Creator<Postmark> CREATOR = new Creator<Postmark>() {
            @Override
            public Postmark createFromParcel(Parcel in) {
                return new Postmark(in);
            }

            @Override
            public Postmark[] newArray(int size) {
                return new Postmark[size];
            }
        };
    }
}

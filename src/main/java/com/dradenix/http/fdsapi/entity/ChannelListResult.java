/*
 * Holds the server's list of feed channels, each of which can be written to a Parcel so it can be
 * passed to the page that lists its feeds. The Parcel constructor reads the fields in the order
 * writeToParcel writes them, and CREATOR lets Android rebuild single channels and channel arrays
 * from a Parcel.
 */
package com.dradenix.http.fdsapi.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.List;

/** The feed channels. */
public class ChannelListResult extends MJBaseRespRc {
    public List<Channel> channel_list;

    /** A channel, handed to its list page as an argument. */
    public static class Channel implements Parcelable {
        public long channel_id;
        public String channel_name;

        public Channel() {
        }

        /**
         * Reads must follow writeToParcel's order, the long id and then the name string; swapping
         * them would misread the Parcel.
         */
        protected Channel(Parcel in) {
            channel_id = in.readLong();
            channel_name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(channel_id);
            dest.writeString(channel_name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<Channel> CREATOR = new Creator<Channel>() {
            @Override
            public Channel createFromParcel(Parcel in) {
                return new Channel(in);
            }

            @Override
            public Channel[] newArray(int size) {
                return new Channel[size];
            }
        };
    }
}

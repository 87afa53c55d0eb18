package com.dradenix.tab.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.mjad.common.data.AdCommon;

/**
 * A page of the watch pager that is not one of the server's videos: the trailing page that
 * stands for the next batch while it loads, or an ad page carrying the ad it shows.
 */
public class VideoItemExtendInfo extends VideoListResult.VideoItem {
    private static final long serialVersionUID = 1L;

    public AdCommon mAdCommon;

    public VideoItemExtendInfo() {
    }

    protected VideoItemExtendInfo(Parcel in) {
        super(in);
        mAdCommon = (AdCommon) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(mAdCommon);
    }

    public static final Parcelable.Creator<VideoItemExtendInfo> CREATOR = new Parcelable.Creator<VideoItemExtendInfo>() {
        @Override
        public VideoItemExtendInfo createFromParcel(Parcel in) {
            return new VideoItemExtendInfo(in);
        }

        @Override
        public VideoItemExtendInfo[] newArray(int size) {
            return new VideoItemExtendInfo[size];
        }
    };
}

package com.dradenix.http.sunglow;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.common.area.AreaInfo;
import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;
import java.util.List;

/**
 * The sunglow map page: the forecast image laid over the map between the four boundary corners
 * ("lat,lon": top-left, top-right, bottom-left, bottom-right), the activity running now, and the
 * area the page was opened for. loadDataType 2 centres the map on that area.
 */
public class GlowPageBean extends MJBaseRespRc implements Parcelable {

    public String image;
    public List<String> boundary = new ArrayList<>();
    public int loadDataType;
    public long activityId;
    /** Probability and quality of the glow, in percent. */
    public int pr;
    public int qlt;
    public String activityName;
    public AreaInfo userAreaInfo;

    public GlowPageBean() {
    }

    protected GlowPageBean(Parcel in) {
        image = in.readString();
        in.readStringList(boundary);
        loadDataType = in.readInt();
        activityId = in.readLong();
        pr = in.readInt();
        qlt = in.readInt();
        activityName = in.readString();
        userAreaInfo = in.readParcelable(AreaInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(image);
        dest.writeStringList(boundary);
        dest.writeInt(loadDataType);
        dest.writeLong(activityId);
        dest.writeInt(pr);
        dest.writeInt(qlt);
        dest.writeString(activityName);
        dest.writeParcelable(userAreaInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GlowPageBean> CREATOR = new Creator<GlowPageBean>() {
        @Override
        public GlowPageBean createFromParcel(Parcel in) {
            return new GlowPageBean(in);
        }

        @Override
        public GlowPageBean[] newArray(int size) {
            return new GlowPageBean[size];
        }
    };
}

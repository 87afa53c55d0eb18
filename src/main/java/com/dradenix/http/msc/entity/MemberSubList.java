package com.dradenix.http.msc.entity;

import com.dradenix.http.redleaves.entity.Spot;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The member's subscriptions, a part for each kind (null when not asked for): red leaves, sakura,
 * rape flowers, allergy and sunstroke.
 */
public class MemberSubList extends MJBaseRespRc {
    @SerializedName("leaf")
    public LeafRes mLeafRes;
    @SerializedName("sakura")
    public SpotRes mSakuraRes;
    @SerializedName("rflowers")
    public SpotRes mRapeRes;
    @SerializedName("allergy")
    public CommonRes mAllergyRes;
    @SerializedName("sunstroke")
    public SiriasisRes mSiriasisRes;

    /** The subscribed red leaves spots. */
    public static class LeafRes extends MJBaseRespRc {
        public List<Spot> attractions;
    }

    /** The subscribed spots of a kind. */
    public static class SpotRes extends MJBaseRespRc {
        @SerializedName("spot_list")
        public List<SubSpot> mSpotList;
    }

    public static class SubSpot {
        @SerializedName("spot_id")
        public long mSpotId;
        @SerializedName("spot_name")
        public String mSpotName;
    }

    /** The subscribed cities. */
    public static class CommonRes extends MJBaseRespRc {
        public List<CommonItem> list;
    }

    public static class CommonItem {
        public long id;
        public String name;
    }

    /** The sunstroke subscriptions: a city, the people they are for (type) and the levels. */
    public static class SiriasisRes extends MJBaseRespRc {
        /** The id of the subscription just added or changed. */
        @SerializedName("sub_id")
        public String subId;
        @SerializedName("sub_list")
        public List<SubInfo> mSubInfoList;
    }

    public static class SubInfo {
        public String id;
        public int cityId;
        public String cityName;
        public String province;
        public int type;
        public List<Level> levels;
    }

    public static class Level {
        public int rank;
        public String desc;
    }
}

package com.dradenix.mjad.common.data;

import android.text.TextUtils;

import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.List;

/**
 * One ad of a common ad slot as the ad request hands it on: who fills it (adPositionStat and,
 * for third parties, partener, appId and adRequeestId), its style, texts, image, icon and
 * colours, and, once a third-party SDK filled it, the SDK's ad object.
 */
public class AdCommon extends MojiAdData {
    public MojiAdPositionStat adPositionStat;
    public ThirdAdPartener partener;
    /** The third party's app id and ad slot id, for SDK ads. */
    public String appId;
    public String adRequeestId;
    /** What the ad bids for its place (SDK ads compete by it, LoadSDKWithBidPrice), and the tie-break. */
    public int adPrice;
    public int priority;
    /** The view style the slot is drawn with (AbsAdStyleViewCreater's styles 1 to 12). */
    public int adStyle;
    public String title;
    public String description;
    public String redirectDesc;
    /** Place in a module of the live view's home page; 0 when the ad has none. */
    public int module_index;
    /** 1 puts the ad after the services of the personal weather card, ordered by index. */
    public int indexType;
    public int viewHeight;
    /** The pictures of a three-picture ad (feed style three). */
    public List<AdImageInfo> imageInfos;
    public AdImageInfo bannerImage;
    /** Where the floating icon sits: 1 bottom left, 2 bottom middle, 3 bottom right. */
    public int iconPosition;
    public boolean showAdSign;
    /** The title scrolls when it is long. */
    public boolean isRoll;
    /** 1 when the ad goes away after its show time. */
    public int is_disappear;
    /** The article the ad stands in for in a feed, 0 for none. */
    public long advertId;
    public List<FeedInterval> feedIntervals;
    /** Colours (#AARRGGBB) the condition area takes while the ad shows; see AdUtil.parseColor. */
    public String leftColorValue;
    public String rightColorValue;
    public String profileLeftColor;
    public String profileRightColor;
    public String shadowColorValue;
    /** 2 for a video egg (played from videoFilePath, looping when is_cycle is 1). */
    public int format;
    public String videoFilePath;
    public int is_cycle;
    /** Video of style 8 ads; videoType 0 is the ad's own video. */
    public AdImageInfo videoInfo;
    public int videoType;
    /** Lock screen ad: shows a day and the minutes between them. */
    public int lockFrequency;
    public long lockShowInterval;
    /** Filled by the third-party SDKs once they load an ad; null until then. */
    public transient NativeADDataRef tencentAd;
    public transient Object gdtMediaAd;
    public transient Object baiduAd;
    public transient Object ttFeedAd;

    /** A lock screen ad needs an image to show and at least one show a day. */
    public boolean checkScreenAdVilid() {
        return adPositionStat != null && adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE
                && lockFrequency > 0 && imageInfo != null && !TextUtils.isEmpty(imageInfo.imageUrl);
    }

    @Override
    public String toString() {
        return "AdCommon{id=" + id + ", position=" + position + ", adPositionStat=" + adPositionStat
                + ", adStyle=" + adStyle + ", title=" + title + ", index=" + index + "}";
    }
}

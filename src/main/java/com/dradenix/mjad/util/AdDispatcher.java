/*
 * Static helpers that answer yes/no questions about an AdCommon ad entry from its placement,
 * priority source (self, third-party API or third-party SDK), partner and numeric adStyle. They
 * also derive display values from the placement: overlay drawable, cache group, maximum height and
 * holder image URL. Other helpers turn click data into AdSkipParams, validate those params, and
 * map the launch-server AdPosition enum onto MojiAdPosition. The class keeps no fields. The static
 * synchronized methods share the class lock, so calls to them run one at a time, while the
 * unsynchronized ones can run in parallel. getHolderImgUrlByAdCommon depends on
 * getHolderAdPositionGroup to choose between the icon URL and the image URL.
 */
package com.dradenix.mjad.util;

import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.R;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.MojiClickData;
import com.dradenix.mjad.common.data.AdCacheGroupID;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdOpenType;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public final class AdDispatcher {

    /**
     * Null or empty input returns true straight away. Otherwise each element goes through
     * checkAdCommonSDKDone, which logs any SDK-priority entry whose partner object has not loaded
     * yet, and the method then returns true.
     */
    public static synchronized boolean checkSDKDone(List<AdCommon> list) {
        if (list == null || list.size() == 0) {
            return true;
        }
        for (int i = 0; i < list.size(); i++) {
            checkAdCommonSDKDone(list.get(i));
        }
        return true;
    }

    /**
     * Returns false only for a non-null entry with SDK priority and a partner set whose
     * partner-specific ad object is still null. Non-SDK entries, entries with no partner, partners
     * other than the three checked, and null all return true.
     */
    public static synchronized boolean checkAdCommonSDKDone(AdCommon adCommon) {
        if (adCommon != null && adCommon.adPositionStat != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener != null) {
            // GDT keeps its loaded object in one of two fields, picked by style. Style 8 needs
            // gdtMediaAd; any other style needs tencentAd. For example, a GDT entry with adStyle
            // 8, a null gdtMediaAd and a non-null tencentAd still counts as not loaded.
            boolean gdtNotLoaded = ThirdAdPartener.PARTENER_GDT == adCommon.partener && ((adCommon.adStyle != 8 && adCommon.tencentAd == null) || (adCommon.adStyle == 8 && adCommon.gdtMediaAd == null));
            if ((ThirdAdPartener.PARTENER_BAIDU == adCommon.partener && adCommon.baiduAd == null) || (ThirdAdPartener.PARTENER_TOUTIAO == adCommon.partener && adCommon.ttFeedAd == null) || gdtNotLoaded) {
                MJLogger.v("zdxiconsdk", "    sdk  \u8fd8\u672a\u4e0b\u8f7d\u5b8c\u6210  " + (adCommon != null ? adCommon.id + "   " + adCommon.position : "") + "   ");
                return false;
            }
        }
        return true;
    }

    /**
     * Runs the same partner and object test as checkAdCommonSDKDone, but without the null,
     * priority and partner guards in front of it. A non-SDK entry therefore gets the partner test
     * too, and passes only if no checked partner is missing its object.
     */
    public static synchronized boolean isSDKLoadedVilid(AdCommon adCommon) {
        boolean gdtNotLoaded = ThirdAdPartener.PARTENER_GDT == adCommon.partener && ((adCommon.adStyle != 8 && adCommon.tencentAd == null) || (adCommon.adStyle == 8 && adCommon.gdtMediaAd == null));
        if ((ThirdAdPartener.PARTENER_BAIDU == adCommon.partener && adCommon.baiduAd == null) || (ThirdAdPartener.PARTENER_TOUTIAO == adCommon.partener && adCommon.ttFeedAd == null) || gdtNotLoaded) {
            MJLogger.v("zdxiconsdk", "    sdk  \u8fd8\u672a\u4e0b\u8f7d\u5b8c\u6210  " + (adCommon != null ? Long.valueOf(adCommon.id) : "") + "   ");
            return false;
        }
        return true;
    }

    /**
     * Unlike isSDKLoadedVilid, this one is positive and GDT-only. It returns true only when the
     * entry is SDK-priority GDT and holds the object that matches its style: gdtMediaAd for style
     * 8, tencentAd otherwise. Every other entry, including null, yields false.
     */
    public static synchronized boolean isGDTSDKLoadedVilid(AdCommon adCommon) {
        if (adCommon != null && adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener == ThirdAdPartener.PARTENER_GDT) {
            if (adCommon.adStyle == 8 && adCommon.gdtMediaAd != null) {
                return true;
            }
            if (adCommon.adStyle != 8 && adCommon.tencentAd != null) {
                return true;
            }
        }
        return false;
    }

    public static boolean checkIsSDKAd(AdCommon adCommon) {
        if (adCommon == null) {
            return false;
        }
        // TextUtils.isEmpty treats both null and "" as empty. An SDK-priority entry with a partner
        // still fails here if either appId or adRequeestId is missing.
        return adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.partener != null && !TextUtils.isEmpty(adCommon.appId) && !TextUtils.isEmpty(adCommon.adRequeestId);
    }

    public static synchronized boolean checkPreloadVideo(AdCommon adCommon) {
        // Preloading is limited to self-priority or third-party-API entries with adStyle 8, a
        // videoInfo present and videoType 0. SDK-priority entries never qualify, even with a
        // video.
        return adCommon != null && (adCommon.adPositionStat == MojiAdPositionStat.AD_SELF_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) && adCommon.adStyle == 8 && adCommon.videoInfo != null && adCommon.videoType == 0;
    }

    // Positions are matched by their enum ordinal.
    public static boolean checkPosIsFeedBanner(MojiAdPosition mojiAdPosition) {
        // Five ordinals qualify: 41 to 44 inclusive, plus 51. Passing a null position throws,
        // because ordinal() is called with no guard.
        switch (mojiAdPosition.ordinal()) {
            case 41:
            case 42:
            case 43:
            case 44:
            case 51:
                return true;
            default:
                return false;
        }
    }

    // Positions are matched by their enum ordinal.
    public static boolean checkPosIsMainCardType(MojiAdPosition mojiAdPosition) {
        // Nine ordinals qualify. Eight of them share the full-corner overlay case in
        // getResourceIdByPos, and ordinal 14 has its own half-corner case there. There is no null
        // guard here either.
        switch (mojiAdPosition.ordinal()) {
            case 9:
            case 10:
            case 14:
            case 17:
            case 29:
            case 38:
            case 39:
            case 64:
            case 65:
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns true for a non-null entry with a partner, third-party-API or SDK priority, and
     * adStyle 1 or 4, or adStyle 5 when the partner is not GDT. So a GDT entry with style 5
     * returns false, and a Baidu one with style 5 returns true. Each outcome writes a debug log
     * line.
     */
    public static boolean checkStyleBannerImg(AdCommon adCommon) {
        MJLogger.d("cl_banner_img", "\u56fe\u7247\u9ad8\u3001\u5bbd\u5bb9\u9519\u673a\u5236\uff1a" + (adCommon == null ? "" : adCommon.toString()));
        if (adCommon != null && adCommon.partener != null) {
            MojiAdPositionStat mojiAdPositionStat = adCommon.adPositionStat;
            // Both sides of the or read the same priority value, one through the local and one
            // through the field. The null test only short-circuits before either comparison.
            if (mojiAdPositionStat != null && (mojiAdPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY || adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY)) {
                if (adCommon.adStyle == 1 || adCommon.adStyle == 4 || (adCommon.adStyle == 5 && adCommon.partener != ThirdAdPartener.PARTENER_GDT)) {
                    MJLogger.d("cl_banner_img", "\u56fe\u7247\u9ad8\u3001\u5bbd\u5bb9\u9519\u673a\u5236\uff1a\u8fc7\u6ee4");
                    return true;
                }
                MJLogger.d("cl_banner_img", "\u56fe\u7247\u9ad8\u3001\u5bbd\u5bb9\u9519\u673a\u5236\uff1a\u975e\u8fc7\u6ee4");
                return false;
            }
        }
        MJLogger.d("cl_banner_img", "\u56fe\u7247\u9ad8\u3001\u5bbd\u5bb9\u9519\u673a\u5236\uff1a\u975e\u8fc7\u6ee4");
        return false;
    }

    public static boolean checkPosIsInMobiStatistics(MojiAdPosition mojiAdPosition, MojiAdPositionStat mojiAdPositionStat) {
        // Only third-party-API priority can qualify. A null position, a null priority or any other
        // priority returns false before the position is even looked at.
        if (mojiAdPosition == null || mojiAdPositionStat == null || mojiAdPositionStat != MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
            return false;
        }
        return mojiAdPosition == MojiAdPosition.POS_SPLASH || mojiAdPosition == MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON || mojiAdPosition == MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON;
    }

    // Positions are matched by their enum ordinal; cornerType 2 and 3 pick the left or right rounded variant.
    public static int getResourceIdByPos(MojiAdPosition mojiAdPosition, int cornerType) {
        // Any other cornerType, including 0 and 1, picks the plain variant of the group. For
        // example, ordinal 14 with cornerType 3 gives the right-top drawable, and with cornerType
        // 1 gives the half-corner drawable. Ordinals outside both groups always get the square
        // drawable, whatever the cornerType.
        switch (mojiAdPosition.ordinal()) {
            case 9:
            case 10:
            case 17:
            case 29:
            case 38:
            case 39:
            case 64:
            case 65:
                if (cornerType == 2) {
                    return R.drawable.ad_above_img_dark_lefttop_leftbottom;
                }
                return cornerType == 3 ? R.drawable.ad_above_img_dark_righttop_rightbottom : R.drawable.ad_above_img_dark_corner;
            case 14:
                if (cornerType == 2) {
                    return R.drawable.ad_above_img_dark_lefttop;
                }
                return cornerType == 3 ? R.drawable.ad_above_img_dark_righttop : R.drawable.ad_above_img_dark_halfcorner;
            default:
                return R.drawable.ad_above_img_dark;
        }
    }

    /**
     * Only the front-page-bottom and fifteen-day top-banner positions get the dark overlay above
     * the image. Null and every other position return false.
     */
    public static synchronized boolean checkDoDarkAboveImage(MojiAdPosition mojiAdPosition) {
        boolean doDark;
        if (mojiAdPosition == null) {
            return false;
        }
        if (mojiAdPosition != MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM && mojiAdPosition != MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER) {
            doDark = false;
            return doDark;
        }
        doDark = true;
        return doDark;
    }

    /**
     * A fresh list is returned on every call. It stays empty when the input is null or has fewer
     * than two entries, so a single bid-priced entry yields nothing. For example, positions
     * [front-page middle, splash, front-page bottom] give the indices [0, 2], because splash is
     * not in the bid-price set.
     */
    public static synchronized ArrayList<Integer> getBidPriceAdArray(List<AdCommon> list) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        if (list != null && list.size() >= 2) {
            for (int i = 0; i < list.size(); i++) {
                if (checkPositionLoadAdWithBidPrice(list.get(i).position)) {
                    arrayList.add(Integer.valueOf(i));
                }
            }
        }
        return arrayList;
    }

    /**
     * Unlike the ordinal switches, this one matches enum constants by name. It lists 17 positions,
     * and null is rejected before the switch, where it would otherwise throw.
     */
    public static boolean checkPositionLoadAdWithBidPrice(MojiAdPosition mojiAdPosition) {
        boolean withBidPrice;
        if (mojiAdPosition == null) {
            return false;
        }
        switch (mojiAdPosition) {
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
            case POS_FEED_TOP_BANNER:
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
            case POS_BELOW_CITY_SELECTION:
            case POS_LIVE_DETAIDLS:
            case POS_LOWER_DAILY_DETAILS:
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
            case POS_TIME_SCENE_DETAIL_ICON:
            case POS_MY_PAGE_OPERATE_BANNER:
            case POS_HOME_INDEX_WORD_LINK:
            case POS_FRONT_PAGE_UNDER_WORD_LINK:
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
            case POS_FRONT_PAGE_FEED_STAY_CORD:
            case POS_MY_PAGE_DYNAMIC_MENU:
                withBidPrice = true;
                break;
            default:
                withBidPrice = false;
                break;
        }
        return withBidPrice;
    }

    /**
     * A new AdSkipParams is built on each call and filled by plain field assignment, so the
     * mini-program object is shared by reference with the click data. Note that clickStaticsUrl is
     * stored under the name clickMonitoringConnection. Null click data yields null rather than an
     * empty params object.
     */
    public static AdSkipParams getSkipParamsFromAd(MojiClickData mojiClickData) {
        if (mojiClickData == null) {
            return null;
        }
        AdSkipParams adSkipParams = new AdSkipParams();
        adSkipParams.skipType = mojiClickData.skipType;
        adSkipParams.sdkType = mojiClickData.sdkType;
        adSkipParams.openType = mojiClickData.openType;
        adSkipParams.clickUrl = mojiClickData.clickUrl;
        adSkipParams.weChatMiniProgram = mojiClickData.weChatMiniProgram;
        adSkipParams.clickMonitoringConnection = mojiClickData.clickStaticsUrl;
        adSkipParams.position = mojiClickData.position;
        return adSkipParams;
    }

    public static boolean checkShuoldCacheHolder(AdCommonInterface.AdPosition adPosition) {
        if (adPosition == null) {
            return false;
        }
        // This checks the launch-server AdPosition enum, not MojiAdPosition, against ten
        // positions. Callers that hold a MojiAdPosition would need a mapping in the other
        // direction first.
        return adPosition == AdCommonInterface.AdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE || adPosition == AdCommonInterface.AdPosition.POS_LOWER_DAILY_DETAILS || adPosition == AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM || adPosition == AdCommonInterface.AdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE || adPosition == AdCommonInterface.AdPosition.POS_DISCOUNT_ENTRY || adPosition == AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_ABOVE || adPosition == AdCommonInterface.AdPosition.POS_VOICE_BROADCAST_UNDER || adPosition == AdCommonInterface.AdPosition.POS_SHARE_ENTRANCE || adPosition == AdCommonInterface.AdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER || adPosition == AdCommonInterface.AdPosition.POS_BELOW_CITY_SELECTION;
    }

    // Positions are matched by their enum ordinal.
    public static synchronized AdCacheGroupID getGroupIdByPos(MojiAdPosition mojiAdPosition) {
        // Ordinals 41, 42 and 44 fall in GROUP_1, while 43 and 51, which checkPosIsFeedBanner also
        // accepts, fall through to GROUP_DEFAULT. A null position also gets GROUP_DEFAULT.
        if (mojiAdPosition != null) {
            switch (mojiAdPosition.ordinal()) {
                case 9:
                case 10:
                    return AdCacheGroupID.GROUP_3;
                case 30:
                case 41:
                case 42:
                case 44:
                    return AdCacheGroupID.GROUP_1;
                case 61:
                    return AdCacheGroupID.GROUP_4;
                case 21:
                case 22:
                case 53:
                case 59:
                    return AdCacheGroupID.GROUP_2;
                default:
                    return AdCacheGroupID.GROUP_DEFAULT;
            }
        }
        return AdCacheGroupID.GROUP_DEFAULT;
    }

    /**
     * The entry is changed in place and the same reference is returned. It comes back untouched
     * when it is null, or lacks iconInfo, a position or a priority, even for the flotage-icon case
     * that reads bannerImage instead of iconInfo.
     */
    public static synchronized AdCommon iconToImage(AdCommon adCommon) {
        if (adCommon == null || adCommon.iconInfo == null || adCommon.position == null || adCommon.adPositionStat == null) {
            return adCommon;
        }
        switch (adCommon.position) {
            case POS_FEED_STREAM_FLOTAGE_ICON:
                // For the feed-stream flotage icon, only SDK-priority entries with a non-empty
                // banner image URL get a new imageInfo copied from bannerImage. Any existing
                // imageInfo is replaced only in that case.
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY && adCommon.bannerImage != null && !TextUtils.isEmpty(adCommon.bannerImage.imageUrl)) {
                    adCommon.imageInfo = new AdImageInfo();
                    adCommon.imageInfo.imageId = adCommon.bannerImage.imageId;
                    adCommon.imageInfo.imageUrl = adCommon.bannerImage.imageUrl;
                    adCommon.imageInfo.width = adCommon.bannerImage.width;
                    adCommon.imageInfo.height = adCommon.bannerImage.height;
                    break;
                }
                break;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                // For the 24-hour top banner, third-party-API and SDK priorities copy the same
                // iconInfo fields into a new imageInfo. Self-priority entries keep their existing
                // imageInfo.
                if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_API_PRIORITY) {
                    adCommon.imageInfo = new AdImageInfo();
                    adCommon.imageInfo.imageId = adCommon.iconInfo.iconId;
                    adCommon.imageInfo.imageUrl = adCommon.iconInfo.iconUrl;
                    adCommon.imageInfo.width = adCommon.iconInfo.width;
                    adCommon.imageInfo.height = adCommon.iconInfo.height;
                    break;
                } else if (adCommon.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                    adCommon.imageInfo = new AdImageInfo();
                    adCommon.imageInfo.imageId = adCommon.iconInfo.iconId;
                    adCommon.imageInfo.imageUrl = adCommon.iconInfo.iconUrl;
                    adCommon.imageInfo.width = adCommon.iconInfo.width;
                    adCommon.imageInfo.height = adCommon.iconInfo.height;
                    break;
                } else {
                    break;
                }
            default:
                break;
        }
        return adCommon;
    }

    public static boolean isVilidOpenTypeParam(AdSkipParams adSkipParams) {
        // A click URL is always required. When the open type is a mini-program, a
        // weChatMiniProgram with a non-empty user name is also required. Any other open type
        // passes on the URL alone.
        if (adSkipParams == null || TextUtils.isEmpty(adSkipParams.clickUrl)) {
            return false;
        }
        return adSkipParams.openType != MojiAdOpenType.OPEN_MINI_PROGRAM || (adSkipParams.weChatMiniProgram != null && !TextUtils.isEmpty(adSkipParams.weChatMiniProgram.miniProgramUserName));
    }

    /**
     * Message-board and short-video positions return width itself, for a square cap. Feed-stream
     * information and details use a 16:9 ratio: width 1080 gives 1080*9 = 9720, and 9720/16.0f =
     * 607.5, which is truncated to 607. Null and all other positions get 300.
     */
    public static int getMaxHeightWithAdPosition(MojiAdPosition mojiAdPosition, int width) {
        if (mojiAdPosition == null) {
            return 300;
        }
        if (mojiAdPosition != MojiAdPosition.POS_MESSAGE_BOARD && mojiAdPosition != MojiAdPosition.POS_SHORT_VIDEO) {
            if (mojiAdPosition == MojiAdPosition.POS_FEED_STREAM_INFORMATION || mojiAdPosition == MojiAdPosition.POS_FEED_STREAM_DETAILS) {
                return (int) ((width * 9) / 16.0f);
            }
            return 300;
        }
        return width;
    }

    // Positions are matched by their enum ordinal.
    public static synchronized boolean checkTransIconInfo(MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition == null) {
            return false;
        }
        // Fifteen ordinals qualify. Ordinal 65 also appears in the main-card set.
        switch (mojiAdPosition.ordinal()) {
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 54:
            case 65:
            case 66:
            case 67:
            case 68:
            case 70:
            case 71:
            case 76:
            case 77:
                return true;
            default:
                return false;
        }
    }

    /**
     * Each launch-server constant maps to the MojiAdPosition constant with the same name. Null
     * input, and any constant not listed, return null, so callers must handle a null result.
     */
    public static MojiAdPosition getMojiAdPosition(AdCommonInterface.AdPosition adPosition) {
        if (adPosition != null) {
            switch (adPosition) {
                case POS_SPLASH:
                    return MojiAdPosition.POS_SPLASH;
                case POS_LOCK_SCREEN_STREAM:
                    return MojiAdPosition.POS_LOCK_SCREEN_STREAM;
                case POS_WEATHER_BACKGROUND:
                    return MojiAdPosition.POS_WEATHER_BACKGROUND;
                case POS_GAME_GATE:
                    return MojiAdPosition.POS_GAME_GATE;
                case POS_WEATHER_TOP_ICON:
                    return MojiAdPosition.POS_WEATHER_TOP_ICON;
                case POS_LIVE_NAMING:
                    return MojiAdPosition.POS_LIVE_NAMING;
                case POS_DISCOUNT_ENTRY:
                    return MojiAdPosition.POS_DISCOUNT_ENTRY;
                case POS_VOICE_BROADCAST_ABOVE:
                    return MojiAdPosition.POS_VOICE_BROADCAST_ABOVE;
                case POS_SHARE_ENTRANCE:
                    return MojiAdPosition.POS_SHARE_ENTRANCE;
                case POS_VOICE_BROADCAST_UNDER:
                    return MojiAdPosition.POS_VOICE_BROADCAST_UNDER;
                case POS_NEW_WEATHER_BACKGROUND:
                    return MojiAdPosition.POS_NEW_WEATHER_BACKGROUND;
                case POS_WEATHER_FRONT_PAGE_MIDDLE:
                    return MojiAdPosition.POS_WEATHER_FRONT_PAGE_MIDDLE;
                case POS_WEATHER_FRONT_PAGE_TOP:
                    return MojiAdPosition.POS_WEATHER_FRONT_PAGE_TOP;
                case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                    return MojiAdPosition.POS_TWENTY_FOUR_FORECAST_TOP_BANNER;
                case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                    return MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER;
                case POS_WEATHER_FRONT_PAGE_BOTTOM:
                    return MojiAdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM;
                case POS_INDEX_H5_BELOW:
                    return MojiAdPosition.POS_INDEX_H5_BELOW;
                case POS_WEATHER_HOME_INDEX_ENTRY:
                    return MojiAdPosition.POS_WEATHER_HOME_INDEX_ENTRY;
                case POS_DRESS_ASSISTANT:
                    return MojiAdPosition.POS_DRESS_ASSISTANT;
                case POS_BELOW_CITY_SELECTION:
                    return MojiAdPosition.POS_BELOW_CITY_SELECTION;
                case POS_MESSAGE_BOTTOM:
                    return MojiAdPosition.POS_MESSAGE_BOTTOM;
                case POS_MESSAGE_BOARD:
                    return MojiAdPosition.POS_MESSAGE_BOARD;
                case POS_LIVE_DETAIDLS:
                    return MojiAdPosition.POS_LIVE_DETAIDLS;
                case POS_LIVE_DETAILS_BOTTOM:
                    return MojiAdPosition.POS_LIVE_DETAILS_BOTTOM;
                case POS_DRESSING_INDEX:
                    return MojiAdPosition.POS_DRESSING_INDEX;
                case POS_LOWER_DAILY_DETAILS:
                    return MojiAdPosition.POS_LOWER_DAILY_DETAILS;
                case POS_LITTLE_INK_SISTER_TIPS:
                    return MojiAdPosition.POS_LITTLE_INK_SISTER_TIPS;
                case POS_AIR_INDEX_REVIEW_LIST:
                    return MojiAdPosition.POS_AIR_INDEX_REVIEW_LIST;
                case POS_TIME_SCENE_BANNER_TOP:
                    return MojiAdPosition.POS_TIME_SCENE_BANNER_TOP;
                case POS_SHORT_VIDEO:
                    return MojiAdPosition.POS_SHORT_VIDEO;
                case POS_TIME_SCENE_ICON:
                    return MojiAdPosition.POS_TIME_SCENE_ICON;
                case POS_TIME_CITY_CLASSIFCATION:
                    return MojiAdPosition.POS_TIME_CITY_CLASSIFCATION;
                case POS_TIME_SCENE_BANNER_BOTTOM:
                    return MojiAdPosition.POS_TIME_SCENE_BANNER_BOTTOM;
                case POS_TIME_VIEW_COMMENTS_LIST:
                    return MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST;
                case POS_THEMATIC_COMMENT_BANNER:
                    return MojiAdPosition.POS_THEMATIC_COMMENT_BANNER;
                case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                    return MojiAdPosition.POS_TIME_VIEW_COMMENTS_LIST_NEW;
                case POS_MY_PAGE_DYNAMIC_MENU:
                    return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU;
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                    return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
                case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                    return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT;
                case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                    return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX;
                case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                    return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME;
                case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                    return MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL;
                case POS_FEED_STREAM_MIDDLE_ARTICLE:
                    return MojiAdPosition.POS_FEED_STREAM_MIDDLE_ARTICLE;
                case POS_FEED_STREAM_DETAILS:
                    return MojiAdPosition.POS_FEED_STREAM_DETAILS;
                case POS_TAB_PAGE:
                    return MojiAdPosition.POS_TAB_PAGE;
                case POS_DISCOURSE_DARD:
                    return MojiAdPosition.POS_DISCOURSE_DARD;
                case POS_DRESS_ASSISTANT_CARD_ONE:
                    return MojiAdPosition.POS_DRESS_ASSISTANT_CARD_ONE;
                case POS_DRESS_ASSISTANT_CARD_TWO:
                    return MojiAdPosition.POS_DRESS_ASSISTANT_CARD_TWO;
                case POS_DRESS_ASSISTANT_CARD_THREE:
                    return MojiAdPosition.POS_DRESS_ASSISTANT_CARD_THREE;
                case POS_DISPLAY_WINDOW_CARD:
                    return MojiAdPosition.POS_DISPLAY_WINDOW_CARD;
                case POS_AIR_INDEX_MIDDLE_BANNER:
                    return MojiAdPosition.POS_AIR_INDEX_MIDDLE_BANNER;
                case POS_FEED_STREAM_INFORMATION:
                    return MojiAdPosition.POS_FEED_STREAM_INFORMATION;
                case POS_FEED_ARTICLE_STREAM:
                    return MojiAdPosition.POS_FEED_ARTICLE_STREAM;
                case POS_BLOCKING_TAB_MY_PAGE:
                    return MojiAdPosition.POS_BLOCKING_TAB_MY_PAGE;
                case POS_DISASTER_SPECIAL_BLOCKING:
                    return MojiAdPosition.POS_DISASTER_SPECIAL_BLOCKING;
                case POS_BLOCKING_TAB_HOME_PAGE:
                    return MojiAdPosition.POS_BLOCKING_TAB_HOME_PAGE;
                case POS_BLOCKING_TAB_TIME_PAGE:
                    return MojiAdPosition.POS_BLOCKING_TAB_TIME_PAGE;
                case POS_ASSIST_REPLACE:
                    return MojiAdPosition.POS_ASSIST_REPLACE;
                case POS_AVATAR_SUIT_CLOTHES:
                    return MojiAdPosition.POS_AVATAR_SUIT_CLOTHES;
                case POS_INDEX_ARTICLE_UPPER_BANNER:
                    return MojiAdPosition.POS_INDEX_ARTICLE_UPPER_BANNER;
                case POS_INDEX_ARTICLE_RECOMMENDATION:
                    return MojiAdPosition.POS_INDEX_ARTICLE_RECOMMENDATION;
                case POS_WEATHER_INDEX_COLOR_EGG:
                    return MojiAdPosition.POS_WEATHER_INDEX_COLOR_EGG;
                case POS_MY_PAGE_OPERATE_BANNER:
                    return MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER;
                case POS_FEED_TOP_BANNER:
                    return MojiAdPosition.POS_FEED_TOP_BANNER;
                case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                    return MojiAdPosition.POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON;
                case POS_TIME_SCENE_DETAIL_ICON:
                    return MojiAdPosition.POS_TIME_SCENE_DETAIL_ICON;
                case POS_FEED_STREAM_FLOTAGE_ICON:
                    return MojiAdPosition.POS_FEED_STREAM_FLOTAGE_ICON;
                case POS_HOME_INDEX_WORD_LINK:
                    return MojiAdPosition.POS_HOME_INDEX_WORD_LINK;
                case POS_FRONT_PAGE_UNDER_WORD_LINK:
                    return MojiAdPosition.POS_FRONT_PAGE_UNDER_WORD_LINK;
                case POS_FRONT_PAGE_FEED_STREAM_TOP:
                    return MojiAdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP;
                case POS_FRONT_PAGE_FEED_STAY_CORD:
                    return MojiAdPosition.POS_FRONT_PAGE_FEED_STAY_CORD;
                default:
                    return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Null yields 0, adStyle 11 yields -1, and every other style yields -2.
     */
    public static int getAdFragmentType(AdCommon adCommon) {
        if (adCommon == null) {
            return 0;
        }
        if (adCommon.adStyle == 11) {
            return -1;
        }
        return -2;
    }

    /**
     * Message-board and short-video positions return the caller's defaultHeight. Null and every
     * other position get 150dp converted to pixels by DeviceTool.dp2px. The unit is pixels, not
     * the raw size that getMaxHeightWithAdPosition works in.
     */
    public static int getMaxHeightPx(MojiAdPosition mojiAdPosition, int defaultHeight) {
        if (mojiAdPosition == null) {
            return DeviceTool.dp2px(150.0f);
        }
        if (mojiAdPosition != MojiAdPosition.POS_MESSAGE_BOARD && mojiAdPosition != MojiAdPosition.POS_SHORT_VIDEO) {
            return DeviceTool.dp2px(150.0f);
        }
        return defaultHeight;
    }

    public static String getHolderImgUrlByAdCommon(AdCommon adCommon) {
        if (adCommon != null && adCommon.position != null) {
            // Group 1 reads the icon URL and group 2 reads the image URL. In either group a
            // missing or empty URL is logged and yields null, and group 0 returns null with no
            // log.
            int holderAdPositionGroup = getHolderAdPositionGroup(adCommon.position);
            if (holderAdPositionGroup == 1) {
                if (adCommon.iconInfo != null && !TextUtils.isEmpty(adCommon.iconInfo.iconUrl)) {
                    return adCommon.iconInfo.iconUrl;
                }
                MJLogger.v("zdxcache", "   \u5e7f\u544a\u4f4d " + adCommon.position + "  \u662ficon\u7c7b\u578b iconinfo\u4e3a\u7a7a");
                return null;
            } else if (holderAdPositionGroup == 2) {
                if (adCommon.imageInfo != null && !TextUtils.isEmpty(adCommon.imageInfo.imageUrl)) {
                    return adCommon.imageInfo.imageUrl;
                }
                MJLogger.v("zdxcache", "   \u5e7f\u544a\u4f4d " + adCommon.position + "  \u662fimage\u7c7b\u578b imageinfo\u4e3a\u7a7a");
            }
        }
        return null;
    }

    /**
     * The check is plain string matching. A URL ending in "/app.apk" returns true, but
     * "/app.apk?x=1" does not, unless it also contains the "download=MJWeather" marker. Null or
     * empty input returns false.
     */
    public static boolean isDownloadApp(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        return url.endsWith(".apk") || url.contains("download=MJWeather");
    }

    // Positions are matched by their enum ordinal: 2 for image holders, 1 for icon holders, 0 otherwise.
    public static int getHolderAdPositionGroup(MojiAdPosition mojiAdPosition) {
        if (mojiAdPosition == null) {
            return 0;
        }
        // Ordinals 9, 10, 14, 17 and 64 are also in the main-card set, and ordinal 30 is also in
        // GROUP_1 of getGroupIdByPos. Unlike several of the other ordinal switches, this one
        // guards against null first.
        switch (mojiAdPosition.ordinal()) {
            case 9:
            case 10:
            case 14:
            case 17:
            case 30:
            case 64:
                return 2;
            case 5:
            case 6:
            case 7:
            case 12:
                return 1;
            default:
                return 0;
        }
    }
}

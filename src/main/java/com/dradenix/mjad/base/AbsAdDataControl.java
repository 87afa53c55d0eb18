/*
 * Turns one attached ad record into analytics events for its show, click and close actions.
 * setAdInfo stores the record in t. recordShow, recordClick and recordClose then read its position
 * to pick an event tag, either from one of three position-to-tag switches or, when isReplaceAvatra
 * is set, from the avatar index. Each builds a small JSON payload carrying a monitoring URL and
 * hands it to EventManager under the AD_MONITOR receiver. Until a record with a non-null position
 * is attached, each of those three methods returns without sending anything. recordReplaceAvatar
 * ignores the stored record and sends a tag and params supplied by the caller.
 */
package com.dradenix.mjad.base;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.dradenix.mjad.base.adskip.LinkNode;
import com.dradenix.mjad.base.data.AdSkipParams;
import com.dradenix.mjad.base.data.MojiRecordData;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.statistics.EVENT_RECEIVER;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EVENT_TAG_MJB;
import com.dradenix.statistics.EventManager;
import com.dradenix.statistics.EventParams;
import com.dradenix.statistics.IEVENT_TAG;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Generic over the record type so a subclass can keep its own MojiRecordData subtype in t and
 * still share the tag tables and event-sending logic. It extends BaseAdControl, which supplies
 * mContext, the fallback click context.
 */
public class AbsAdDataControl<T extends MojiRecordData> extends BaseAdControl {
    /**
     * Log tag used only when recordClick logs a ClassCastException.
     */
    private static final String TAG = "AbsAdDataControl";
    /**
     * Reset to true each time setAdInfo attaches a record; it is public, so code outside this
     * class can read or clear it.
     */
    public boolean isNeedRecordShow = true;
    /**
     * The ad record attached by setAdInfo. It is null until then, and every record method checks
     * it before use.
     */
    protected T t;
    /**
     * Context captured by setClick: the clicked view's Activity context when there is one,
     * otherwise mContext.
     */
    protected Context contextAd;

    /**
     * Passes the context straight to BaseAdControl; t stays null until setAdInfo is called.
     */
    public AbsAdDataControl(Context context) {
        super(context);
    }

    /**
     * Sends a close event for the attached record. The payload always carries mma_type other and
     * use_mma false, whatever monitorSendType is, with closeStaticsUrl as the url. The event id is
     * the bare record id with no index suffix.
     */
    public void recordClose() {
        if (null != t && null != t.position) {
            MJLogger.d("sea", "sea---record---close" + ":" + t.position);
            // A null tag covers both positions that fall to default and those mapped to null on
            // purpose, such as POS_LIVE_DETAILS_BOTTOM; in either case no close event is sent.
            IEVENT_TAG event_tag = getCloseTagFromPos(t.position);
            if (null != event_tag) {
                JSONObject object = new JSONObject();
                try {
                    object.put("mma_type", "other");
                    object.put("use_mma", false);
                    object.put("url", t.closeStaticsUrl);
                    // Unlike show and click, the close event attaches no new-ad params, only the
                    // JSON string for the AD_MONITOR receiver.
                    EventManager.getInstance().notifEvent(event_tag, String.valueOf(t.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR,
                            object.toString()));
                } catch (JSONException e) {
                    // A JSONException skips only this close event; it is logged and not rethrown.
                    MJLogger.v("mma", "   " + e.toString());
                }
            }
        }
    }

    /**
     * Maps a slot to its click tag, drawing from EVENT_TAG, EVENT_TAG2 and EVENT_TAG_MJB. pos must
     * be non-null, because switching on a null enum throws NullPointerException; the callers in
     * this class check t.position first. Any slot not listed returns null, and recordClick then
     * sends nothing.
     */
    protected IEVENT_TAG getClickTagFromPos(MojiAdPosition pos) {
        switch (pos) {
            case POS_MY_PAGE_DYNAMIC_MENU:
                return EVENT_TAG.NEW_AD_ME_MENU1_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                return EVENT_TAG.NEW_AD_ME_MENU2_LIFE_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                return EVENT_TAG.NEW_AD_ME_MENU2_ENTERTAINMENT_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                return EVENT_TAG.NEW_AD_ME_MENU2_CASUAL_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                return EVENT_TAG.NEW_AD_ME_MENU2_GAME_CLICK;
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return EVENT_TAG.NEW_AD_WEATHER_MYPAGE_SERVICE_CLICK;
            case POS_WEATHER_BACKGROUND:
                return EVENT_TAG.NEW_AD_WEATHER_BG_TAG_CLICK;
            case POS_WEATHER_TOP_ICON:
                return EVENT_TAG.NEW_AD_WEATHER_LOGO_CLICK;
            case POS_DISCOUNT_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_CORNER_CLICK;
            case POS_SHARE_ENTRANCE:
                return EVENT_TAG.NEW_AD_SHARE_DOWN_CLICK;
            case POS_WEATHER_FRONT_PAGE_TOP:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLICK;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER2_CLICK;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_INDEX_CLICK;
            case POS_WEATHER_INDEX_COLOR_EGG:
                return EVENT_TAG.NEW_AD_WEATHER_EGG_CLICK;
            case POS_BELOW_CITY_SELECTION:
                return EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_CLICK;
            case POS_LIVE_DETAILS_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEDETAILS_CLICK;
            case POS_DRESSING_INDEX:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_CLOTHES_CLICK;
            case POS_LOWER_DAILY_DETAILS:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_CLICK;
            case POS_LIVE_DETAIDLS:
                return EVENT_TAG.NEW_AD_WEATHER_DETAIL_CLICK;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                return EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_CLICK;
            case POS_TIME_SCENE_BANNER_TOP:
                return EVENT_TAG.NEW_AD_LIVEVIEW_TOP_CLICK;
            case POS_SHORT_VIDEO:
                return EVENT_TAG.NEW_AD_WEAHTER_SHORTVIEW_CLICK;
            case POS_TIME_SCENE_ICON:
                return EVENT_TAG.NEW_AD_LIVEVIEW_ICON_CLICK;
            case POS_TIME_CITY_CLASSIFCATION:
                return EVENT_TAG.NEW_AD_LIVEVIEW_CITY_CATALOG_CLICK;
            case POS_TIME_SCENE_BANNER_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEVIEW_BOTTOM_BANNER_CLICK;
            case POS_DISPLAY_WINDOW_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_TAG_CLICK;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD1_CLICK;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD2_CLICK;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD3_CLICK;
            case POS_MESSAGE_BOARD:
                // The message board slot takes its tags from EVENT_TAG2 in all three tables, here
                // with the _CK suffix and _SW and _CL in the show and close tables.
                return EVENT_TAG2.MAIN_AD_NOTIFICATION_FLOW_CK;
            case POS_MESSAGE_BOTTOM:
                return EVENT_TAG.NEWS_AD_WEATHER_ENTRANCE_CK;
            case POS_SPLASH:
                return EVENT_TAG_MJB.UGMOOD_AD_SPLASH_AD_CK;
            // Both voice broadcast slots return the same click tag, so the tag alone cannot tell
            // their clicks apart; the event id still carries the record id.
            case POS_VOICE_BROADCAST_ABOVE:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_TOPAD_CK;
            case POS_VOICE_BROADCAST_UNDER:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_TOPAD_CK;
            case POS_FEED_STREAM_DETAILS:
                return EVENT_TAG.NEW_AD_WEAHTER_FEED2RECOMMEND_CLICK;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_BOTTOMAD_CK;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_MIDAD_CK;
            case POS_FEED_STREAM_INFORMATION:
                return EVENT_TAG.AD_NEW_FEED2_MESSAGE_CLICK;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return EVENT_TAG.NEW_AD_FEEDSCOMMENT_CLICK;
            case POS_FEED_ARTICLE_STREAM:
                return EVENT_TAG.NEW_AD_FEEDSDETAIL_RECOMMEND_CLICK;
            case POS_GAME_GATE:
                return EVENT_TAG.NEW_AD_GAME_FEED_CLICK;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return EVENT_TAG.NEW_AD_INDEX_BANNER_CLICK;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                return EVENT_TAG.NEW_AD_INDEX_MESSAGE_CLICK;
            case POS_LIVE_NAMING:
                return EVENT_TAG2.MAIN_AD_COMMENTARY_NAMING_CK;
            case POS_TIME_VIEW_COMMENTS_LIST:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_CLICK;
            case POS_THEMATIC_COMMENT_BANNER:
                return EVENT_TAG.NEW_AD_LIVEVIEW_SUBJECT_COMMENT_CLICK;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENTING_CLICK;
            case POS_AVATAR_SUIT_CLOTHES_ATTIRE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_BODY_CLICK;
            case POS_AVATAR_SUIT_CLOTHES_PROPS:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_PROP_CLICK;
            case POS_AVATAR_SUIT_CLOTHES_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_CARD1_CLICK;
            case POS_MY_PAGE_OPERATE_BANNER:
                return EVENT_TAG.MAIN_AD_ME_OPERATION_CK;
            case POS_FEED_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_FEED_TOP_CK;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return EVENT_TAG2.MAIN_AD_15DAYS_CK;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_24HOURWORD_CK;
            case POS_LIVE_WIZARD:
                return EVENT_TAG2.MAIN_AD_COMMENTARY_FAIRY_CK;
            case POS_TIME_SCENE_DETAIL_ICON:
                return EVENT_TAG2.MAIN_AD_LIVEVIEW_ICON_CK;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return EVENT_TAG2.MAIN_AD_FEED_FLOAT_CK;
            case POS_HOME_INDEX_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_LIFE_SCROLLINGTEXT_CK;
            case POS_FRONT_PAGE_UNDER_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_HOMEWEATHER_SHORTUNDER_CK;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return EVENT_TAG2.MAIN_AD_FEED_TOPBANNER_CK;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return EVENT_TAG2.MAIN_AD_FEED_PUSH_CK;
            case POS_NEW_WEATHER_BACKGROUND:
                return EVENT_TAG2.MAIN_AD_WEATHER_BGANDEGG_CK;
            default:
                return null;
        }
    }

    /**
     * Maps a slot to its close tag. Far fewer slots are listed here than in the show or click
     * tables, and the explicit null cases behave exactly like default, so recordClose sends no
     * close event for them. The same non-null rule for pos applies.
     */
    protected IEVENT_TAG getCloseTagFromPos(MojiAdPosition pos) {
        switch (pos) {
            case POS_WEATHER_FRONT_PAGE_TOP:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER1_CLOSE;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER2_CLOSE;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER3_CLOSE;
            case POS_BELOW_CITY_SELECTION:
                return EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_CLOSE;
            case POS_LIVE_DETAILS_BOTTOM:
                return null;
            case POS_LOWER_DAILY_DETAILS:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_CLOSE;
            case POS_LIVE_DETAIDLS:
                return EVENT_TAG.NEW_AD_WEATHER_DETAIL_CLOSE;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                return EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_CLOSE;
            case POS_MESSAGE_BOARD:
                return EVENT_TAG2.MAIN_AD_NOTIFICATION_FLOW_CL;
            case POS_MESSAGE_BOTTOM:
                return EVENT_TAG.NEWS_AD_WEATHER_ENTRANCE_CLOSE;
            // The splash slot reports its close with a skip click tag.
            case POS_SPLASH:
                return EVENT_TAG_MJB.UGMOOD_AD_SPLASH_SKIP_CK;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return EVENT_TAG.NEW_AD_FEEDSCOMMENT_CLOSE;
            case POS_TIME_VIEW_COMMENTS_LIST:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_CLOSE;
            case POS_THEMATIC_COMMENT_BANNER:
                return EVENT_TAG.NEW_AD_LIVEVIEW_SUBJECT_COMMENT_CLOSE;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENTING_CLOSE;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return EVENT_TAG.NEW_AD_INDEX_BANNER_CLOSE;
            case POS_TIME_CITY_CLASSIFCATION:
                return null;
            case POS_DRESSING_INDEX:
                return null;
            case POS_MY_PAGE_OPERATE_BANNER:
                return EVENT_TAG.MAIN_AD_ME_OPERATION_CL;
            case POS_FEED_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_FEED_TOP_CL;
            case POS_VOICE_BROADCAST_ABOVE:
                return null;
            case POS_VOICE_BROADCAST_UNDER:
                return null;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_BANNER3_CL;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_24HOURWORD_CL;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return EVENT_TAG2.MAIN_AD_15DAYS_CL;
            case POS_HOME_INDEX_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_LIFE_SCROLLINGTEXT_CL;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return EVENT_TAG2.MAIN_AD_FEED_FLOAT_CL;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return EVENT_TAG2.MAIN_AD_FEED_TOPBANNER_CL;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return EVENT_TAG2.MAIN_AD_FEED_PUSH_CL;
            case POS_WEATHER_TOP_ICON:
                return EVENT_TAG2.NEW_AD_WEATHER_LOGO_CLOSE;
            default:
                return null;
        }
    }

    /**
     * Maps a slot to its show tag; it is public, unlike the click and close tables. It lists
     * POS_TAB_PAGE and POS_LOCK_SCREEN_STREAM, which have no click or close entries, so those
     * slots report only shows. pos must be non-null here as well.
     */
    public IEVENT_TAG getShowTagFromPos(MojiAdPosition pos) {
        switch (pos) {
            case POS_MY_PAGE_DYNAMIC_MENU:
                return EVENT_TAG.NEW_AD_ME_MENU1_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                return EVENT_TAG.NEW_AD_ME_MENU2_LIFE_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                return EVENT_TAG.NEW_AD_ME_MENU2_ENTERTAINMENT_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                return EVENT_TAG.NEW_AD_ME_MENU2_CASUAL_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                return EVENT_TAG.NEW_AD_ME_MENU2_GAME_SHOW;
            case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                return EVENT_TAG.NEW_AD_WEATHER_MYPAGE_SERVICE_SHOW;
            case POS_WEATHER_BACKGROUND:
                return EVENT_TAG.NEW_AD_WEATHER_BG_SHOW;
            case POS_WEATHER_TOP_ICON:
                return EVENT_TAG.NEW_AD_WEATHER_LOGO_SHOW;
            case POS_DISCOUNT_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_CORNER_SHOW;
            case POS_SHARE_ENTRANCE:
                return EVENT_TAG.NEW_AD_SHARE_DOWN_SHOW;
            case POS_WEATHER_FRONT_PAGE_TOP:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER1_SHOW;
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
                return EVENT_TAG.NEW_AD_WEATHER_BANNER2_SHOW;
            case POS_WEATHER_HOME_INDEX_ENTRY:
                return EVENT_TAG.NEW_AD_WEATHER_INDEX_SHOW;
            case POS_WEATHER_INDEX_COLOR_EGG:
                return EVENT_TAG.NEW_AD_WEATHER_EGG_SHOW;
            case POS_BELOW_CITY_SELECTION:
                return EVENT_TAG.NEW_AD_LEFTDRAWERBOTTOM_SHOW;
            case POS_LIVE_DETAILS_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEDETAILS_SHOW;
            case POS_DRESSING_INDEX:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_CLOTHES_SHOW;
            case POS_LOWER_DAILY_DETAILS:
                return EVENT_TAG.NEW_AD_DAILYDETAILS_VIEW_SHOW;
            case POS_LIVE_DETAIDLS:
                return EVENT_TAG.NEW_AD_WEATHER_DETAIL_SHOW;
            case POS_AIR_INDEX_MIDDLE_BANNER:
                return EVENT_TAG.NEW_AD_WEATHER_AIR_BANNER_SHOW;
            case POS_TIME_SCENE_BANNER_TOP:
                return EVENT_TAG.NEW_AD_LIVEVIEW_TOP_SHOW;
            case POS_SHORT_VIDEO:
                return EVENT_TAG.NEW_AD_WEAHTER_SHORTVIEW_SHOW;
            case POS_TIME_SCENE_ICON:
                return EVENT_TAG.NEW_AD_LIVEVIEW_ICON_SHOW;
            case POS_TIME_CITY_CLASSIFCATION:
                return EVENT_TAG.NEW_AD_LIVEVIEW_CITY_CATALOG_SHOW;
            case POS_TIME_SCENE_BANNER_BOTTOM:
                return EVENT_TAG.NEW_AD_LIVEVIEW_BOTTOM_BANNER_SHOW;
            case POS_DISPLAY_WINDOW_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_TAG_SHOW;
            case POS_DRESS_ASSISTANT_CARD_ONE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD1_SHOW;
            case POS_DRESS_ASSISTANT_CARD_TWO:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD2_SHOW;
            case POS_DRESS_ASSISTANT_CARD_THREE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_CARD3_SHOW;
            case POS_MESSAGE_BOARD:
                return EVENT_TAG2.MAIN_AD_NOTIFICATION_FLOW_SW;
            case POS_MESSAGE_BOTTOM:
                return EVENT_TAG.NEWS_AD_WEATHER_ENTRANCE_SW;
            case POS_SPLASH:
                return EVENT_TAG_MJB.UGMOOD_AD_SPLASH_AD_SW;
            case POS_VOICE_BROADCAST_ABOVE:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_TOPAD_SW;
            case POS_VOICE_BROADCAST_UNDER:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_TOPAD_SW;
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_BOTTOMAD_SW;
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_BANNER3_SW;
            case POS_FEED_STREAM_DETAILS:
                return EVENT_TAG.NEW_AD_WEAHTER_FEED2RECOMMEND_SHOW;
            case POS_FEED_STREAM_INFORMATION:
                return EVENT_TAG.AD_NEW_FEED2_MESSAGE_SHOW;
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
                return EVENT_TAG.NEW_AD_FEEDSCOMMENT_SHOW;
            case POS_FEED_ARTICLE_STREAM:
                return EVENT_TAG.NEW_AD_FEEDSDETAIL_RECOMMEND_SHOW;
            case POS_GAME_GATE:
                return EVENT_TAG.NEW_AD_GAME_FEED_SHOW;
            case POS_INDEX_ARTICLE_UPPER_BANNER:
                return EVENT_TAG.NEW_AD_INDEX_BANNER_SHOW;
            case POS_INDEX_ARTICLE_RECOMMENDATION:
                return EVENT_TAG.NEW_AD_INDEX_MESSAGE_SHOW;
            case POS_TIME_VIEW_COMMENTS_LIST:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENT_SHOW;
            case POS_THEMATIC_COMMENT_BANNER:
                return EVENT_TAG.NEW_AD_LIVEVIEW_SUBJECT_COMMENT_SHOW;
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return EVENT_TAG.NEW_AD_LIVEVIEW_COMMENTING_SHOW;
            case POS_TAB_PAGE:
                return EVENT_TAG.NEW_AD_TAB_SHOW;
            case POS_AVATAR_SUIT_CLOTHES_ATTIRE:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_BODY_SHOW;
            case POS_AVATAR_SUIT_CLOTHES_PROPS:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_PROP_SHOW;
            case POS_AVATAR_SUIT_CLOTHES_CARD:
                return EVENT_TAG.NEW_AD_WEATHER_AVATAR_SUIT_CARD1_SHOW;
            case POS_MY_PAGE_OPERATE_BANNER:
                return EVENT_TAG.MAIN_AD_ME_OPERATION_SW;
            case POS_FEED_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_FEED_TOP_SW;
            // Show and click tags for one slot need not come from the same tag class: this slot
            // shows with an EVENT_TAG_MJB tag but clicks with an EVENT_TAG2 tag, so each table has
            // to be edited on its own.
            case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER_ICON:
                return EVENT_TAG_MJB.UGMOOD_AD_HOME_MIDAD_SW;
            case POS_TWENTY_FOUR_FORECAST_TOP_BANNER:
                return EVENT_TAG.MAIN_AD_WEATHER_24HOURWORD_SW;
            case POS_LIVE_WIZARD:
                return EVENT_TAG2.MAIN_AD_COMMENTARY_FAIRY_SW;
            case POS_LIVE_NAMING:
                return EVENT_TAG2.MAIN_AD_COMMENTARY_NAMING_SW;
            case POS_TIME_SCENE_DETAIL_ICON:
                return EVENT_TAG2.MAIN_AD_LIVEVIEW_ICON_SW;
            case POS_FEED_STREAM_FLOTAGE_ICON:
                return EVENT_TAG2.MAIN_AD_FEED_FLOAT_SW;
            case POS_HOME_INDEX_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_LIFE_SCROLLINGTEXT_SW;
            case POS_FRONT_PAGE_UNDER_WORD_LINK:
                return EVENT_TAG2.MAIN_AD_HOMEWEATHER_SHORTUNDER_SW;
            case POS_FRONT_PAGE_FEED_STREAM_TOP:
                return EVENT_TAG2.MAIN_AD_FEED_TOPBANNER_SW;
            case POS_FRONT_PAGE_FEED_STAY_CORD:
                return EVENT_TAG2.MAIN_AD_FEED_PUSH_SW;
            case POS_LOCK_SCREEN_STREAM:
                return EVENT_TAG2.MAIN_AD_FEED_LOCKSCREEN_SW;
            case POS_NEW_WEATHER_BACKGROUND:
                return EVENT_TAG2.MAIN_AD_WEATHER_BGANDEGG_SW;
            default:
                return null;
        }
    }

    /**
     * Picks the show tag for a replacement-avatar record from indexAvatar: 1, 2 and 3 map to cards
     * one to three. Any other index, including 0 or a negative value, yields null, and recordShow
     * then sends nothing. pRecordData must be non-null because its field is read directly.
     */
    public IEVENT_TAG getEventTagShowForReplaceAvatar(T pRecordData) {
        IEVENT_TAG mIEVENT_tag = null;
        int index = pRecordData.indexAvatar;
        switch (index) {
            case 1:
                mIEVENT_tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_SHOW;
                break;
            case 2:
                mIEVENT_tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD2_SHOW;
                break;
            case 3:
                mIEVENT_tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD3_SHOW;
                break;
            default:
                break;
        }
        return mIEVENT_tag;
    }

    /**
     * Click counterpart of getEventTagShowForReplaceAvatar, but only indexAvatar 1 has a tag. For
     * 2 or 3 it returns null, so recordClick sends no click event for those cards while their
     * shows are still recorded.
     */
    public IEVENT_TAG getEventTagClickForReplaceAvatar(T pRecordData) {
        IEVENT_TAG mIEVENT_tag = null;
        int index = pRecordData.indexAvatar;
        switch (index) {
            case 1:
                mIEVENT_tag = EVENT_TAG.NEW_AD_WEATHER_AVATAR_REPLACE_CARD1_CLICK;
                break;
        }
        return mIEVENT_tag;
    }

    /**
     * Attaches the record that later record calls report on and resets isNeedRecordShow. Passing
     * null detaches it, after which every record method except recordReplaceAvatar returns early.
     */
    public void setAdInfo(T pRecordData) {
        isNeedRecordShow = true;
        this.t = pRecordData;
    }

    /**
     * Index -1 is the sentinel for no suffix, so the event id is the bare record id.
     */
    public void recordShow() {
        recordShow(-1);
    }

    /**
     * Sends a show event for the attached record. Any index other than -1 is appended to the id:
     * with id 42 and index 3 the event id becomes 42_3, and with index -1 it stays 42.
     */
    public void recordShow(int index) {
        if (t == null || t.position == null)
            return;
        IEVENT_TAG event_tag;
        // isReplaceAvatra overrides the slot: the avatar index decides the tag even when
        // t.position has a show tag of its own.
        if (t.isReplaceAvatra) {
            event_tag = getEventTagShowForReplaceAvatar(t);
        } else
        {
            event_tag = getShowTagFromPos(t.position);
        }
        // A null tag means the slot or avatar index has no show event; the method then ends
        // without sending anything or throwing.
        if (null != event_tag) {
            JSONObject object = new JSONObject();
            try {
                object.put("mma_type", "show");
                // send type 2 means the MMA monitoring SDK is used
                object.put("use_mma", t.monitorSendType == 2);

                // When the record has a skip link and its params pass
                // AdDispatcher.isVilidOpenTypeParam, the multi-level URL skipListShowMonitoring is
                // reported; otherwise showStaticsUrl is. Tag, id and adShowParams are the same in
                // both branches; only the url differs. The null check on linkNode has to come
                // first, because getObj is called on it.
                LinkNode<AdSkipParams> linkNode = t.paramsLinkNode;
                if (null != linkNode && AdDispatcher.isVilidOpenTypeParam(t.paramsLinkNode.getObj())) {
                    object.put("url", t.skipListShowMonitoring);
                    // The title is appended to the log only for AdCommon records whose title is
                    // non-empty.
                    MJLogger.d("zdxrecord111", "sea---record---show:" + t.position + "    " + t.id + "  多级曝光监测展示-- " + t.skipListShowMonitoring + "  " +
                            ((t instanceof AdCommon && !TextUtils.isEmpty(((AdCommon) t).title)) ? (((AdCommon) t).title) : ("")));

                    EventManager.getInstance().notifEvent(event_tag, String.valueOf(t.id) + (index != -1 ? "_" + index : ""), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR,
                            object.toString()).setNewAdParams(t.adShowParams));
                } else {
                    object.put("url", t.showStaticsUrl);

                    MJLogger.d("zdxrecord111", "sea---record---show:" + t.position + "   " + t.id + "    默认曝光监测展示--  " + t.showStaticsUrl + "    " +
                            (t instanceof AdCommon && !TextUtils.isEmpty(((AdCommon) t).title) ? ((AdCommon) t).title : ""));

                    EventManager.getInstance().notifEvent(event_tag, String.valueOf(t.id) + (index != -1 ? "_" + index : ""), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR,
                            object.toString()).setNewAdParams(t.adShowParams));
                }
            } catch (JSONException e) {
                // If building the JSON fails, the error is logged and the show is not reported.
                MJLogger.v("mma", "   " + e.toString());
            }

        }

    }

    /**
     * Returns the record set by setAdInfo, or null if none has been set.
     */
    public T getAdInfo() {
        return t;
    }

    /**
     * Stores a context for this click before recording it. view.getContext() is used only when it
     * is an Activity; a null view or a context that is not an Activity falls back to mContext.
     */
    public void setClick(View view) {
        if (view != null && view.getContext() instanceof Activity) {
            contextAd = view.getContext();
        } else {
            contextAd = mContext;
        }
        recordClick();
    }

    /**
     * Sends a click event for the attached record, with clickStaticsUrl as the url, use_mma true
     * only when monitorSendType is 2, and the id without any index suffix. The tag is chosen the
     * same way as in recordShow.
     */
    public void recordClick() {
        if (t == null || t.position == null)
            return;
        MJLogger.d("sea", "sea---record---click" + ":" + t.position);
        IEVENT_TAG event_tag;
        if (t.isReplaceAvatra) {
            event_tag = getEventTagClickForReplaceAvatar(t);
        } else
        {
            event_tag = getClickTagFromPos(t.position);
        }
        // A null tag sends nothing, including for avatar cards 2 and 3.
        if (null != event_tag) {
            try {
                String fomatAdClickParams = t.adClickParams;
                // Coordinate placeholders are filled in only when addCoordinate is 1 and
                // adClickParams is non-empty; otherwise the params go out unchanged, null
                // included. For example, with viewWidth 720, adViewHeight 120 and down_x 15, the
                // template w=__WIDTH__&h=__HEIGHT__&x=__DOWN_X__ becomes w=720&h=120&x=15.
                // replaceAll treats its pattern as a regex, and these placeholders hold only
                // letters and underscores, so they match literally.
                if ((t).addCoordinate == 1 && !TextUtils.isEmpty((t).adClickParams)) {
                    fomatAdClickParams = fomatAdClickParams.
                            replaceAll("__WIDTH__", String.valueOf((t).viewWidth)).
                            replaceAll("__HEIGHT__", String.valueOf(t.adViewHeight)).
                            replaceAll("__DOWN_X__", String.valueOf((t).down_x)).
                            replaceAll("__DOWN_Y__", String.valueOf((t).down_y)).
                            replaceAll("__UP_X__", String.valueOf((t).up_x)).
                            replaceAll("__UP_Y__", String.valueOf((t).up_y));
                }

                JSONObject object = new JSONObject();
                try {
                    object.put("mma_type", "click");
                    object.put("use_mma", t.monitorSendType == 2);
                    MJLogger.v("zdxrecord", " 点击曝光传统方式-- " + t.position + "   url--" + t.clickStaticsUrl);
                    object.put("url", t.clickStaticsUrl);
                    // The substituted click params travel as new-ad params alongside the JSON
                    // monitor payload.
                    EventManager.getInstance().notifEvent(event_tag, String.valueOf(t.id), new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR,
                            object.toString()).setNewAdParams(fomatAdClickParams));
                } catch (JSONException e) {
                    MJLogger.v("mma", "   " + e.toString());
                }

            } catch (java.lang.ClassCastException e) {
                // A ClassCastException raised inside the block is caught and logged under TAG
                // instead of propagating to the caller.
                MJLogger.e(TAG, e);
            }
        }
    }

    /**
     * Sends an avatar-replacement event without reading t: the caller supplies the tag, the id and
     * both param strings. Here pAdClickParams itself is the AD_MONITOR payload, not a JSON object
     * built in this class, and pAdShowParams becomes the new-ad params. A null tag sends nothing.
     */
    public void recordReplaceAvatar(EVENT_TAG pEVENT_TAG, String pId, String pAdClickParams, String pAdShowParams) {
        if (pEVENT_TAG != null) {
            EventManager.getInstance().notifEvent(pEVENT_TAG, pId, new EventParams().setParams(EVENT_RECEIVER.AD_MONITOR, pAdClickParams)
                    .setNewAdParams(pAdShowParams));
        }
    }

}

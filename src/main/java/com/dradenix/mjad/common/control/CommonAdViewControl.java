/*
 * The constructor picks the view creater once through createrFor and builds a CommonAdControl
 * holding the same ad, so drawing and show/click reporting concern one ad. getAdInfo reads the ad
 * back through that control rather than a field of its own. createrFor works in two stages: a
 * switch on the position returns early for positions with views of their own or matching styles,
 * and any position that does not return there falls to a switch on the style alone.
 */
package com.dradenix.mjad.common.control;

import android.content.Context;

import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ThirdAdPartener;
import com.dradenix.mjad.common.view.creater.AbsAdStyleViewCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedArticleThreeCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedArticleTwoCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedChannelOneCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedChannelThreeCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedChannelTwoCreater;
import com.dradenix.mjad.common.view.creater.feed.AdStyleFeedMiddleGdtFiveCreater;
import com.dradenix.mjad.common.view.creater.position.AdGameViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdMyViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdTimeSceneDetailIconViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdVoiceUnderViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdWarnUnderViewCreater;
import com.dradenix.mjad.common.view.creater.position.AdWeatherTopIconViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdFeedSuspendedIconViewCreater;
import com.dradenix.mjad.common.view.machine.AdStyleLiveThreeCreater;
import com.dradenix.mjad.common.view.machine.AdStyleLiveTwoCreater;
import com.dradenix.mjad.common.view.machine.AdWeatherCreaterMachineFor15;
import com.dradenix.mjad.common.view.creater.style.AdStyleConditionTitleCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleOneCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleSevenCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleSuspendedBannerViewCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTenCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleThreeCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwelveCreater;
import com.dradenix.mjad.common.view.creater.style.AdStyleTwoCreater;
import com.dradenix.mjad.common.view.creater.style.AdWizardAboveConditionCreater;

/**
 * The view side of one common ad: picks the creater for the ad, by its position where the position
 * has a view of its own (the weather page's top icon and game entry, the icons under the voice
 * broadcast and the warnings, the live view detail icon, the sponsor and the wizard of the current
 * conditions, the feed's floating banner and icon (styles 13, 14), the feeds' article and channel
 * styles, the live view's banners, the 15-day card's ads by its machine), else by its style (2
 * big picture with text, 3 picture with text, 7 a line of text, 12 icon picture, any other the
 * banner picture), and keeps the ad's control.
 */
public class CommonAdViewControl {
    /**
     * Picked once in the constructor and never replaced, so a later change to the ad's style or
     * position does not change how it is drawn.
     */
    private final AbsAdStyleViewCreater creater;
    private final CommonAdControl adControl;

    public CommonAdViewControl(Context context, AdCommon adCommon) {
        // A null ad is accepted here: createrFor then reads style 0 and returns the style-one
        // creater.
        this.creater = createrFor(context, adCommon);
        this.adControl = new CommonAdControl(context);
        // getAdInfo depends on this call, since it returns what the control holds.
        adControl.setAdInfo(adCommon);
    }

    /**
     * The style switch at the end always yields a creater. Example: position
     * POS_FEED_ARTICLE_STREAM with adStyle 4 matches neither 2 nor 6, breaks out, and the style
     * switch's default gives AdStyleOneCreater.
     */
    static AbsAdStyleViewCreater createrFor(Context context, AdCommon adCommon) {
        // The null checks guard the enum switch, which throws a NullPointerException when switched
        // on null.
        if (adCommon != null && adCommon.position != null) {
            switch (adCommon.position) {
                case POS_VOICE_BROADCAST_UNDER:
                    return new AdVoiceUnderViewCreater(context);
                case POS_SHARE_ENTRANCE:
                    return new AdWarnUnderViewCreater(context);
                case POS_TIME_SCENE_DETAIL_ICON:
                    return new AdTimeSceneDetailIconViewCreater(context);
                case POS_WEATHER_TOP_ICON:
                    return new AdWeatherTopIconViewCreater(context);
                case POS_GAME_GATE:
                    return new AdGameViewCreater(context);
                // Every me-page menu variant shares one creater, whatever the ad's style.
                case POS_MY_PAGE_DYNAMIC_MENU:
                case POS_MY_PAGE_DYNAMIC_MENU_TWO:
                case POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT:
                case POS_MY_PAGE_DYNAMIC_MENU_RELAX:
                case POS_MY_PAGE_DYNAMIC_MENU_GAME:
                case POS_MY_PAGE_DYNAMIC_MENU_LOCAL:
                    return new AdMyViewCreater(context);
                case POS_LIVE_NAMING:
                    return new AdStyleConditionTitleCreater(context);
                case POS_LIVE_WIZARD:
                    return new AdWizardAboveConditionCreater(context);
                case POS_FEED_STREAM_FLOTAGE_ICON:
                    if (adCommon.adStyle == 13) {
                        return new AdStyleSuspendedBannerViewCreater(context);
                    }
                    if (adCommon.adStyle == 14) {
                        return new AdFeedSuspendedIconViewCreater(context);
                    }
                    // Leaving by break, not return, hands the ad to the style switch below: a
                    // floating icon ad with style 2 gets AdStyleTwoCreater.
                    break;
                case POS_FEED_ARTICLE_STREAM:
                    if (adCommon.adStyle == 2) {
                        return new AdStyleFeedArticleTwoCreater(context);
                    }
                    if (adCommon.adStyle == 6) {
                        return new AdStyleFeedArticleThreeCreater(context);
                    }
                    break;
                case POS_FEED_STREAM_INFORMATION:
                case POS_FEED_STREAM_DETAILS:
                    if (adCommon.adStyle == 1) {
                        return new AdStyleFeedChannelOneCreater(context);
                    }
                    if (adCommon.adStyle == 2) {
                        return new AdStyleFeedChannelTwoCreater(context);
                    }
                    if (adCommon.adStyle == 3) {
                        return new AdStyleFeedChannelThreeCreater(context);
                    }
                    break;
                case POS_FEED_STREAM_MIDDLE_ARTICLE:
                    // Both conditions must hold; a style 5 ad from any other partner breaks out
                    // and, as 5 is not listed below, ends at AdStyleOneCreater.
                    if (adCommon.adStyle == 5 && adCommon.partener == ThirdAdPartener.PARTENER_GDT) {
                        return new AdStyleFeedMiddleGdtFiveCreater(context);
                    }
                    break;
                case POS_TIME_SCENE_BANNER_TOP:
                case POS_TIME_SCENE_BANNER_BOTTOM:
                    if (adCommon.adStyle == 2) {
                        return new AdStyleLiveTwoCreater(context);
                    }
                    if (adCommon.adStyle == 3) {
                        return new AdStyleLiveThreeCreater(context);
                    }
                    break;
                case POS_FIFTEEN_DAY_FORECAST_TOP_BANNER:
                    // This case returns whatever the 15-day machine gives for the partner and
                    // style, and never reaches the style switch.
                    return new AdWeatherCreaterMachineFor15(context).getViewCreater(adCommon.partener, adCommon.adStyle);
                default:
                    break;
            }
        }
        // Reading 0 for a null ad keeps the switch from dereferencing it and lands on the default.
        switch (adCommon == null ? 0 : adCommon.adStyle) {
            case 2:
                return new AdStyleTwoCreater(context);
            case 3:
                return new AdStyleThreeCreater(context);
            case 7:
                return new AdStyleSevenCreater(context);
            case 10:
                return new AdStyleTenCreater(context);
            case 12:
                return new AdStyleTwelveCreater(context);
            default:
                // The default covers style 0, style 1 and any unlisted value such as 11.
                return new AdStyleOneCreater(context);
        }
    }

    public AbsAdStyleViewCreater getCreater() {
        return creater;
    }

    public CommonAdControl getAdControl() {
        return adControl;
    }

    /**
     * Because this reads through the control, it reflects any later setAdInfo made on the control
     * from getAdControl().
     */
    public AdCommon getAdInfo() {
        return adControl.getAdInfo();
    }
}

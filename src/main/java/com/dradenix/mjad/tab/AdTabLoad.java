/*
 * Loads the tab bar's ads in one merged request and turns them into AdTabAndBlocking. build sorts
 * the ads by position and downloads their pictures into the cache. When the home, live, member and
 * me icons are all present, build also prepares a TabAdControl in preparedControl. build runs on
 * the background executor and deliver runs on the main thread, which reads preparedControl, so the
 * volatile field carries the control across threads. TabAdRequestManager is marked busy before the
 * request and idle again in deliver. Given data skips both request and build, so preparedControl
 * stays null and the tab icons are reported failed.
 */
package com.dradenix.mjad.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;

import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdCommonMergeRequest;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.tab.data.AdBlocking;
import com.dradenix.mjad.tab.data.AdTab;
import com.dradenix.mjad.tab.data.AdTabAndBlocking;
import com.dradenix.mjad.util.AdDownloader;
import com.dradenix.mjad.util.AdExecutors;
import com.dradenix.mjad.util.AdUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Loads the tab bar's ads: the tab icons (POS_TAB_PAGE, one ad per tab by index: home, live view,
 * video, member, me) and the blocking ads of the weather, live view and me tabs. Their pictures
 * are downloaded, then the listener hears the data and, tab by tab, which icons it can show.
 * Given data (tabAndBlocking) is shown as it is, without a request.
 */
public class AdTabLoad {
    private final Context context;
    private final AdTabAndBlocking given;
    /**
     * Picks which tab's ad the prepared control takes; it is clamped in tabControl.
     */
    private final int locateTabIndex;
    /** The tab icons' control, made with the downloads on the worker thread. */
    private volatile TabAdControl preparedControl;

    public AdTabLoad(Context context, AdTabAndBlocking tabAndBlocking, int locateTabIndex) {
        this.context = context;
        this.given = tabAndBlocking;
        this.locateTabIndex = locateTabIndex;
    }

    public void loadAd(final LoadAdTabListener listener) {
        if (given != null) {
            deliver(given, listener);
            return;
        }
        List<AdCommonInterface.AdPosition> positions = Arrays.asList(AdCommonInterface.AdPosition.POS_TAB_PAGE,
                AdCommonInterface.AdPosition.POS_BLOCKING_TAB_HOME_PAGE, AdCommonInterface.AdPosition.POS_BLOCKING_TAB_TIME_PAGE,
                AdCommonInterface.AdPosition.POS_BLOCKING_TAB_MY_PAGE);
        // Cleared again at the start of deliver, on both the success and the failure path.
        TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(true);
        new AdCommonMergeRequest(context, -1, positions).getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onSuccess(final List<AdCommon> ads, String sessionId) {
                // Picture downloads block, so build runs off the main thread; only deliver goes
                // back to the main thread.
                AdExecutors.getInstance().background().execute(() -> {
                    final AdTabAndBlocking data = build(ads);
                    AdExecutors.getInstance().mainThread().execute(() -> deliver(data, listener));
                });
            }

            @Override
            public void onFailed(ERROR_CODE errorCode, String sessionId) {
                // Delivered directly, without a main-thread post. preparedControl keeps whatever
                // an earlier build on this instance left there.
                deliver(new AdTabAndBlocking(), listener);
            }
        });
    }

    /** Sorts the ads into tab icons and blocking ads and downloads their pictures (worker thread). */
    AdTabAndBlocking build(List<AdCommon> ads) {
        AdTabAndBlocking data = new AdTabAndBlocking();
        List<AdCommon> tabs = new ArrayList<>();
        for (AdCommon ad : ads) {
            // Ads with no position, or marked AD_UNAVAILABLE, are skipped.
            if (ad == null || ad.position == null || ad.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                continue;
            }
            switch (ad.position) {
                case POS_TAB_PAGE:
                    tabs.add(ad);
                    break;
                // For each blocking position, a later ad in the list replaces an earlier one.
                case POS_BLOCKING_TAB_HOME_PAGE:
                    data.mAdWeatherBlocking = blocking(ad);
                    break;
                case POS_BLOCKING_TAB_TIME_PAGE:
                    data.mAdLiveViewBlocking = blocking(ad);
                    break;
                case POS_BLOCKING_TAB_MY_PAGE:
                    data.mAdMeBlocking = blocking(ad);
                    break;
                default:
                    break;
            }
        }
        if (!tabs.isEmpty()) {
            AdTab tab = new AdTab();
            for (AdCommon ad : tabs) {
                // index is cast to int. A later ad with the same index wins, and indexes outside 0
                // to 4 are dropped: index 5 sets no tab.
                switch ((int) ad.index) {
                    case 0:
                        tab.tabHome = ad;
                        break;
                    case 1:
                        tab.tabLive = ad;
                        break;
                    case 2:
                        tab.tabVideo = ad;
                        break;
                    case 3:
                        tab.tabMember = ad;
                        break;
                    case 4:
                        tab.tabMy = ad;
                        break;
                    default:
                        break;
                }
            }
            data.mAdTab = tab;
            // The video tab is not needed for the control. If any of the other four is missing, no
            // control is prepared.
            if (tab.tabHome != null && tab.tabLive != null && tab.tabMember != null && tab.tabMy != null) {
                preparedControl = tabControl(Arrays.asList(tab.tabHome, tab.tabLive, tab.tabMember, tab.tabMy));
            }
        }
        return data;
    }

    AdBlocking blocking(AdCommon ad) {
        AdBlocking blocking = new AdBlocking();
        blocking.adId = ad.id;
        blocking.adCommon = ad;
        blocking.adPositionStat = ad.adPositionStat;
        // Cache files are named by ad id, so two ads with the same id share one file.
        blocking.blocking = ad.imageInfo == null ? null : picture(ad.imageInfo.imageUrl, "blocking_" + ad.id);
        blocking.icon = ad.iconInfo == null ? null : picture(ad.iconInfo.iconUrl, "blocking_icon_" + ad.id);
        // is_popup follows the popup picture and tabIconShow follows the icon, so a failed
        // download turns the matching flag off.
        blocking.is_popup = blocking.blocking != null;
        blocking.tabIconShow = blocking.icon != null;
        // Three separate CommonAdControl instances are made, each set up with the same ad.
        blocking.mBlockingControl = control(ad);
        blocking.mBlockingIconControl = control(ad);
        blocking.mBlockingTabControl = control(ad);
        return blocking;
    }

    private CommonAdControl control(AdCommon ad) {
        CommonAdControl control = new CommonAdControl(context);
        control.setAdInfo(ad);
        return control;
    }

    /** Downloads an ad picture into the cache; null when it cannot be had. */
    private Drawable picture(String url, String name) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // Files go under the app cache as ad_tab_ plus the name: ad 42's popup picture becomes
        // ad_tab_blocking_42. A failed download gives null.
        File file = new File(context.getCacheDir(), "ad_tab_" + name);
        if (!AdDownloader.download(url, file, null)) {
            return null;
        }
        // The result is still null if the downloaded file cannot be decoded.
        return Drawable.createFromPath(file.getAbsolutePath());
    }

    private BlockTabIcon tabIcon(AdBlocking blocking, AdCommon ad) {
        StateListDrawable icon = new StateListDrawable();
        // An empty state set matches every state, so the tab shows this drawable in any state.
        icon.addState(new int[0], blocking.icon);
        String title = ad.title == null ? "" : ad.title;
        // One colour, parsed from leftColorValue, is used for the title in every state.
        return new BlockTabIcon(icon, ColorStateList.valueOf(AdUtil.parseColor(ad.leftColorValue)), title);
    }

    private void deliver(AdTabAndBlocking data, LoadAdTabListener listener) {
        TabAdRequestManager.INSTANCE.updateTabAdRequestStatus(false);
        listener.onBindData(data);
        AdTab tab = data.mAdTab;
        // The volatile field written by build is read once, here.
        TabAdControl control = preparedControl;
        if (control != null) {
            listener.onLoadAdIconSuccess(control);
        } else {
            listener.onLoadAdIconFailed();
        }
        // The video tab has no success callback here; only its failures are reported, and only
        // when it is missing.
        if (tab == null || tab.tabVideo == null) {
            listener.onLoadVideoTabIconFailed();
            listener.onLoadVideoTabMemberFailed();
        }
        if (data.mAdWeatherBlocking != null && data.mAdWeatherBlocking.tabIconShow) {
            listener.onLoadWeatherBlockingIconSuccess(tabIcon(data.mAdWeatherBlocking, data.mAdWeatherBlocking.adCommon));
        } else {
            listener.onLoadWeatherBlockingIconFailed();
        }
        if (data.mAdLiveViewBlocking != null && data.mAdLiveViewBlocking.tabIconShow) {
            listener.onLoadLiveBlockingIconSuccess(tabIcon(data.mAdLiveViewBlocking, data.mAdLiveViewBlocking.adCommon));
        } else {
            listener.onLoadLiveBlockingIconFailed();
        }
        // A missing me icon also reports the me block as failed; the weather and live branches
        // report only the icon.
        if (data.mAdMeBlocking != null && data.mAdMeBlocking.tabIconShow) {
            listener.onLoadMeBlockingIconSuccess(tabIcon(data.mAdMeBlocking, data.mAdMeBlocking.adCommon));
        } else {
            listener.onLoadMeBlockingIconFailed();
            listener.onLoadMeBlockFailed();
        }
        // The drag button is offered only for a weather blocking ad that has an icon but no popup
        // picture.
        if (data.mAdWeatherBlocking != null && data.mAdWeatherBlocking.icon != null && !data.mAdWeatherBlocking.is_popup) {
            listener.onLoadBlockingDragButtonSuccess();
        }
        // Top and bottom ads are reported failed on every delivery.
        listener.onLoadAdTopFailed();
        listener.onLoadAdBottomFailed();
    }

    /** The tab icons' control when every icon could be had. */
    private TabAdControl tabControl(List<AdCommon> icons) {
        TabAdControl control = new TabAdControl(context);
        for (AdCommon ad : icons) {
            // Stops at the first icon that cannot be had and returns null, so a control is never
            // returned with fewer than all four icons.
            Drawable drawable = ad.iconInfo == null ? null : picture(ad.iconInfo.iconUrl, "tab_" + ad.id);
            if (drawable == null) {
                return null;
            }
            control.drawables.add(drawable);
            control.tabTitles.add(ad.title == null ? "" : ad.title);
            control.tabTitleColors.add(ColorStateList.valueOf(AdUtil.parseColor(ad.leftColorValue)));
        }
        // Clamps locateTabIndex into the list. With four icons, 7 picks index 3 (me) and -2 picks
        // index 0 (home).
        control.setAdInfo(icons.get(Math.max(0, Math.min(locateTabIndex, icons.size() - 1))));
        return control;
    }
}

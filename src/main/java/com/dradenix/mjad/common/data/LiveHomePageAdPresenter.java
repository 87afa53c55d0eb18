/*
 * Fetches three kinds of ads (top banner, icon, city) for a home page and merges them into the
 * banner, module and city lists of a shared HomePageInfoV8. updateAdData starts three asynchronous
 * requests, and each one is guarded by its own loading flag so that requests of the same kind do
 * not overlap. Each request stores its ad controls in a list field. When the page info is set and
 * marked finished, it rewrites the matching page list and passes that list to
 * LiveHomePageAdCallback. The replace and insert methods record which list position belongs to
 * which ad control in SparseArrays.
 */
package com.dradenix.mjad.common.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.http.snsforum.entity.City;
import com.dradenix.http.snsforum.entity.HomePageInfoV8;
import com.dradenix.http.snsforum.entity.HomePageInfoV8.Banner;
import com.dradenix.http.snsforum.entity.HomePageInfoV8.Module;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.base.AbsAdDataControl;
import com.dradenix.mjad.common.CommonAdCallback;
import com.dradenix.mjad.common.control.CommonAdControl;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.AdLiveBannerRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.tool.log.MJLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LiveHomePageAdPresenter {

    /**
     * Each finished flag is set false when its request starts and true when its callback ends,
     * whether the request succeeded or failed.
     */
    public boolean mHasTopBannerAdFinished = false;
    public boolean mHasIconAdFinished = false;
    public boolean mHasCityAdFinished = false;
    private LiveHomePageAdCallback callback;
    /**
     * Holds the last controls received for each kind. A success replaces the list and a failure
     * clears it.
     */
    public List<CommonAdControl> mTopBannerAdControls = new ArrayList();
    public List<CommonAdControl> mCityAdControls = new ArrayList();
    public List<CommonAdControl> mIconAdControls = new ArrayList();
    /**
     * Held weakly, so get() can return null once the context is gone, and that null is then passed
     * on to requests and CommonAdControl.
     */
    private WeakReference<Context> contextRef;
    /**
     * Maps a 0-based position in the merged list to the control for the ad shown there. Each
     * replace or insert call rebuilds its map.
     */
    public SparseArray<CommonAdControl> mTopBannerMap = new SparseArray<>();
    public SparseArray<CommonAdControl> mCityAdMap = new SparseArray<>();
    public SparseArray<CommonAdControl> mIconAdMap = new SparseArray<>();
    private HomePageInfoV8 homePageInfo;
    /**
     * Successful responses are merged into homePageInfo only while this is true. Failure paths
     * merge whenever homePageInfo is non-null.
     */
    private boolean homePageInfoFinished;
    /**
     * While a flag is true, further calls to that load method return at once. Both callbacks of
     * the request clear it.
     */
    private boolean topBannerAdLoading = false;
    private boolean iconAdLoading = false;
    private boolean cityAdLoading = false;

    public LiveHomePageAdPresenter(LiveHomePageAdCallback callback, Context context) {
        this.callback = callback;
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * Does not insert anything; it flags existing modules as ad slots. All flags are cleared
     * first, and then each control with a 1-based index inside the list flags module index-1. For
     * example, with 4 modules and ads at indexes 2 and 6, module 1 is flagged, the map becomes {1:
     * control} and index 6 is skipped. The map is cleared even when the list is empty.
     */
    public List<Module> replaceIconAd(List<CommonAdControl> adControls, List<Module> module_list) {
        mIconAdMap.clear();
        if (module_list == null || module_list.size() == 0)
            return module_list;

        for (int i = 0; i < module_list.size(); i++) {
            if (module_list.get(i).isAd) {
                Module module = module_list.get(i);
                module.isAd = false;
                module_list.set(i, module);
            }
        }
        // With no ads, the list comes back with every isAd flag cleared and the map empty.
        if (adControls == null || adControls.size() == 0)
            return module_list;
        for (int j = 0; j < adControls.size(); j++) {
            MojiAdData adCommon = adControls.get(j).getAdInfo();
            // A later control with the same index overwrites the earlier map entry, although the
            // module stays flagged.
            if (adCommon.index - 1 < module_list.size() && adCommon.index - 1 >= 0) {
                Module module = module_list.get((int) adCommon.index - 1);
                module.isAd = true;
                module_list.set((int) adCommon.index - 1, module);
                mIconAdMap.put((int) adCommon.index - 1, adControls.get(j));
            }
        }
        return module_list;
    }

    /**
     * Uses the same flag-in-place scheme as replaceIconAd, applied to cities: clear every flag,
     * then mark city index-1 for each in-range 1-based ad index and record it in mCityAdMap.
     */
    public List<City> replaceCityAd(List<CommonAdControl> adControls, List<City> city_list) {
        mCityAdMap.clear();
        if (city_list == null || city_list.size() == 0)
            return city_list;

        for (int i = 0; i < city_list.size(); i++) {
            if (city_list.get(i).isAd) {
                City city = city_list.get(i);
                city.isAd = false;
                city_list.set(i, city);
            }
        }

        if (adControls == null || adControls.size() == 0)
            return city_list;
        for (int j = 0; j < adControls.size(); j++) {
            MojiAdData adCommon = adControls.get(j).getAdInfo();
            if (adCommon.index - 1 < city_list.size() && adCommon.index - 1 >= 0) {
                City city = city_list.get((int) adCommon.index - 1);
                city.isAd = true;
                city_list.set((int) adCommon.index - 1, city);
                mCityAdMap.put((int) adCommon.index - 1, adControls.get(j));

            }
        }
        return city_list;
    }

    /**
     * Unlike the icon and city methods, this inserts new placeholder Banner objects into
     * homePageInfo.banner_list in place and returns that same list. Ad banners left by an earlier
     * call are removed first, so repeated calls do not pile up placeholders. Returns null when
     * homePageInfo is null.
     */
    public List<Banner> insertTopBannerAd(List<CommonAdControl> adControls, HomePageInfoV8 homePageInfo) {
        if (homePageInfo == null)
            return null;
        if (homePageInfo != null && homePageInfo.banner_list != null) {
            Iterator<Banner> it = homePageInfo.banner_list.iterator();
            while (it.hasNext()) {
                Banner banner = it.next();
                if (banner.isAd) {
                    it.remove();
                }
            }
        }

        // With no ads or no list, only the content banners remain and the position map is emptied.
        if (adControls == null || adControls.size() == 0 || homePageInfo.banner_list == null) {
            mTopBannerMap.clear();
            return homePageInfo.banner_list;
        }
        List<Banner> tempBannerList = new ArrayList<>();
        List<Banner> bannerList = homePageInfo.banner_list;
        mTopBannerMap.clear();
        if (homePageInfo != null) {
            // Ascending index order means an insertion never lands before an earlier one for
            // distinct indexes, so the recorded positions stay valid and indexes refer to final
            // positions.
            Collections.sort(adControls, (s1, s2) -> ((int) (s1.getAdInfo().index - s2.getAdInfo().index)));
            // With no content banners, the ads are appended in sorted order whatever their index,
            // and index 0 or below is not skipped. For example, ads at indexes 3 and 5 land at
            // positions 0 and 1.
            if (bannerList.isEmpty()) {
                int size = adControls.size();
                for (int i = 0; i < size; i++) {
                    Banner banner = new Banner();
                    banner.isAd = true;
                    bannerList.add(i, banner);
                    mTopBannerMap.put(i, adControls.get(i));
                }
            } else {
                Iterator<CommonAdControl> it = adControls.iterator();
                while (it.hasNext()) {
                    CommonAdControl control = it.next();
                    Banner banner = new Banner();
                    banner.isAd = true;
                    int index = (int) control.getAdInfo().index;
                    // Ads with index 0 or below get no placeholder and no map entry.
                    if (index <= 0) {
                        continue;
                    }
                    // An index above the current size is appended. For example, with 2
                    // banners an ad at index 5 goes to position 2.
                    if (index <= bannerList.size()) {
                        // For example, with banners [A,B,C] and ads at indexes 1 and 3, the first
                        // ad gives [ad,A,B,C] and the second goes to position 2, giving
                        // [ad,A,ad,B,C] with map keys 0 and 2.
                        bannerList.add(index - 1, banner);
                        mTopBannerMap.put(index - 1, control);
                    } else {
                        // After the append, the new last position is size-1, and that position is
                        // recorded.
                        bannerList.add(bannerList.size(), banner);
                        mTopBannerMap.put(bannerList.size() - 1, control);
                    }
                }

            }
        }
        return bannerList;
    }

    /**
     * Only the reference is stored. Later ad callbacks reassign this object's banner, module and
     * city lists.
     */
    public void setLiveHomePageInfo(HomePageInfoV8 homePageInfo) {
        this.homePageInfo = homePageInfo;
    }

    /**
     * If this is false when a successful response arrives, the controls are kept in their list
     * field but not merged. Callers can still apply them through the public replace and insert
     * methods.
     */
    public void setLiveHomePageInfoFinished(boolean homePageInfoFinished) {
        this.homePageInfoFinished = homePageInfoFinished;
    }

    /**
     * The three requests run independently, so their callbacks may arrive in any order, and each
     * one updates only its own list.
     */
    public void updateAdData() {
        loadTopBannerAd();
        getCityAd();
        loadIconAd();
    }

    private void loadIconAd() {
        if (iconAdLoading)
            return;
        iconAdLoading = true;
        mHasIconAdFinished = false;
        // Passes -1 as the city id when there is no current area.
        AdLiveBannerRequest request = new AdLiveBannerRequest(MJAreaManager.getCurrentArea() == null ? -1 : MJAreaManager.getCurrentArea().cityId, contextRef.get(), AdCommonInterface.AdPosition.POS_TIME_SCENE_ICON);
        request.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE errorcode, String msg) {
                MJLogger.v("zdxlive", "    实景Icon请求失败 ");
                // Clears old controls and strips every icon flag, so modules do not stay marked
                // for ads that are no longer loaded.
                if (mIconAdControls != null) {
                    mIconAdControls.clear();
                }
                if (homePageInfo != null) {
                    homePageInfo.module_list = replaceIconAd(null, homePageInfo.module_list);
                    if (callback != null)
                        callback.updateIconAd(homePageInfo.module_list);
                }
                mHasIconAdFinished = true;
                iconAdLoading = false;
            }

            @Override
            public void onSuccess(List<AdCommon> adCommon, String beatId) {
                MJLogger.v("zdxlive", "    实景Icon请求成功 ");
                // Filters the response list in place through the iterator, which allows removal
                // during the walk.
                if (adCommon != null && !adCommon.isEmpty()) {
                    Iterator<AdCommon> it = adCommon.iterator();
                    while (it.hasNext()) {
                        AdCommon common = it.next();
                        // third-party SDK ads without title or description cannot be shown as icons
                        if (common.adPositionStat == MojiAdPositionStat.AD_THIRD_SDK_PRIORITY) {
                            if (TextUtils.isEmpty(common.title) || TextUtils.isEmpty(common.description)) {
                                it.remove();
                                continue;
                            }
                        }
                    }
                }
                // Each remaining AdCommon is wrapped in a new CommonAdControl. An empty response
                // yields an empty list, and merging that list clears every icon flag.
                List<CommonAdControl> controls = new ArrayList<>();
                if (adCommon != null && adCommon.size() > 0) {
                    for (int i = 0; i < adCommon.size(); i++) {
                        CommonAdControl control = new CommonAdControl(contextRef.get());
                        control.setAdInfo(adCommon.get(i));
                        controls.add(control);
                    }
                }

                mIconAdControls = controls;
                if (homePageInfoFinished) {
                    if (homePageInfo != null && homePageInfo.module_list != null) {
                        homePageInfo.module_list = replaceIconAd(mIconAdControls, homePageInfo.module_list);
                        if (callback != null)
                            callback.updateIconAd(homePageInfo.module_list);
                    }

                }
                // The finished flag is set before the loading flag is cleared. Both are set only
                // after any merge and callback.
                mHasIconAdFinished = true;
                iconAdLoading = false;
            }


        });
    }

    /**
     * Follows the same pattern as the other loaders, but this request takes the current area
     * object directly and its callback delivers ready-made CommonAdControl objects.
     */
    public void getCityAd() {
        if (cityAdLoading)
            return;

        cityAdLoading = true;
        mHasCityAdFinished = false;
        MojiAdRequest adRequest = new MojiAdRequest(contextRef.get());
        adRequest.getCommonAdInfo(MJAreaManager.getCurrentArea(), AdCommonInterface.AdPosition.POS_TIME_CITY_CLASSIFCATION, new CommonAdCallback() {

            @Override
            public void onSuccess(List<CommonAdControl> controls, String beatId) {
                MJLogger.v("zdxlive", "    实景热门城市请求成功 ");
                // The controls are stored as delivered. replaceCityAd accepts a null or empty list
                // and then only clears flags.
                mCityAdControls = controls;
                if (homePageInfoFinished) {
                    if (homePageInfo != null && homePageInfo.city_list != null) {
                        homePageInfo.city_list = replaceCityAd(mCityAdControls, homePageInfo.city_list);
                        if (callback != null)
                            callback.updateCityAd(homePageInfo.city_list);
                    }
                }
                mHasCityAdFinished = true;
                cityAdLoading = false;
            }

            @Override
            public void onFailed(ERROR_CODE errorcode, String msg) {
                MJLogger.v("zdxlive", "    实景热门城市请求失败 ");
                if (mCityAdControls != null) {
                    mCityAdControls.clear();
                }
                if (homePageInfo != null) {
                    // Passing null strips all city ad flags and empties mCityAdMap.
                    homePageInfo.city_list = replaceCityAd(null, homePageInfo.city_list);
                    if (callback != null)
                        callback.updateCityAd(homePageInfo.city_list);
                }
                mHasCityAdFinished = true;
                cityAdLoading = false;
            }
        });

    }

    /**
     * Follows the same flow as loadIconAd for the top banner position, without the third-party
     * title and description filter.
     */
    private void loadTopBannerAd() {
        if (topBannerAdLoading)
            return;
        topBannerAdLoading = true;
        mHasTopBannerAdFinished = false;
        AdLiveBannerRequest request = new AdLiveBannerRequest(MJAreaManager.getCurrentArea() == null ? -1 : MJAreaManager.getCurrentArea().cityId, contextRef.get(), AdCommonInterface.AdPosition.POS_TIME_SCENE_BANNER_TOP);
        request.getAdInfo(new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE errorcode, String msg) {
                MJLogger.v("zdxlive", "    实景顶部banner请求失败 ");
                if (mTopBannerAdControls != null) {
                    mTopBannerAdControls.clear();
                }
                if (homePageInfo != null) {
                    // Passing null removes the earlier ad placeholders from banner_list, leaving
                    // only content banners.
                    homePageInfo.banner_list = insertTopBannerAd(null, homePageInfo);
                    if (callback != null)
                        callback.updateTopBannerAd(homePageInfo.banner_list);
                }
                mHasTopBannerAdFinished = true;
                topBannerAdLoading = false;
            }

            @Override
            public void onSuccess(List<AdCommon> adCommon, String beatId) {
                MJLogger.v("zdxlive", "    实景顶部banner请求成功 ");
                List<CommonAdControl> controls = new ArrayList<>();
                if (adCommon != null && adCommon.size() > 0) {
                    for (int i = 0; i < adCommon.size(); i++) {
                        CommonAdControl control = new CommonAdControl(contextRef.get());
                        control.setAdInfo(adCommon.get(i));
                        controls.add(control);
                    }
                }
                mTopBannerAdControls = controls;
                if (homePageInfoFinished) {
                    // Unlike the icon and city paths, this does not check the list for null,
                    // because insertTopBannerAd handles a null banner_list itself.
                    if (homePageInfo != null) {
                        homePageInfo.banner_list = insertTopBannerAd(mTopBannerAdControls, homePageInfo);
                        if (callback != null)
                            callback.updateTopBannerAd(homePageInfo.banner_list);
                    }

                }
                mHasTopBannerAdFinished = true;
                topBannerAdLoading = false;
            }


        });
    }

    /**
     * Each method receives the page list after merging and is called from inside the request
     * callbacks, on both success and failure paths.
     */
    public interface LiveHomePageAdCallback {
        public void updateTopBannerAd(List<Banner> bannerlist);

        public void updateIconAd(List<Module> moudulelist);

        public void updateCityAd(List<City> citylist);
    }
}

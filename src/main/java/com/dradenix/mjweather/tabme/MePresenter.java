/*
 * Builds the data for the "me" page by showing a cached or built-in page description first, then
 * fetching a fresh one and mixing three ad slots into its regions. readLocal fills the shared
 * static cacheJson from disk on an IO thread; the first requestAll shows that cache through
 * loadCache and then fetches the page JSON. Separately, requestAd starts the local-menu, menu and
 * banner ad loaders, each of which turns its ads into entrance records. In merged mode the last of
 * the four results to arrive makes notifyIfReady merge everything into serviceEntity and report
 * through MeCallback; in direct mode each ad result is reported on its own.
 */
package com.dradenix.mjweather.tabme;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.me.MeServiceEntity;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.common.network.AdCommonRequestCallBack;
import com.dradenix.mjad.common.network.AdIndexPriceRequest;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.mjad.util.AdDispatcher;
import com.dradenix.opevent.MeServiceEntityListener;
import com.dradenix.opevent.OperationEventManager;
import com.dradenix.opevent.model.OperationEventPage;
import com.dradenix.opevent.model.OperationEventRegion;
import com.dradenix.requestcore.MJException;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJPools;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import moji.com.mjweather.R;

public class MePresenter extends MJPresenter {
    /**
     * Page string sent with both the full page request and the service-region request.
     */
    public static final String PAGE = OperationEventPage.P_ME.getPageStr();
    /**
     * Static, so it is shared by every presenter. readLocal and a successful requestAll write it,
     * and loadCache reads it. readLocal is asynchronous, so a loadCache that runs before the file
     * read finishes finds it empty and falls back to the built-in JSON.
     */
    private static String cacheJson;
    /**
     * File name appended to the inner root directory in getCachePath.
     */
    public static String FILE_CACHE_NAME = "moji_me7_data";
    /**
     * True while the shown entity comes from the built-in JSON rather than from a cache or a fresh
     * response.
     */
    boolean fromDefault = true;
    private MeServiceEntity entity;
    /**
     * Set for the life of one requestAll call so that overlapping calls return at once; each of
     * its callbacks resets it.
     */
    private boolean loading;
    /**
     * One of the five gates in notifyIfReady. It becomes true once the page request has returned,
     * whether it succeeded or failed.
     */
    private boolean requestDone = false;
    /**
     * Start times of the last local-menu, menu and banner requests, used for each loader's own 800
     * ms throttle.
     */
    private long lastLocalRequestTime = 0;
    private long lastMenuRequestTime = 0;
    private long lastBannerRequestTime = 0;
    /**
     * Allows only one second-level tab ad request at a time; both of its callbacks set it back to
     * true.
     */
    private boolean menu2Ready = true;
    /**
     * Ad lists as returned, sorted by index. The converters remove filtered-out items from these
     * same lists in place, so afterwards each list holds only the ads that became entrances.
     */
    private List<AdCommon> menuAds;
    private List<AdCommon> menu2Ads;
    private List<AdCommon> localMenuAds;
    private List<AdCommon> bannerAds;
    /**
     * Entrance records built from the matching ad lists; each is null when its ad list was null or
     * empty.
     */
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> toolEntrances;
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> menu2Entrances;
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> localEntrances;
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> bannerEntrances;
    /**
     * Done flags for the three ad loaders; each is cleared when its request starts and set by
     * either callback.
     */
    private boolean menuDone;
    /**
     * Set only after a fresh page response is accepted, and cleared at the start of every
     * requestAll. The merges change it in place, while entity keeps the last parsed page, from
     * cache or network.
     */
    private MeServiceEntity serviceEntity;
    private boolean localMenuDone;
    private boolean bannerDone;
    private final MeCallback callback;
    /**
     * Makes sure the cache is shown only once for each presenter, on the first requestAll.
     */
    boolean cacheLoaded = false;
    private final Gson gson;

    public MePresenter(MeCallback callback) {
        super(callback);
        this.callback = callback;
        gson = new Gson();
    }

    /**
     * Full path of the page cache file; both the read and the write use it.
     */
    public static String getCachePath() {
        return FilePathUtil.getInnerRootDir() + FILE_CACHE_NAME;
    }

    /**
     * Reads the cache file on an IO thread at high priority. An empty or missing file leaves
     * cacheJson as it was.
     */
    public static void readLocal() {
        MJPools.executeWithMJThreadPool(new Runnable() {
            @Override
            public void run() {
                StringBuilder sb = FileTool.readFile(getCachePath(), "UTF-8");
                if (!TextUtils.isEmpty(sb)) {
                    cacheJson = sb.toString();
                }
            }
        }, ThreadType.IO_THREAD, ThreadPriority.HIGH);
    }

    //按二级tab请求菜单广告，tab编号决定广告位
    public void getAdMenuTwoByTabId(final int _index, final String tabId, final boolean fromTabclick) {
        // Runs only when tabId is non-empty and no earlier tab request is pending. For example,
        // "my#5" gives id 5 and the relax position.
        if (!TextUtils.isEmpty(tabId) && menu2Ready == true) {
            int id = 0;
            try {
                // Any parse failure leaves id at 0, which skips the request and leaves menu2Ready
                // untouched; "my#abc", for example, is ignored.
                id = Integer.valueOf(tabId.replace("my#", ""));
            } catch (Exception e) {
            }
            if (id > 0) {
                menu2Ready = false;
                AdCommonInterface.AdPosition adPosition = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
                // Id 3 and any other positive id not listed here keep the default MENU_TWO
                // position.
                switch (id) {
                    case 5:
                        adPosition = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_RELAX;
                        break;
                    case 4:
                        adPosition = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_GAME;
                        break;
                    case 3:
                        adPosition = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_TWO;
                        break;
                    case 2:
                        adPosition = AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_ENTERTAINMENT;
                        break;
                }

                final AdCommonInterface.AdPosition finalAdPosition = adPosition;
                MojiAdRequest adRequest = new MojiAdRequest(AppDelegate.getAppContext());
                adRequest.getMultiAdInfo(new AdCommonParamsBuilder()
                        .setAdPosition(adPosition), new CommonMultiAdCallback() {

                    @Override
                    public void onSuccess(List<AdCommon> list, String tab) {
                        // Results are stored even when fromTabclick is false, but only a tab click
                        // reports them to the callback.
                        menu2Ready = true;
                        menu2Ads = sortByIndex(list);
                        menu2Entrances = toEntrances(menu2Ads);
                        if (fromTabclick && callback != null)
                            callback.onRequeMenu2ADSuccess(menu2Entrances, menu2Ads, tabId, _index);

                    }

                    @Override
                    public void onFailed(ERROR_CODE code, String tab) {
                        MJLogger.v("memmm", "  ----失败--- " + finalAdPosition);
                        // A failure only frees the flag; menu2Ads and menu2Entrances keep their
                        // earlier values.
                        menu2Ready = true;
                    }
                });
            }
        }
    }

    /**
     * Prefers the real id of the located area. When that is below 1 it falls back to the current
     * area's cityId, and it can stay below 1 if there is no current area.
     */
    public int getCityId() {
        int cityId = MJAreaManager.getLocationAreaRealId();
        if (cityId < 1) {
            final AreaInfo info = MJAreaManager.getCurrentArea();
            if (info != null) {
                cityId = info.cityId;
            }
        }
        return cityId;
    }

    //请求我的页面的本地服务、菜单和banner广告
    public void requestAd(boolean notifyDirect, boolean ignoreInterval) {
        // Each loader applies its own throttle. With notifyDirect true each success is reported at
        // once through onRequestAdSuccess; with false, results wait for notifyIfReady to merge
        // them.
        loadLocalMenuAd(notifyDirect, ignoreInterval);
        loadMenuAd(notifyDirect, ignoreInterval);
        loadBannerAd(notifyDirect, ignoreInterval);
    }


    public void requestAll() {
        MJLogger.d("mestate", " loading state " + loading);
        // Repeated calls made while a request is in flight have no effect and receive no callback.
        if (loading) {
            return;
        }
        loading = true;
        requestDone = false;
        // Clearing it stops notifyIfReady, which may be triggered by ad callbacks, from merging
        // into the previous page while the new one is loading.
        serviceEntity = null;
        // Shows the cached or default page synchronously, before the network call, and only on the
        // first call.
        if (!cacheLoaded) {
            loadCache();
            cacheLoaded = true;
        }
        final int cityId = getCityId();
        MJLogger.d("memmm", "requestAll: ************** " + cityId);
        OperationEventManager.getInstance().requestMeServiceString(String.valueOf(cityId), PAGE, new MeServiceEntityListener<String>() {
            @Override
            public void onSuccess(final String json) {
                loading = false;
                requestDone = true;
                // An empty body ends the request without an error code; serviceEntity stays null,
                // so no merge follows.
                if (TextUtils.isEmpty(json)) {
                    callback.onRequestFinish();
                    return;
                }
                final MeServiceEntity result = parseEntity(json);
                // Accepted only when the body parses, has a non-empty region list and reports OK.
                // A body that fails to parse has already sent 600 from parseEntity and then also
                // gets 602 here.
                if (result != null && result.entrance_region_res_list != null && !result.entrance_region_res_list.isEmpty()
                        && result.OK()) {
                    MJPools.executeWithMJThreadPool(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The write runs on an IO thread, and cacheJson is updated on the
                                // next lines, so a later loadCache sees the new JSON even before
                                // the write finishes.
                                FileTool.writeFile(getCachePath(), json, false);
                            } catch (IllegalStateException e) {
                                MJLogger.e("TabMePresenter", e);
                            }
                        }
                    }, ThreadType.IO_THREAD, ThreadPriority.NORMAL);
                    cacheJson = json;
                    fromDefault = false;
                    entity = result;
                    serviceEntity = result;
                    // Merges now if all three ad loaders are already done; otherwise an ad
                    // callback in merged mode will call it again later.
                    notifyIfReady();
                } else {
                    callback.onRequestFinish();
                    callback.onPageFail(602);
                }
            }

            @Override
            public void onFailure(MJException e) {
                loading = false;
                requestDone = true;
                // The failure path sends only the exception's code and does not call
                // onRequestFinish.
                callback.onPageFail(e.getCode());
            }
        });
    }


    /**
     * Fetches only the service region. The first region of the result goes to onServiceSuccess,
     * and then the local menu ads are reloaded in direct mode, still subject to the throttle.
     */
    public void requestService(String dataFrom) {
        OperationEventManager.getInstance().requestMeServiceEntity(dataFrom, PAGE, OperationEventRegion.R_ME_SERVICE.getRegionStr(),
                new MeServiceEntityListener<MeServiceEntity>() {
                    @Override
                    public void onSuccess(MeServiceEntity data) {
                        if (data != null && data.entrance_region_res_list != null && !data.entrance_region_res_list.isEmpty()) {
                            callback.onServiceSuccess(data.entrance_region_res_list.get(0));
                            loadLocalMenuAd(true, false);
                        } else {
                            callback.onServiceEmpty();
                        }
                    }

                    @Override
                    public void onFailure(MJException e) {
                        MJLogger.e("MePresenter", "onRequestFail: " + e.getCode() + " " + e.getMessage());
                        callback.onServiceFail(e.getCode());
                    }
                });
    }

    private void loadMenuAd(final boolean notifyDirect, boolean ignoreInterval) {
        if (!ignoreInterval) {
            // Calls within 800 ms of the last start are dropped together with their notifyDirect
            // choice; for example, a second call 500 ms after the first returns here.
            if ((System.currentTimeMillis() - lastMenuRequestTime) < 800) {
                MJLogger.v("memenu", "   ----- 上一次请求没有完成 1，return   ");
                return;
            }
        }
        lastMenuRequestTime = System.currentTimeMillis();

        // Clears the old lists in place, so any holder of these list objects from an earlier
        // callback sees them emptied.
        if (menuAds != null) {
            menuAds.clear();
        }
        if (toolEntrances != null) {
            toolEntrances.clear();
        }
        // Blocks notifyIfReady until this request returns.
        menuDone = false;
        final AdCommonRequestCallBack callBack = new AdCommonRequestCallBack() {

            @Override
            public void onFailed(ERROR_CODE errorCode, String s) {
                // In direct mode a failure reports nothing at all.
                menuDone = true;
                if (!notifyDirect) {
                    notifyIfReady();
                }
            }

            @Override
            public void onSuccess(List<AdCommon> adCommonList, String s) {
                MJLogger.v("meiconmixed", "  ---- 请求数据成功  onSuccess " + (adCommonList != null ? (Object) adCommonList.size() : ""));
                menuDone = true;
                // sortByIndex sorts the list in place, and toEntrances then removes unusable ads
                // from that same list.
                menuAds = sortByIndex(adCommonList);
                toolEntrances = toEntrances(menuAds);
                if (notifyDirect && callback != null) {
                    callback.onRequestAdSuccess(toolEntrances, menuAds, OperationEventRegion.R_ME_TOOL.getRegionStr());
                } else {
                    notifyIfReady();
                }
            }
        };
        // Uses the current area's cityId, or -1 when there is none, not the located id from
        // getCityId.
        AdIndexPriceRequest adRequest = new AdIndexPriceRequest(getCityAreaId(), AppDelegate.getAppContext(),
                AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU);
        adRequest.getAdInfo(callBack);
    }

    /**
     * Returns null when Gson throws, after reporting code 600 to the callback.
     */
    private MeServiceEntity parseEntity(String jsonRecord) {
        MeServiceEntity record = null;
        try {
            record = gson.fromJson(jsonRecord, MeServiceEntity.class);
        } catch (Exception e) {
            callback.onPageFail(600);
            MJLogger.e("MePresenter", "parseJson: " + e.getMessage());
        }
        return record;
    }

    /**
     * Works like loadMenuAd, but in direct mode it merges the banner ads into serviceEntity itself
     * and reports only the banner region.
     */
    private void loadBannerAd(final boolean notifyDirect, boolean ignoreInterval) {
        if (!ignoreInterval) {
            if ((System.currentTimeMillis() - lastBannerRequestTime) < 800) {
                MJLogger.v("memenu", "   ----- 上一次请求没有完成 1，return   ");
                return;
            }
        }
        lastBannerRequestTime = System.currentTimeMillis();

        if (bannerAds != null) {
            bannerAds.clear();
        }
        if (bannerEntrances != null) {
            bannerEntrances.clear();
        }
        bannerDone = false;
        final AdCommonRequestCallBack callBack = new AdCommonRequestCallBack() {
            @Override
            public void onFailed(ERROR_CODE code, String msg) {
                MJLogger.d("me_banner_serve", "getAdBanner 请求数据失败");
                bannerDone = true;
                if (!notifyDirect) {
                    notifyIfReady();
                }
            }

            @Override
            public void onSuccess(List<AdCommon> data, String k) {
                MJLogger.d("me_banner_serve", "getAdBanner 请求数据成功");
                bannerDone = true;
                bannerAds = sortByIndex(data);
                bannerEntrances = toBannerEntrances(bannerAds);
                // Nothing is reported when serviceEntity is null or has no banner region.
                if (notifyDirect) {
                    if (serviceEntity != null && serviceEntity.entrance_region_res_list != null && !serviceEntity.entrance_region_res_list.isEmpty()) {
                        for (int i = 0; i < serviceEntity.entrance_region_res_list.size(); i++) {
                            MeServiceEntity.EntranceRegionResListBean bean = serviceEntity.entrance_region_res_list.get(i);
                            if (bean != null && !TextUtils.isEmpty(bean.region_no)) {
                                // Adds an empty entrance list to each named region it visits,
                                // changing serviceEntity in place.
                                if (serviceEntity.entrance_region_res_list.get(i).entrance_res_list == null) {
                                    serviceEntity.entrance_region_res_list.get(i).entrance_res_list = new ArrayList<>();
                                }
                                if (bean.region_no.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
                                    if (bannerEntrances == null) {
                                        bannerEntrances = new ArrayList<>();
                                    }
                                    // An empty banner region just takes all banner ads in order
                                    // and reports; the return skips the remaining regions.
                                    if (serviceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
                                        if (!bannerEntrances.isEmpty()) {
                                            serviceEntity.entrance_region_res_list.get(i).entrance_res_list.addAll(bannerEntrances);
                                        }
                                        callback.onRequestAdSuccess(serviceEntity.entrance_region_res_list.get(i).entrance_res_list, bannerAds, OperationEventRegion.R_ME_BANNER.getRegionStr());
                                        return;
                                    } else {
                                        // Removes ad entries (adId above zero) left by an earlier
                                        // merge, so repeated merges do not add duplicates.
                                        Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator = serviceEntity.entrance_region_res_list.get(i).entrance_res_list.iterator();
                                        while (iterator.hasNext()) {
                                            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = iterator.next();

                                            if (record.adId > 0) {
                                                iterator.remove();
                                                continue;
                                            }
                                        }

                                        if (!serviceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
                                            if (!bannerEntrances.isEmpty()) {
                                                // Drops ads whose sort is beyond the count of
                                                // remaining non-ad entries. With 3 entries left,
                                                // sort 5 is dropped and sort 3 is kept. The removal
                                                // changes bannerEntrances itself.
                                                int maxSort = serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size();
                                                Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator2 = bannerEntrances.iterator();
                                                while (iterator2.hasNext()) {
                                                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = iterator2.next();
                                                    if (record.sort > maxSort) {
                                                        iterator2.remove();
                                                        continue;
                                                    }
                                                }
                                            }
                                            // index shifts each insert by the number of ads
                                            // already inserted. From [A,B,C] with sorts 0 and 2: X
                                            // goes to 0, giving [X,A,B,C], then Y goes to 2+1=3,
                                            // giving [X,A,B,Y,C].
                                            int index = 0;
                                            if (!bannerEntrances.isEmpty()) {
                                                for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record : bannerEntrances) {
                                                    if ((record.sort + index) < serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size()) {
                                                        serviceEntity.entrance_region_res_list.get(i).entrance_res_list.add(record.sort + index, record);
                                                    } else {
                                                        serviceEntity.entrance_region_res_list.get(i).entrance_res_list.add(serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size(),
                                                                record);
                                                    }
                                                    index++;
                                                }
                                            }
                                            callback.onRequestAdSuccess(serviceEntity.entrance_region_res_list.get(i).entrance_res_list, bannerAds, OperationEventRegion.R_ME_BANNER.getRegionStr());
                                        } else {
                                            // If the region held only ads, the banner ads are
                                            // reported alone and the region itself stays empty.
                                            callback.onRequestAdSuccess(bannerEntrances, bannerAds, OperationEventRegion.R_ME_BANNER.getRegionStr());
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    notifyIfReady();
                }
            }
        };
        // Only the banner request sets a total time on its callback, 10000 ms.
        callBack.setTotalTime(10000L);
        AdIndexPriceRequest adRequest = new AdIndexPriceRequest(getCityAreaId(), AppDelegate.getAppContext(),
                AdCommonInterface.AdPosition.POS_MY_PAGE_OPERATE_BANNER);
        adRequest.getAdInfo(callBack);
    }


    /**
     * The local variable hides the static field, so the built-in JSON is never stored as
     * cacheJson.
     */
    private void loadCache() {
        String cacheJson = MePresenter.cacheJson;
        if (TextUtils.isEmpty(cacheJson)) {
            // 无缓存时使用内置的默认工具区数据
            cacheJson = "{\"entrance_region_res_list\":[{},{},{\"column_show_number\":0,\"entrance_res_list\":[{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":1014,\"entrance_name\":\"背景小铺\",\"link_param\":\"{\\\"ids\\\":\\\"m30\\\"}\",\"link_sub_type\":40,\"link_type\":2,\"picture_path\":\"\",\"sort\":5},{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":846,\"entrance_name\":\"天气资讯\",\"link_param\":\"{\\\"ids\\\":\\\"f\\\",\\\"propertys\\\":{\\\"city_id\\\":\\\"\\\"}}\",\"link_sub_type\":10,\"link_type\":2,\"picture_path\":\"\",\"sort\":9},{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":852,\"entrance_name\":\"卡通助手\",\"link_param\":\"{\\\"ids\\\":\\\"m5\\\"}\",\"link_sub_type\":4,\"link_type\":2,\"picture_path\":\"\",\"sort\":7},{\"entrance_expand\":{\"is_vip\":\"0\",\"is_member\":\"0\",\"is_widget\":\"0\",\"is_menu\":\"0\"},\"entrance_id\":855,\"entrance_name\":\"皮肤小铺\",\"link_param\":\"{\\\"ids\\\":\\\"m7\\\"}\",\"link_sub_type\":16,\"link_type\":2,\"corner_picture_path\":\"\",\"picture_path\":\"\",\"sort\":8}],\"region_name\":\"工具区\",\"region_no\":\"my#0\",\"row_show_number\":0,\"sort\":100,\"style_type\":0}],\"rc\":{\"c\":0}}";
            fromDefault = true;
        } else {
            fromDefault = false;
        }
        // entity is null if parsing fails, and onShowCache then gets null right after
        // onPageFail(600).
        entity = parseEntity(cacheJson);
        callback.onShowCache(entity, fromDefault);
    }

    /**
     * Same throttle and merged/direct handling as loadMenuAd. A throttled call leaves
     * localMenuDone as it was.
     */
    private void loadLocalMenuAd(final boolean notifyDirect, boolean ignoreInterval) {
        if (!ignoreInterval) {
            if ((System.currentTimeMillis() - lastLocalRequestTime) < 800) {
                return;
            }
        }
        localMenuDone = false;
        lastLocalRequestTime = System.currentTimeMillis();
        if (localMenuAds != null) {
            localMenuAds.clear();
        }
        if (localEntrances != null) {
            localEntrances.clear();
        }
        MojiAdRequest adRequest = new MojiAdRequest(AppDelegate.getAppContext());
        // Uses the multi-ad "me" request, not the index-price request used by the other two
        // loaders.
        adRequest.getMeAdInfo(new AdCommonParamsBuilder()
                        .setAdPosition(AdCommonInterface.AdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL),
                new CommonMultiAdCallback() {
                    @Override
                    public void onFailed(ERROR_CODE code, String msg) {
                        MJLogger.v("memenu3", "   ----- menu local onFailed   " + Thread.currentThread().getName());
                        localMenuDone = true;
                        if (!notifyDirect) {
                            notifyIfReady();
                        }
                    }

                    @Override
                    public void onSuccess(List<AdCommon> list, String msg) {
                        MJLogger.v("memenu3", "   ----- menu local onSuccess   " + Thread.currentThread().getName());
                        localMenuDone = true;
                        localMenuAds = sortByIndex(list);
                        localEntrances = toEntrances(localMenuAds);
                        if (notifyDirect) {
                            // Direct results are tagged with the service region string, since they
                            // belong in that region.
                            callback.onRequestAdSuccess(localEntrances, localMenuAds, OperationEventRegion.R_ME_SERVICE.getRegionStr());
                        } else {
                            notifyIfReady();
                        }
                    }
                });
    }

    /**
     * Runs only when the page response and all three ad loaders are in, so whichever arrives last
     * does the merge. Each run first strips ad entries left in serviceEntity by an earlier run, so
     * repeated runs do not pile up ads.
     */
    private void notifyIfReady() {
        if (requestDone && menuDone && localMenuDone && bannerDone && serviceEntity != null) {
            // The map holds the filtered ad lists, and any of them may be null.
            Map<MojiAdPosition, List<AdCommon>> adMap = new HashMap<>();
            adMap.put(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU, menuAds);
            adMap.put(MojiAdPosition.POS_MY_PAGE_DYNAMIC_MENU_LOCAL, localMenuAds);  //本地服务
            adMap.put(MojiAdPosition.POS_MY_PAGE_OPERATE_BANNER, bannerAds);//banner广告
            if (serviceEntity != null && serviceEntity.entrance_region_res_list != null && !serviceEntity.entrance_region_res_list.isEmpty()) {
                for (int i = 0; i < serviceEntity.entrance_region_res_list.size(); i++) {
                    MeServiceEntity.EntranceRegionResListBean bean = serviceEntity.entrance_region_res_list.get(i);
                    if (bean != null && !TextUtils.isEmpty(bean.region_no)) {
                        if (serviceEntity.entrance_region_res_list.get(i).entrance_res_list == null) {
                            serviceEntity.entrance_region_res_list.get(i).entrance_res_list = new ArrayList<>();
                        }
                        // The service region takes local ads appended at the end, with no position
                        // rules.
                        if (bean.region_no.equals(OperationEventRegion.R_ME_SERVICE.getRegionStr())) {
                            if (localEntrances == null) {
                                localEntrances = new ArrayList<>();
                            }
                            // Removes ad entries from an earlier merge before appending, like the
                            // tool and banner regions.
                            Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> localIterator = serviceEntity.entrance_region_res_list.get(i).entrance_res_list.iterator();
                            while (localIterator.hasNext()) {
                                MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = localIterator.next();
                                if (record != null && record.adId > 0) {
                                    localIterator.remove();
                                }
                            }
                            serviceEntity.entrance_region_res_list.get(i).entrance_res_list.addAll(localEntrances);
                        }
                        if (bean.region_no.equals(OperationEventRegion.R_ME_TOOL.getRegionStr())) {
                            if (toolEntrances == null) {
                                toolEntrances = new ArrayList<>();
                            }
                            // With no tool ads the region is left as it is, including any ad
                            // entries from an earlier merge.
                            if (toolEntrances != null && !toolEntrances.isEmpty()) {
                                if (toolEntrances != null && toolEntrances.size() > 0) {
                                    MJLogger.v("meiconmixed", "  ----要插入的数据长度--- " + toolEntrances.size());
                                    //判断原始数据中是否已经插入过广告，如果已经插入过，需要把原数据中的广告数据删除
                                    Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator = serviceEntity.entrance_region_res_list.get(i).entrance_res_list.iterator();
                                    while (iterator.hasNext()) {
                                        MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = iterator.next();
                                        if (record != null && record.adId > 0) {
                                            MJLogger.v("meiconmixed", "  ----删除已经存在的广告数据 --- " + record.adId);
                                            iterator.remove();
                                        }
                                    }

                                    // Inserts at adIndex+index while the region has fewer than 8
                                    // entries. From 6 entries with adIndex 1 and 3: the first goes
                                    // to 1 (size 7), the second to 3+1=4 (size 8), and any third
                                    // is skipped.
                                    int index = 0;
                                    for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record : toolEntrances) {
                                        if (record != null && serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size() < 8) {
                                            if (serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size() > (record.adIndex + index)) {
                                                serviceEntity.entrance_region_res_list.get(i).entrance_res_list.add(record.adIndex + index, record);
                                                MJLogger.v("meiconmixed", "  ----插入位置--- " + (record.adIndex + index));
                                            } else {
                                                serviceEntity.entrance_region_res_list.get(i).entrance_res_list.add(record);
                                                MJLogger.v("meiconmixed", "  ----插入在尾部--- " + (record.adIndex + index));
                                            }
                                            index++;
                                        } else {
                                            MJLogger.v("meiconmixed", "  ----我页面顶部icon超过6个，不再插入 ");
                                        }
                                    }
                                }
                            }
                        }
                        // Same banner merge as the direct path in loadBannerAd, but without any
                        // per-region report.
                        if (bean.region_no.equals(OperationEventRegion.R_ME_BANNER.getRegionStr())) {
                            if (bannerEntrances == null) {
                                bannerEntrances = new ArrayList<>();
                            }
                            if (serviceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
                                if (!bannerEntrances.isEmpty()) {
                                    serviceEntity.entrance_region_res_list.get(i).entrance_res_list.addAll(bannerEntrances);
                                }
                            } else {
                                Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator = serviceEntity.entrance_region_res_list.get(i).entrance_res_list.iterator();
                                while (iterator.hasNext()) {
                                    MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = iterator.next();
                                    if (record.adId > 0) {
                                        iterator.remove();
                                        continue;
                                    }
                                }

                                if (!serviceEntity.entrance_region_res_list.get(i).entrance_res_list.isEmpty()) {
                                    if (!bannerEntrances.isEmpty()) {
                                        int maxSort = serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size();
                                        // Removing from bannerEntrances itself means trimmed ads
                                        // are also gone from later merges.
                                        Iterator<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> iterator2 = bannerEntrances.iterator();
                                        while (iterator2.hasNext()) {
                                            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = iterator2.next();
                                            if (record.sort > maxSort) {
                                                iterator2.remove();
                                                continue;
                                            }
                                        }
                                    }
                                    int index = 0;
                                    if (!bannerEntrances.isEmpty()) {
                                        for (MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record : bannerEntrances) {
                                            if ((record.sort + index) < serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size()) {
                                                serviceEntity.entrance_region_res_list.get(i).entrance_res_list.add(record.sort + index, record);
                                            } else {
                                                serviceEntity.entrance_region_res_list.get(i).entrance_res_list.add(serviceEntity.entrance_region_res_list.get(i).entrance_res_list.size(),
                                                        record);
                                            }
                                            index++;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reports every region, now holding the merged ads, together with the filtered ad
            // lists by position.
            callback.onRequestSuccess(serviceEntity.entrance_region_res_list, adMap);
        }
    }

    /**
     * Returns -1 when there is no current area.
     */
    private int getCityAreaId() {
        return MJAreaManager.getCurrentArea() == null ? -1 : MJAreaManager.getCurrentArea().cityId;
    }

    /**
     * Returns null for null or empty input. Otherwise it builds one entrance for each usable ad
     * and removes unusable ads from the input list in place.
     */
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> toEntrances(List<AdCommon> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> list = new ArrayList<>();
        Iterator<AdCommon> iterator = data.iterator();
        while (iterator.hasNext()) {
            AdCommon adCommon = iterator.next();
            // Null ads, unavailable ads and ads whose SDK check fails are removed from data, so
            // the stored ad list matches the entrances.
            if (adCommon == null || adCommon.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                iterator.remove();
                continue;
            }
            boolean isCurrent = AdDispatcher.checkAdCommonSDKDone(adCommon);
            if (!isCurrent) {
                iterator.remove();
                continue;
            }
            String name = adCommon.title;
            boolean forceShowLabel = adCommon.showAdSign;
            String img = adCommon.iconInfo != null ? adCommon.iconInfo.iconUrl : "";
            if (TextUtils.isEmpty(name)) {
                // A missing title falls back to a string resource, and a missing icon gives an
                // empty image path.
                name = DeviceTool.getStringById(R.string.ad_may_u_love);
            }
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = new MeServiceEntity.EntranceRegionResListBean.EntranceResListBean(name, img, forceShowLabel, adCommon.id);
            record.link_param = adCommon.clickUrl;
            record.link_type = adCommon.openType.id;
            // adIndex is the insert position used in the tool-region merge; the cast drops any
            // fraction of the ad's index.
            record.adIndex = (int) adCommon.index;
            list.add(record);
        }
        return list;
    }

    /**
     * Banner records carry only sort, taken from the ad index, and adId. The merges treat entries
     * with adId above zero as ads and strip them.
     */
    private List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> toBannerEntrances(List<AdCommon> data) {
        if (data == null || data.size() == 0) {
            return null;
        }
        List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> list = new ArrayList<>();
        Iterator<AdCommon> iterator = data.iterator();
        while (iterator.hasNext()) {
            AdCommon adCommon = iterator.next();
            if (adCommon == null || adCommon.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE) {
                iterator.remove();
                continue;
            }
            // Negative indexes are dropped because sort is later used as the insert position.
            if(adCommon.index<0){
                iterator.remove();
                continue;
            }
            boolean isCurrent = AdDispatcher.checkAdCommonSDKDone(adCommon);
            if (!isCurrent) {
                iterator.remove();
                continue;
            }
            MeServiceEntity.EntranceRegionResListBean.EntranceResListBean record = new MeServiceEntity.EntranceRegionResListBean.EntranceResListBean();
            record.sort = (int) (adCommon.index);
            record.adId = adCommon.id;
            list.add(record);
        }
        return list;
    }

    /**
     * Sorts in place, ascending by index cast to int, and returns the same list. For indexes 3 and
     * 1, 3-1=2 is positive, so 1 comes first. Null input returns null.
     */
    private List<AdCommon> sortByIndex(List<AdCommon> data) {
        if (data == null) {
            return null;
        }
        Collections.sort(data, new Comparator<AdCommon>() {
            @Override
            public int compare(AdCommon o1, AdCommon o2) {
                return (int) o1.index - (int) o2.index;
            }
        });
        return data;
    }

    /**
     * Callbacks through which the presenter reports page, service and ad results.
     */
    public interface MeCallback extends MJPresenter.ICallback {

        /**
         * Called once per presenter from loadCache; isDefault is true for the built-in JSON, and
         * localResult is null if parsing failed.
         */
        void onShowCache(MeServiceEntity localResult, boolean isDefault);

        /**
         * Called from notifyIfReady with the merged regions and the filtered ad lists.
         */
        void onRequestSuccess(List<MeServiceEntity.EntranceRegionResListBean> entranceRegionResList, Map<MojiAdPosition, List<AdCommon>> adMap);

        /**
         * Called by requestAll when the body is empty or the parsed page is rejected.
         */
        void onRequestFinish();

        /**
         * Receives 600 from parseEntity, 602 for a rejected page, or the exception's code.
         */
        void onPageFail(int errorCode);

        /**
         * Receives the first region of a requestService result.
         */
        void onServiceSuccess(MeServiceEntity.EntranceRegionResListBean bean);

        /**
         * Called when requestService gets no regions.
         */
        void onServiceEmpty();

        void onServiceFail(int errorCode);

        /**
         * Direct-mode ad results; regionNo tells which region the entrances belong to.
         */
        void onRequestAdSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_res_list, List<AdCommon> ads, String regionNo);

        /**
         * Receives second-level tab ads only for requests made with fromTabclick true, along with
         * the tabId and index passed in.
         */
        void onRequeMenu2ADSuccess(List<MeServiceEntity.EntranceRegionResListBean.EntranceResListBean> entrance_res_list, List<AdCommon> ads,
                                   String tabId, int index);

    }

}

/*
 * Keeps a single, process-wide pool of native ad data, split by cache group so that positions in
 * the same group share ads. cacheNewData removes repeats from an incoming batch. It then appends
 * each ad that is neither waiting in the group's pool nor among the ads recently handed out,
 * stamping each with the batch time. getCacheNewData drops entries that are null or older than 45
 * minutes, hands out the oldest one left and records it so later batches cannot add it again. The
 * public methods are synchronized on the instance, and the private helpers run only under that
 * lock.
 */
package com.dradenix.mjad.common.data;

import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Des：广点通缓存管理类
 */
public class AdGDTCacheManager {

    /**
     * Lazy holder: the instance is created only when getInstance first touches this class, and
     * class initialization runs once even when the first calls are concurrent.
     */
    private static class SingletonHolder {
        public static AdGDTCacheManager instance = new AdGDTCacheManager();
    }


    //key 为缓存分组 id
    private ConcurrentHashMap<Integer, List<AdGDTCache>> gdtCacheByGroup = new ConcurrentHashMap<>();
    /**
     * For each group, the ads already served by getCacheNewData. isCached checks this list so a
     * served ad is not cached again, and getCacheNewData clears it once it holds more than 40
     * entries.
     */
    private ConcurrentHashMap<Integer, List<NativeADDataRef>> refsByGroup = new ConcurrentHashMap<>();

    public static AdGDTCacheManager getInstance() {
        return AdGDTCacheManager.SingletonHolder.instance;
    }

    /**
     * 去重
     *
     * @param list
     */
    private List<NativeADDataRef> removeDuplicates(List<NativeADDataRef> list) {
        // Keeps the first occurrence of each ad in input order by comparing it with every kept
        // entry through equalsAdData. For [A, B, A2], where A2 equalsAdData A, the result is [A,
        // B]. Null or empty input gives a new empty list.
        List<NativeADDataRef> adDataRefs = new ArrayList<>();
        if (list == null || list.size() <= 0) {
            return adDataRefs;
        }

        for (int i = 0; i < list.size(); i++) {
            if (adDataRefs.size() == 0) {
                adDataRefs.add(list.get(i));
            } else {
                boolean isDuplicate = false;
                for (int j = 0; j < adDataRefs.size(); j++) {
                    if (adDataRefs.get(j).equalsAdData(list.get(i))) {
                        isDuplicate = true;
                        break;
                    }
                }

                if (!isDuplicate) {
                    adDataRefs.add(list.get(i));
                }
            }
        }
        return adDataRefs;
    }

    /**
     * 缓存新的广告返回结果
     *
     * @param newAdData
     */
    public synchronized void cacheNewData(List<NativeADDataRef> newAdData, MojiAdPosition pos) {
        if (newAdData == null || newAdData.size() == 0 || pos == null) {
            return;
        }

        // Positions without a group map to GROUP_DEFAULT and return here, so only the positions
        // listed in getGroupIdByPos are ever cached.
        int groupId = getGroupIdByPos(pos).value;

        //只针对需要缓存的广点通layer进行缓存，GROUP_DEFAULT不需要缓存
        if (groupId == AdCacheGroupID.GROUP_DEFAULT.value) {
            return;
        }

        // An existing group list is appended to in place. The put below matters only for a new
        // group, and a new list that stays empty is never stored.
        List<AdGDTCache> gdtCaches = new ArrayList<>();
        if (gdtCacheByGroup.containsKey(groupId)) {
            gdtCaches = gdtCacheByGroup.get(groupId);
        }

        List<NativeADDataRef> newAdDatas = removeDuplicates(newAdData);

        // 缓存尚未缓存过的数据
        long time = System.currentTimeMillis();
        for (NativeADDataRef adData : newAdDatas) {
            // Skips ads that are pending in or recently served from this group; removeDuplicates
            // has already handled repeats within the batch.
            if (!isCached(adData, pos)) {
                gdtCaches.add(new AdGDTCache(adData, time));
            }
        }

        if (gdtCaches != null && !gdtCaches.isEmpty()) {
            gdtCacheByGroup.put(groupId, gdtCaches);
        }
    }


    /**
     * 获取缓存的广告
     *
     * @return
     */
    public synchronized NativeADDataRef getCacheNewData(MojiAdPosition pos) {
        NativeADDataRef res = null;
        if (gdtCacheByGroup == null || pos == null) {
            return res;
        }

        int groupId = getGroupIdByPos(pos).value;
        if (!gdtCacheByGroup.containsKey(groupId)) {
            return res;
        }

        List<AdGDTCache> gdtCaches = gdtCacheByGroup.get(groupId);
        if (gdtCaches == null || gdtCaches.size() == 0) {
            return res;
        }
        long time11 = System.currentTimeMillis();
        //先移除不合法或超过 45 分钟的缓存
        long timeTag = System.currentTimeMillis();
        Iterator<AdGDTCache> iterator = gdtCaches.iterator();
        while (iterator.hasNext()) {
            AdGDTCache cacheRef = iterator.next();
            // 2700000 ms is 45 minutes, so an ad cached at time T is pruned by any call made after
            // T + 2700000.
            if (cacheRef == null || cacheRef.nativeADDataRef == null || timeTag - cacheRef.timeTag > 2700000L) {
                iterator.remove();
            }
        }

        List<NativeADDataRef> refs = new ArrayList<>();
        if (refsByGroup.containsKey(groupId)) {
            refs = refsByGroup.get(groupId);
        }

        // Entries keep insertion order, so index 0 is the oldest valid ad and ads are served first
        // in, first out.
        if (gdtCaches.size() > 0 && gdtCaches.get(0) != null && gdtCaches.get(0).nativeADDataRef != null && System.currentTimeMillis() - gdtCaches.get(0).timeTag < 2700000L) {
            res = gdtCaches.get(0).nativeADDataRef;
            // When 41 refs are already remembered, the list is cleared before the add and ends
            // with 1 entry. At 40 entries it grows to 41, so at most 41 are kept.
            if (refs.size() > 40) {
                refs.clear();
            }

            refs.add(res);
            gdtCaches.remove(0);
        }
        refsByGroup.put(groupId, refs);
        gdtCacheByGroup.put(groupId, gdtCaches);
        return res;
    }

    /**
     * 根据广告位确定缓存分组 id
     *
     * @param pos
     * @return
     */
    public synchronized AdCacheGroupID getGroupIdByPos(MojiAdPosition pos) {
        if (pos == null) {
            return AdCacheGroupID.GROUP_DEFAULT;
        }

        // Positions listed together share one pool, so an ad cached for one feed position can be
        // served to another feed position.
        switch (pos) {
            //时间----底部banner
            case POS_TIME_SCENE_BANNER_BOTTOM:
            case POS_THEMATIC_COMMENT_BANNER:
            case POS_TIME_VIEW_COMMENTS_LIST:
            case POS_TIME_VIEW_COMMENTS_LIST_NEW:
                return AdCacheGroupID.GROUP_2;
            //信息流
            case POS_FEED_STREAM_MIDDLE_ARTICLE:
            case POS_FEED_STREAM_INFORMATION:
            case POS_FEED_ARTICLE_STREAM:
            case POS_FEED_STREAM_DETAILS:
                return AdCacheGroupID.GROUP_1;
            //天气首页中部、底部
            case POS_WEATHER_FRONT_PAGE_MIDDLE:
            case POS_WEATHER_FRONT_PAGE_BOTTOM:
                return AdCacheGroupID.GROUP_3;
            //短视频
            case POS_SHORT_VIDEO:
                return AdCacheGroupID.GROUP_4;
            default:
                return AdCacheGroupID.GROUP_DEFAULT;
        }
    }

    /**
     * 判断是否在缓存内
     *
     * @param nativeADDataRef
     * @return
     */
    private boolean isCached(NativeADDataRef nativeADDataRef, MojiAdPosition pos) {
        // An ad counts as new only if neither the group's pending pool nor its served list holds
        // an equalsAdData match.
        int groupId = getGroupIdByPos(pos).value;
        //先判断是否在待取用的缓存中
        List<AdGDTCache> gdtCaches = new ArrayList<>();
        if (gdtCacheByGroup.containsKey(groupId)) {
            gdtCaches = gdtCacheByGroup.get(groupId);
        }

        if (gdtCaches != null && gdtCaches.size() > 0) {
            for (AdGDTCache cacheRef : gdtCaches) {
                if (cacheRef != null && cacheRef.nativeADDataRef != null && nativeADDataRef.equalsAdData(cacheRef.nativeADDataRef)) {
                    return true;
                }
            }
        }

        List<NativeADDataRef> refs = new ArrayList<>();
        if (refsByGroup.containsKey(groupId)) {
            refs = refsByGroup.get(groupId);
        }

        if (refs != null && refs.size() != 0 && nativeADDataRef != null) {
            for (NativeADDataRef cacheRef : refs) {
                if (nativeADDataRef.equalsAdData(cacheRef)) {
                    return true;
                }
            }
        }
        return false;
    }
}

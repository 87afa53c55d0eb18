/*
 * Loads a paged feed of official notices for one message type and mixes ad rows into it. Each
 * loadMsg starts an ad request and a message request together, and both callbacks call
 * refreshMsgList, which returns early until the message request has ended and the ads have
 * settled, so the later callback does the merge. Pages build up in msgList, with the createTime of
 * the last message as the cursor for the next page. Results go to the view through MoMsgCallBack,
 * along with a map from each inserted ad row to its ad.
 */
package com.dradenix.user.message.presenter;

import android.text.TextUtils;

import com.dradenix.badge.BadgePreference;
import com.dradenix.base.MJPresenter;
import com.dradenix.http.message.MoMsgDetailRequest;
import com.dradenix.http.ugc.bean.MoMsgInfo;
import com.dradenix.http.ugc.bean.MoMsgInfoResp;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.common.CommonMultiAdCallback;
import com.dradenix.mjad.common.config.AdCommonParamsBuilder;
import com.dradenix.mjad.common.data.AdCommon;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjad.enumdata.MojiAdPositionStat;
import com.dradenix.redpoint.RedPointManager;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @Description 墨迹官方信息
 */
public class MoAnnouncementPresenter extends MJPresenter<MoAnnouncementPresenter.MoMsgCallBack> {
    /**
     * Paging cursor: the createTime of the last message in the latest non-empty page, sent with
     * the next request; 0 asks for the first page.
     */
    private long lastMsgTime;
    private ArrayList<MoMsgInfo> msgList = new ArrayList<>();
    /**
     * Cleared in the message callback before refreshMsgList runs, because refreshMsgList will not
     * merge while it is set.
     */
    private boolean loading = false;//一次只能加载一次Msg或一次Ad
    /**
     * Page length used both to judge a full page and to choose how many ads are merged.
     */
    private int pageSize = 10;
    /**
     * Latest OK page waiting to be merged; null while a request is pending or after a failure, so
     * refreshMsgList then has nothing to merge.
     */
    private MoMsgInfoResp msgResp;
    /**
     * Maps each placeholder row inserted into msgList to the ad it shows; created on the first
     * merge and cleared together with msgList on refresh.
     */
    private Map<MoMsgInfo, AdCommon> msgAdMap;
    /**
     * Usable ads for the current load, sorted by ascending index and refilled by each loadAds.
     */
    private ArrayList<AdCommon> adList = new ArrayList<>();
    /**
     * Set once the ad request has finished either way; a failed ad load still counts, so messages
     * show without ads.
     */
    private boolean adLoaded;
    /**
     * Sent with every message request to select the feed.
     */
    private int msgType;

    public MoAnnouncementPresenter(MoMsgCallBack callback, int msgType) {
        super(callback);
        this.msgType = msgType;
    }

    public void loadMsg(final boolean refresh) {
        // A refresh dropped by the busy check reports completion and leaves the cursor as it is.
        if (loading) {
            if (refresh) {
                mCallback.loadOnComplete(false, true);
            }
            return;
        }
        if (refresh) {
            lastMsgTime = 0;
        }
        loading = true;
        // Drops the previous page so an ad callback that arrives before this request ends cannot
        // merge it a second time.
        if (msgResp != null) {
            msgResp = null;
        }
        // Ads and messages load in parallel, and whichever finishes last triggers the merge.
        loadAds(refresh);
        new MoMsgDetailRequest(lastMsgTime, msgType).execute(new MJBaseHttpCallback<MoMsgInfoResp>() {
            @Override
            protected void onSuccess(MoMsgInfoResp moMsgInfoResp) {
                loading = false;
                // A null body takes the failure path, which reports completion and clears loading.
                if (moMsgInfoResp == null) {
                    onFailed(null);
                    return;
                }
                if (moMsgInfoResp.OK()) {
                    msgResp = moMsgInfoResp;
                    saveLastClickTime2(moMsgInfoResp.last_click_time);//记录点击时间
                    // An empty page keeps the old cursor.
                    if (moMsgInfoResp.messageList != null && moMsgInfoResp.messageList.size() > 0) {
                        lastMsgTime = moMsgInfoResp.messageList.get(moMsgInfoResp.messageList.size() - 1).createTime;
                    }
                    // Merges now if the ads have already settled; otherwise the ad callback will
                    // do it.
                    refreshMsgList(refresh);
                } else {
                    ToastTool.showToast(moMsgInfoResp.getDesc());
                    onFailed(null);
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_MOJINOTICE_LISTFAIL_CK, moMsgInfoResp.getCode() + "");
                }
            }

            @Override
            protected void onFailed(MJException e) {
                // Makes sure a late ad callback merges nothing from this load.
                msgResp = null;
                if (refresh) {
                    // On a failed refresh, the tag "0" is handed to RedPointManager.
                    RedPointManager.getInstance().addOffLineClearMsgCountType("0");
                }
                mCallback.loadOnComplete(false, refresh);
                loading = false;
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    ToastTool.showToast(e.getMessage());
                }
            }
        });
    }

    /**
     * Synchronized because both the message and ad callbacks call it; the guards below hold the
     * merge back until both loads have finished.
     */
    private synchronized void refreshMsgList(boolean refresh) {
        //1. 判断一下是否loading，如果不在loading，就执行下面的操作。否则不处理
        //2. 如果messageList不为null，并且ad也取到了，才设置 给Activity
        if (loading || !adLoaded) {
            MJLogger.v("zdxmsg", "  不能回调 " + loading + "    " + !adLoaded + "    " + refresh);
            return;
        }
        if (msgResp == null) {
            return;
        }
        if (msgAdMap == null) {
            msgAdMap = new HashMap<>();
        }
        // A refresh replaces everything built up from earlier pages.
        if (refresh) {
            msgList.clear();
            msgAdMap.clear();
        }
        List<MoMsgInfo> list = new ArrayList<>();
        if (msgResp.messageList != null) {
            list = msgResp.messageList;
        }
        if (list != null) {
            //对官方消息进行二次过滤，去掉广告项
            for (Iterator<MoMsgInfo> it = list.iterator(); it.hasNext(); ) {
                MoMsgInfo msgInfo = it.next();
                // Rows the server already marks isAd are removed in place from the response list,
                // so only ad rows inserted here stay flagged.
                if (msgInfo.isAd) {
                    it.remove();
                }
            }
        }
        // Counted before ads are inserted, so the more-data check sees only server messages.
        int realCount = list == null ? 0 : list.size();
        //融合墨迹公告数据
        if (!(adList == null || adList.isEmpty() || list == null || list.isEmpty())) {
            // A full page takes every ad; a shorter page takes only the lowest-index ad.
            if (list.size() >= pageSize) {
                Iterator it = adList.iterator();
                int i = 0;
                while (it.hasNext()) {
                    AdCommon mojiAdData = (AdCommon) it.next();
                    // Adding i makes up for the i ad rows already inserted, so each ad lands after
                    // index server messages. Example: with 10 messages and ads at 2 and 5, the
                    // first goes to position 2 and the second to 5 + 1 = 6, with five messages
                    // before it.
                    if (mojiAdData.index + i < list.size()) {
                        MoMsgInfo msgInfo = new MoMsgInfo();
                        msgInfo.isAd = true;//标记该Item为广告数据
                        msgAdMap.put(msgInfo, mojiAdData);
                        list.add((int) mojiAdData.index + i, msgInfo);
                    } else {
                        //序号超出列表范围时追加到末尾
                        MoMsgInfo msgInfo = new MoMsgInfo();
                        msgInfo.isAd = true;//标记该Item为广告数据
                        msgAdMap.put(msgInfo, mojiAdData);
                        list.add(list.size(), msgInfo);
                    }
                    i++;
                }
            } else {
                MoMsgInfo msgInfo = new MoMsgInfo();
                // adList is sorted, so get(0) is the ad with the smallest index.
                AdCommon mojiAdData = adList.get(0);
                msgInfo.isAd = true; //标记该Item为广告数据
                msgAdMap.put(msgInfo, mojiAdData);
                // Example: with 4 messages, an ad index of 6 puts the ad at position 4, after the
                // last message.
                if (mojiAdData.index < list.size()) {
                    list.add((int) mojiAdData.index, msgInfo);
                } else {
                    list.add(list.size(), msgInfo);
                }
            }
        }
        // msgList holds every page so far, and the view receives the same list and map instances
        // on each merge.
        msgList.addAll(list);
        mCallback.fillMsgToList(msgList, msgAdMap);
        mCallback.loadOnComplete(true, refresh);
        // A full page means more may exist. The count excludes inserted ad rows.
        if (realCount >= pageSize) {
            mCallback.noMoreData(false);
        } else {
            mCallback.noMoreData(true);
        }
    }

    /**
     * Resets the ad state and requests ads for the message board position; both callbacks mark the
     * ads as settled and try the merge.
     */
    private void loadAds(final boolean refresh) {
        if (adList != null) {
            adList.clear();
        }
        adLoaded = false;
        MojiAdRequest mojiAdRequest = new MojiAdRequest(AppDelegate.getAppContext());
        mojiAdRequest.getMultiAdInfo(new AdCommonParamsBuilder().setAdPosition(AdCommonInterface.AdPosition.POS_MESSAGE_BOARD), new CommonMultiAdCallback() {
            @Override
            public void onFailed(ERROR_CODE errorCode, String str) {
                // A failed ad request still unblocks the merge, which then inserts no ads.
                adLoaded = true;
                refreshMsgList(refresh);
            }

            @Override
            public void onSuccess(List<AdCommon> list, String str) {
                MJLogger.d("me_banner_serve", "获取墨迹公告 请求数据成功");
                adLoaded = true;
                // Filtering and sorting both edit the returned list in place before it becomes
                // adList.
                filterImageAds(list);
                adList = sortAdsByIndex((ArrayList<AdCommon>) list);
                refreshMsgList(refresh);
            }
        });
    }

    //过滤掉图片为空的广告、图片链接为空的广告
    private void filterImageAds(List<AdCommon> list) {
        // Null or empty input is left unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        Iterator it = list.iterator();
        while (it.hasNext()) {
            AdCommon mojiAdData = (AdCommon) it.next();
            if (mojiAdData == null || mojiAdData.imageInfo == null || TextUtils.isEmpty(mojiAdData.imageInfo.imageUrl)) {
                it.remove();
            }
        }
    }

    /**
     * 数据根据Index进行排序
     */
    private ArrayList<AdCommon> sortAdsByIndex(ArrayList<AdCommon> arrayList) {
        // A null input gives a null adList, which refreshMsgList treats like no ads.
        if (arrayList == null) {
            return null;
        }
        //去除无效广告
        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            AdCommon mojiAdData = (AdCommon) it.next();
            // Drops null ads, ads with no position state or an unavailable one, and negative
            // indexes, since none of these can be insertion points.
            if (mojiAdData == null || mojiAdData.adPositionStat == null || mojiAdData.adPositionStat == MojiAdPositionStat.AD_UNAVAILABLE || mojiAdData.index < 0) {
                it.remove();
            }
        }
        //给广告对象进行排序
        Collections.sort(arrayList, new Comparator<AdCommon>() {
            @Override
            public int compare(AdCommon mojiAdData, AdCommon mojiAdData1) {
                // Sorts by ascending index, so ads are inserted front to back and the offset in
                // refreshMsgList stays correct.
                return (int) mojiAdData.index - (int) mojiAdData1.index;
            }
        });
        return arrayList;
    }

    //存储点击时间到SP中
    private void saveLastClickTime2(long lastClickTime) {
        // Zero or negative times are ignored and the stored value stays as it was.
        if (lastClickTime > 0) {
            BadgePreference.getInstance().saveLastClickTime(lastClickTime);
        }
    }

    /**
     * Implemented by the view; each merge calls fillMsgToList, then loadOnComplete, then
     * noMoreData.
     */
    public interface MoMsgCallBack extends ICallback {
        void fillMsgToList(ArrayList<MoMsgInfo> moMsgInfoList, Map<MoMsgInfo, AdCommon> msgAdMap);

        /**
         * isSuccess is false on failure and when a refresh is dropped because a load is busy;
         * isRefresh echoes the request.
         */
        void loadOnComplete(boolean isSuccess, boolean isRefresh);

        void noMoreData(boolean isNoMore);
    }

}

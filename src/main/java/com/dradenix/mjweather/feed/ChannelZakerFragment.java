/*
 * Wires the feed item lists into this channel fragment's RecyclerView and turns each item click
 * into statistics events, then navigation. The adapter is built from the banner, top and main item
 * lists held by ChannelBaseFragment, plus mFromType. Its click listener reports the click, picks a
 * destination from the item's feedExpand, marks the item clicked and redraws the list half a
 * second later. mFromType chooses between two parallel sets of event tags, both on click and in
 * onResume.
 */
package com.dradenix.mjweather.feed;

import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.mjad.statistics.StatReportManager;
import com.dradenix.mjweather.feed.adapter.ChannelZakerFragmentListAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelZakerFragment extends ChannelBaseFragment {

    @Override
    void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The casts further down rely on mAdapter holding this concrete adapter type, which is set
        // only here.
        mAdapter = new ChannelZakerFragmentListAdapter(getActivity(), mBannerList, mTopList, mZakerList, mFromType);

        mRecyclerView.setAdapter(mAdapter);
        ((ChannelZakerFragmentListAdapter) mAdapter).setItemClickListener(new ChannelZakerFragmentListAdapter.OnItemClickListener() {
            @Override
            public void onClick(ZakerFeed zakerFeed, int position, int actionType) {
                //打统计点log
                JSONObject statProperty = new JSONObject();
                try {
                    // property1 identifies the item by from_type: 4 or 5 sends full_feed_url, any
                    // other value sends feed_id. For example, from_type 4 sends the URL and
                    // from_type 1 sends the id.
                    statProperty.put("property1", zakerFeed.from_type == 4 || zakerFeed.from_type == 5 ? zakerFeed.full_feed_url : zakerFeed.feed_id);
                    statProperty.put("property2", zakerFeed.previous_feed);
                    statProperty.put("property3", zakerFeed.next_feed);
                    statProperty.put("property4", zakerFeed.general_type);
                    statProperty.put("property5", zakerFeed.partner_name);
                } catch (JSONException e) {
                    MJLogger.e("ChannelZakerFragment", e);
                }
                // mFromType 1 uses the _NEW_ tag family and any other value uses the plain family.
                // An item whose tag_new equals the compared literal also sends a city-keyed click
                // event before the category-keyed one.
                if (mFromType == 1) {
                    if (!TextUtils.isEmpty(zakerFeed.tag_new) && "本地".equals(zakerFeed.tag_new)) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOCAL_CLICK, mCityId + "", statProperty);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK, mCategoryId + "", statProperty);
                } else {
                    if (!TextUtils.isEmpty(zakerFeed.tag_new) && "本地".equals(zakerFeed.tag_new)) {
                        EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_LOCAL_CLICK, mCityId + "", statProperty);
                    }
                    EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, mCategoryId + "", statProperty);
                }

                // It becomes true below only for show_type 7 or 9 and is read only by the click
                // report.
                boolean isMjType = false;
                // A missing feedExpand, wapType 0 and any unlisted wapType all open the detail
                // page. wapType 1 opens the in-app browser, 2 passes thirdUrl to
                // jumpOutsideBrowser, and 3 passes thirdUrl to GoToCreditPage.
                if (zakerFeed.feedExpand == null) {
                    jumpDetail(zakerFeed, false);
                } else {
                    switch (zakerFeed.feedExpand.wapType) {
                        case 0:
                            jumpDetail(zakerFeed, false);
                            break;
                        case 1:
                            jumpInsideBrowser(zakerFeed);
                            break;
                        case 2:
                            jumpOutsideBrowser(zakerFeed.feedExpand.thirdUrl);
                            break;
                        case 3:
                            GoToCreditPage page = new GoToCreditPage();
                            page.duiBaRequest(zakerFeed.feedExpand.thirdUrl, getActivity());
                            break;
                        default:
                            jumpDetail(zakerFeed, false);
                            break;
                    }
                }
                // The flag is set before the delayed redraw, so that redraw sees it.
                zakerFeed.clicked = true;
                if (zakerFeed != null) {
                    // Items with show_type -2 are not reported. Others are reported with isMjType
                    // true only for show_type 7 or 9.
                    if (zakerFeed.show_type != -2) {
                        if (zakerFeed.show_type == 7 || zakerFeed.show_type == 9) {
                            isMjType = true;
                        }
                        // 4004 is used only when mFromType is 0; any other value, including 1,
                        // gives 4007.
                        int type = mFromType == 0 ? 4004 : 4007;
                        StatReportManager.getInstance().feedClickStatReport(zakerFeed.full_feed_url, type, isMjType);
                    }
                }
                // The redraw waits 500 ms after navigation has been started instead of running at
                // once.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.notifyDataSetChanged();
                    }
                }, 500);
            }
        });
    }

    @Override
    void refreshAdapter() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume sends one city-keyed event while mHasLocalItem is set, choosing the tag
        // family by mFromType just as the click handler does.
        if (mHasLocalItem) {
            if (mFromType == 1) {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOCAL, mCityId + "");
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_LOCAL, mCityId + "");
            }
        }
    }
    @Override
    public void updateCommentCount(UpdateCommentCountEvent event) {
        super.updateCommentCount(event);
        // The redraw follows the base handling, so it reflects whatever the base call changed.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    void updateFooterStatus(int status) {
        ((ChannelZakerFragmentListAdapter) mAdapter).refreshFooterStatus(status);
    }
}

/*
 * Video-channel list built on ChannelBaseFragment, using its shared feed list and navigation
 * helpers. initRecyclerView binds ChannelVideoFragmentAdapter and installs a click handler that
 * receives the clicked feed and its neighbours. The handler sends a category event and a video
 * event, chooses a jump target from the feed's expand data, reports a click stat and rebinds the
 * list 500 ms later. The other overrides pass refresh, comment-count and footer updates to the
 * adapter.
 */
package com.dradenix.mjweather.feed;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.mjad.statistics.StatReportManager;
import com.dradenix.mjweather.feed.adapter.ChannelVideoFragmentAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelVideoFragment extends ChannelBaseFragment {
  /**
   * mAdapter is a ChannelVideoFragmentAdapter from here on, which the cast in updateFooterStatus
   * depends on.
   */
  @Override
  void initRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    mAdapter = new ChannelVideoFragmentAdapter(getActivity(), mZakerList);
    mRecyclerView.setAdapter(mAdapter);
    ((ChannelVideoFragmentAdapter) mAdapter).setItemClickListener(new ChannelVideoFragmentAdapter.OnItemClickListener() {
      @Override
      public void onClick(ZakerFeed zakerFeed, ZakerFeed previousFeed, ZakerFeed nextFeed) {
        // Neighbour ids stay 0 unless a neighbour exists and its show_type is not -2.
        long previousId = 0;
        long nextId = 0;
        JSONObject jsonObject = new JSONObject();
        try {
          // Unlike the recommend list, the URL here is not shortened before it is put into
          // property1.
          jsonObject.put("property1", (zakerFeed.from_type == 4 || zakerFeed.from_type == 5) ? zakerFeed.full_feed_url : zakerFeed.feed_id);
          jsonObject.put("property2", zakerFeed.previous_feed);
          jsonObject.put("property3", zakerFeed.next_feed);
          jsonObject.put("property4", zakerFeed.general_type);
          jsonObject.put("property5", zakerFeed.partner_name);
        } catch (JSONException e) {
          MJLogger.e("ChannelVideoFragment", e);
        }
        if (previousFeed != null && previousFeed.show_type != -2) {
          previousId = previousFeed.feed_id;
        }
        if (nextFeed != null && nextFeed.show_type != -2) {
          nextId = nextFeed.feed_id;
        }

        JSONObject jsonObjectVideo = new JSONObject();
        try {
          // Zero ids are left out, so the video event carries only real neighbours. For example, a
          // previous feed with show_type -2 leaves previousId at 0 and property2 absent.
          if (previousId > 0) {
            jsonObjectVideo.put("property2", previousId);
          }
          if (nextId > 0) {
            jsonObjectVideo.put("property3", nextId);
          }
        } catch (JSONException e) {
          MJLogger.e("ChannelVideoFragment", e);
        }

        // Each click sends two events: a category event keyed by category id and a video event
        // keyed by feed id. The NEW_ variants are used when mFromType is 1.
        if (mFromType == 1) {
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK, mCategoryId + "", jsonObject);
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_VIDEO_CLICK, zakerFeed.feed_id + "", jsonObjectVideo);
        } else {
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, mCategoryId + "", jsonObject);
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_VIDEO_CLICK, zakerFeed.feed_id + "", jsonObjectVideo);
        }

        // Same dispatch as the recommend list, except the default target is jumpVideoDatail with
        // false.
        FeedExpand expand = zakerFeed.feedExpand;
        if (expand == null) {
          jumpVideoDatail(zakerFeed, false);
        } else {
          switch (expand.wapType) {
            case 0:
              jumpVideoDatail(zakerFeed, false);
              break;
            case 1:
              jumpInsideBrowser(zakerFeed);
              break;
            case 2:
              jumpOutsideBrowser(expand.thirdUrl);
              break;
            case 3:
              new GoToCreditPage().duiBaRequest(zakerFeed.feedExpand.thirdUrl, getActivity());
              break;
            default:
              jumpVideoDatail(zakerFeed, false);
              break;
          }
        }
        zakerFeed.clicked = true;

        // show_type -2 sends no stat. show_type 7 or 9 is reported as video, and the entrance code
        // is 4004 for mFromType 0 and 4007 otherwise.
        if (zakerFeed != null && zakerFeed.show_type != -2) {
          boolean isVideo = zakerFeed.show_type == 7
              || zakerFeed.show_type == 9;
          int entrance_fagment;
          if (mFromType == 0) {
            entrance_fagment = 4004;
          } else {
            entrance_fagment = 4007;
          }
          StatReportManager.getInstance().feedClickStatReport(zakerFeed.full_feed_url, entrance_fagment, isVideo);
        }

        // Rebinds the list 500 ms after the click so rows redraw from the clicked flag.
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
  public void updateCommentCount(UpdateCommentCountEvent event) {
    super.updateCommentCount(event);
    mAdapter.notifyDataSetChanged();
  }

  /**
   * Forwards the footer status to the adapter created in initRecyclerView.
   */
  @Override
  void updateFooterStatus(int status) {
    ((ChannelVideoFragmentAdapter) mAdapter).refreshFooterStatus(status);
  }
}

/*
 * Recommend-channel list built on ChannelBaseFragment, using its shared fields and navigation
 * helpers. initRecyclerView binds the banner, top and feed lists to
 * ChannelCommendFragmentListAdapter and installs a click handler. On each click, the handler
 * builds analytics properties and sends category, local and operation events. It then opens a
 * topic page or one of four jump targets, reports a click stat, marks the feed clicked and rebinds
 * the list 500 ms later. The remaining overrides forward refresh, comment-count and footer updates
 * to the adapter.
 */
package com.dradenix.mjweather.feed;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.dradenix.credit.util.GoToCreditPage;
import com.dradenix.http.fdsapi.entity.FeedExpand;
import com.dradenix.mjad.statistics.StatReportManager;
import com.dradenix.mjweather.feed.adapter.ChannelCommendFragmentListAdapter;
import com.dradenix.mjweather.feed.data.ZakerFeed;
import com.dradenix.mjweather.feed.event.UpdateCommentCountEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.log.MJLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelRommendFragment extends ChannelBaseFragment {

  public ChannelRommendFragment() {
    Bundle bundle = getArguments();
    if (null != bundle) {
      String stayPosition = bundle.getString("ad_position");
      if (stayPosition != null) {
        bundle.getString("ad_position");
      }
    }
  }

  /**
   * mAdapter must be a ChannelCommendFragmentListAdapter from here on, because updateFooterStatus
   * and the listener setup both cast it to that type.
   */
  @Override
  void initRecyclerView() {
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    mAdapter = new ChannelCommendFragmentListAdapter(getActivity(), mBannerList, mTopList, mZakerList, mFromType);
    mRecyclerView.setAdapter(mAdapter);
    ((ChannelCommendFragmentListAdapter) mAdapter).setItemClickListener(new ChannelCommendFragmentListAdapter.OnItemClickListener() {
      @Override
      public void onClick(ZakerFeed feed, int lastStatus, int currentStatus) {
        JSONObject jsonObject = new JSONObject();
        try {
          String feedUrl = feed.full_feed_url;
          // The URL is capped at 255 characters for analytics only. For example, a 300-character
          // URL is cut to its first 255 characters, while navigation still uses the feed's own
          // fields.
          if (feedUrl != null && feedUrl.length() > 255) {
            feedUrl = feedUrl.substring(0, 255);
          }
          // property1 holds the (possibly cut) URL for from_type 4 or 5, and the feed id for any
          // other from_type.
          jsonObject.put("property1", (feed.from_type == 4 || feed.from_type == 5) ? feedUrl : feed.feed_id);
          jsonObject.put("property2", feed.previous_feed);
          jsonObject.put("property3", feed.next_feed);
          jsonObject.put("property4", feed.general_type);
          jsonObject.put("property5", feed.partner_name);
        } catch (JSONException e) {
          MJLogger.e("ChannelRommendFragment", e);
        }
        // mFromType 1 selects the NEW_ event variants. In both branches, a feed tagged "本地" also
        // sends a local-click event keyed by city id, and every click sends a category event keyed
        // by category id.
        if (mFromType == 1) {
          if (!TextUtils.isEmpty(feed.tag_new) && "本地".equals(feed.tag_new)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_LOCAL_CLICK, mCityId + "", jsonObject);
          }
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_NEW_CLICK, mCategoryId + "", jsonObject);
        } else {
          if (!TextUtils.isEmpty(feed.tag_new) && "本地".equals(feed.tag_new)) {
            EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_LOCAL_CLICK, mCityId + "", jsonObject);
          }
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_CLICK, mCategoryId + "", jsonObject);
        }

        //投放信息统计点击事件
        if (feed.reco_type == 1) {
          EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_OPERATION_CLICK, feed.feed_id + "", jsonObject);
        }

        // A lastStatus of 10 opens the topic screen by class name, passing feed.id as a string.
        // All other values go through the wapType dispatch below.
        if (10 == lastStatus) {//跳转话题的页面
          Intent intent = new Intent();
          intent.setComponent(new ComponentName(getContext(), "com.dradenix.forum.ui.TopicActivity"));
          intent.putExtra("topic_id", String.valueOf(feed.id));
          getContext().startActivity(intent);
        } else {
          FeedExpand expand = feed.feedExpand;
          if (expand == null) {
            jumpDetail(feed, true);
          } else {
            // wapType 1 opens the in-app browser, 2 opens the external browser with thirdUrl, and
            // 3 passes thirdUrl to GoToCreditPage.duiBaRequest. A missing expand, 0 or any other
            // value opens the detail page.
            switch (expand.wapType) {
              case 0:
                jumpDetail(feed, true);
                break;
              case 1:
                jumpInsideBrowser(feed);
                break;
              case 2:
                jumpOutsideBrowser(expand.thirdUrl);
                break;
              case 3:
                new GoToCreditPage().duiBaRequest(feed.feedExpand.thirdUrl, getActivity());
                break;
              default:
                jumpDetail(feed, true);
                break;
            }
          }
        }

        if (feed != null) {
          boolean isVideo = false;
          // Feeds with show_type -2 send no click stat. show_type 7 or 9 is reported as video, and
          // the entrance code is 4004 when mFromType is 0 and 4007 otherwise.
          if (feed.show_type != -2) {
            if (feed.show_type == 7 || feed.show_type == 9) {
              isVideo = true;
            }
            int entrance_fagment = 0;
            if (mFromType == 0) {
              entrance_fagment = 4004;
            } else {
              entrance_fagment = 4007;
            }
            StatReportManager.getInstance().feedClickStatReport(feed.full_feed_url, entrance_fagment, isVideo);
          }
        }
        feed.clicked = true;
        // The list is rebound 500 ms after the clicked flag is set, so rows redraw from the
        // updated flag.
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
   * Forwards the footer status to the adapter; this relies on initRecyclerView having run first.
   */
  @Override
  void updateFooterStatus(int status) {
    ((ChannelCommendFragmentListAdapter) mAdapter).refreshFooterStatus(status);
  }
}

/*
 * Shows one feed channel as a pull-to-refresh list filled either from a per-city, per-channel
 * local cache or from paged FeedListRequest calls. onCreateView builds the view once, and loadData
 * chooses between the cache and the network. Pull-down, tab clicks, the retry button and scrolling
 * near the bottom all go through requestFeed. requestFeed sets the loading flag, sends the shared
 * page cursor and passes good pages to applyFeedResult. applyFeedResult replaces, appends or
 * prepends items in feedItems according to a behavior code, then shows a count tip that MyHandler
 * shrinks away. When a request fails and nothing is listed yet, the cached page is shown instead.
 */
package com.dradenix.mjweather.feed;

import android.app.AlarmManager;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.FeedListRequest;
import com.dradenix.http.fdsapi.entity.ChannelListResult;
import com.dradenix.http.fdsapi.entity.FeedItem;
import com.dradenix.http.fdsapi.entity.FeedListResult;
import com.dradenix.mjweather.feed.adapter.ChannelAnythingFragmentAdapter;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.event.UpdateStayCordEvent;
import com.dradenix.mjweather.feed.view.FeedMultipleStatusLayout;
import com.dradenix.pulltorefresh.PullRefresher;
import com.dradenix.pulltorefresh.PullToFreshContainer;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

public class ChannelAnythingFragment extends MJFragment {

  /**
   * Argument keys read by readArguments: a parcelable channel, an int from-type that defaults to
   * 0, and a parcelable area. A missing channel or area makes every cache and request lookup use
   * id 0.
   */
  public static final String EXTRA_DATA_CHANNEL = "extra_data_channel";
  public static final String EXTRA_DATA_FROM_TYPE = "extra_data_from_type";
  public static final String EXTRA_DATA_AREAINFO = "extra_data_areainfo";

  private FeedMultipleStatusLayout statusLayout;
  private PullToFreshContainer refreshContainer;
  private TextView updateCountView;
  private RecyclerView recyclerView;
  private ChannelAnythingFragmentAdapter adapter;
  /**
   * Passed unchanged to the adapter when the view is built.
   */
  private int fromType = 0;
  /**
   * Copied from is_more == 1 on each successful response. It gates load-more in the scroll
   * listener and decides when the footer is set to status 4.
   */
  private boolean hasMore = true;
  /**
   * Backing list shown by the adapter. It is changed in place, and every change here is followed
   * by notifyDataSetChanged so the list redraws.
   */
  private ArrayList<FeedItem> feedItems = new ArrayList<>();
  /**
   * Behavior codes given to requestFeed and applyFeedResult. They decide whether the cursor is
   * reset, whether top ads are requested, where new items go and whether a count tip appears.
   */
  public static final int RE_NEW = 0;
  public static final int PULL_DOWN = 2;

  public static final int PULL_UP = 1;
  public static final int PULL_LAST_POSITION = 3;
  public static final int TAB_CLICK = 4;
  public static final int CACHE_SHOW = 5;
  /**
   * Runs the collapse animation of updateCountView through messages with what == 1.
   */
  private Handler handler = new MyHandler();
  private ChannelListResult.Channel channel;
  private View rootView;
  /**
   * True from the start of a request until onSuccess or onFailed runs. While it is set,
   * requestFeed drops new calls, so a pull-down during a load-more does nothing.
   */
  private boolean loading;
  private AreaInfo areaInfo;

  private ILoadListener loadListener;
  /**
   * Cursor sent with every request. It is reset to "" only for RE_NEW and is otherwise replaced by
   * the page_cursor of each successful response, so pull-down and tab-click requests also send the
   * current cursor.
   */
  private String pageCursor;

  /**
   * Wires the three user triggers to requestFeed: retry (RE_NEW), pull-down (PULL_DOWN) and
   * reaching the bottom (PULL_UP).
   */
  private void initEvent() {
    statusLayout.setOnRetryClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
        requestFeed(RE_NEW);
      }
    });

    refreshContainer.setOnRefreshListener(new PullRefresher.OnContainerRefreshListener() {
      @Override
      public void onContainerRefresh() {
        requestFeed(PULL_DOWN);
      }

      @Override
      public void onRefreshComplete() {

      }
    });

    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
      // Updated on every scroll callback and read when scrolling stops or settles, so load-more
      // fires once per fling rather than on every pixel.
      private boolean nearBottom;

      @Override
      public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
          LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
          int last = linearLayoutManager.findLastVisibleItemPosition();
          // Marks the list as near the bottom when the last visible row is within the final five.
          // For example, with 20 items, a last visible position of 15 or more sets the flag, while
          // 14 clears it.
          if (last >= linearLayoutManager.getItemCount() - 5) {
            nearBottom = true;
          } else {
            nearBottom = false;
          }
        }
      }

      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Load-more starts only when scrolling is idle or settling, the list is near the bottom
        // and the server said there is more. Repeated triggers are absorbed by the loading guard
        // in requestFeed.
        if ((newState == RecyclerView.SCROLL_STATE_IDLE || newState == RecyclerView.SCROLL_STATE_SETTLING) && nearBottom) {
          if (hasMore) {
            requestFeed(PULL_UP);
          }
        }
      }
    });
  }

  /**
   * Must run after readArguments, because the adapter is created with fromType and is bound to the
   * shared feedItems list.
   */
  private void initView(View rootView) {
    statusLayout = rootView.findViewById(R.id.status_layout);

    refreshContainer = rootView.findViewById(R.id.pulltofreshcontainer);
    refreshContainer.setCanScroll(true);
    refreshContainer.setTextColor(0xCD4294EA);
    updateCountView = rootView.findViewById(R.id.update_item_count);
    recyclerView = rootView.findViewById(R.id.recyclerview);
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
    adapter = new ChannelAnythingFragmentAdapter(feedItems, fromType);
    recyclerView.setAdapter(adapter);
  }

  private void loadData() {
    // Shows the refresh indicator without calling the refresh listener, so no PULL_DOWN request is
    // sent. Each branch below either calls onComplete or starts a request whose callbacks call it.
    refreshContainer.doRefreshWithOutListener();
    if (DeviceTool.isConnected()) {
      // Online: a fresh, readable cache is shown with no request. An expired or unusable cache
      // shows the loading view and fetches the first page.
      if (isCacheExpired()) {
        //缓存过期
        statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
        requestFeed(RE_NEW);
      } else if (!loadCachedFeed()) {
        statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_2);
        requestFeed(RE_NEW);
      } else {
        refreshContainer.onComplete();
      }
    } else {
      // Offline: the cache is the only source, and the no-network view is shown when it is empty
      // or unreadable.
      if (!loadCachedFeed()) {
        statusLayout.showNoNetworkView();
      } else {
        refreshContainer.onComplete();
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    // rootView is kept across view recreation, so arguments, views, listeners and the first load
    // run only once per fragment instance and the loaded items survive.
    if (rootView == null) {
      rootView = inflater.inflate(R.layout.fragment_zaker_list, container, false);
      readArguments();
      initView(rootView);
      initEvent();
      loadData();
    }
    return rootView;
  }

  /**
   * Jumps to the top, shows the refresh indicator and requests with TAB_CLICK. That request also
   * asks for the top ad and posts UpdateStayCordEvent, and its items are prepended.
   */
  public void refreshDataByTabClick() {
    recyclerView.scrollToPosition(0);
    refreshContainer.doRefreshWithOutListener();
    requestFeed(TAB_CLICK);
  }

  public void scrollToChannelTop() {
    recyclerView.smoothScrollToPosition(0);
  }

  public void setOnLoadListener(ILoadListener loadListener) {
    this.loadListener = loadListener;
  }

  public interface ILoadListener {
    void OnLoadFeedTopAd();
  }

  /**
   * 读取版块的缓存
   */
  private boolean loadCachedFeed() {
    // The cache key is the pair (cityId, channelId), with 0 for a missing area or channel. It
    // matches the key used when requestFeed stores a page.
    int cityId = areaInfo == null ? 0 : areaInfo.cityId;
    long channelId = channel == null ? 0 : channel.channel_id;
    String channelCacheByChannelId = FeedPrefer.getInstance().getChannelSingleCache(cityId, channelId);
    if (!TextUtils.isEmpty(channelCacheByChannelId)) {
      //缓存有数据
      Gson gson = new GsonBuilder().create();
      FeedListResult feedListResult = null;
      try {
        // Malformed JSON is swallowed and leaves feedListResult null, so the method returns false
        // and the callers fall back to a request or an error view.
        feedListResult = gson.fromJson(channelCacheByChannelId, FeedListResult.class);
      } catch (JsonSyntaxException ignore) {
      }
      //若缓存正确解析
      if (feedListResult != null && feedListResult.OK()) {
        List<FeedItem> feedItemList = feedListResult.feed_list;
        //如果其中也有数据
        if (feedItemList != null && !feedItemList.isEmpty()) {
          // The cached page is applied as if it were fresh, with an empty cursor. The next
          // load-more therefore sends "" as its cursor.
          feedListResult.page_cursor = "";//页数归零
          feedListResult.is_more = 1;//认为是可以继续加载的
          applyFeedResult(CACHE_SHOW, feedListResult);
          return true;
        }
      }
    }
    return false;
  }

  /**
   * 需要刷新当前分区数据
   */
  private boolean isCacheExpired() {
    int cityId = areaInfo == null ? 0 : areaInfo.cityId;
    long channelId = channel == null ? 0 : channel.channel_id;
    long cacheTime = FeedPrefer.getInstance().getChannelSingleCacheTime(cityId, channelId);
    long duration = System.currentTimeMillis() - cacheTime;
    // The cache is stale if its time lies in the future or is more than 30 minutes (1,800,000 ms)
    // old. For example, a page cached 31 minutes ago gives a duration of 1,860,000 ms, which
    // counts as expired.
    return duration < 0 || duration > AlarmManager.INTERVAL_HALF_HOUR;
  }

  private void readArguments() {
    Bundle arguments = getArguments();
    if (arguments != null) {
      channel = arguments.getParcelable(EXTRA_DATA_CHANNEL);
      fromType = arguments.getInt(EXTRA_DATA_FROM_TYPE, 0);
      areaInfo = arguments.getParcelable(EXTRA_DATA_AREAINFO);
    }
  }

  /**
   * Single entry point for network loads. It does nothing while a load is running. Its callbacks
   * clear loading, end the refresh indicator, update the cursor and hasMore, and either apply the
   * page or pick an empty, tip or error state.
   */
  private void requestFeed(int behavior) {
    if (loading) {
      return;
    }
    if (behavior == RE_NEW) {
      pageCursor = "";
    }
    loading = true;
    // Only pull-down and tab-click requests notify the listener to load the top ad and post
    // UpdateStayCordEvent on the bus. Load-more and RE_NEW do neither.
    if (behavior == PULL_DOWN || behavior == TAB_CLICK) {
      //顶部广告请求
      MJLogger.v("zdxFeedTopBanner", "    feed信息流数据状态变化 ，请求顶部banner广告  behavior-- " + behavior);
      if (loadListener != null) loadListener.OnLoadFeedTopAd();
      //拉绳子广告位请求  下拉刷新与点击tab
      MJLogger.v("zdxstaycord", "    拉绳子广告位请求  下拉刷新与点击tab  behavior-- " + behavior);
      Bus.getInstance().post(new UpdateStayCordEvent());
    }

    adapter.refreshFooterStatus(1);
    long channelId = channel == null ? 0L : channel.channel_id;
    // cityId is used only as part of the cache key; the request itself gets the channel id and
    // cursor.
    int cityId = areaInfo == null ? 0 : areaInfo.cityId;
    new FeedListRequest(1, channelId, 20, pageCursor).execute(new MJSimpleCallback<FeedListResult>() {

      @Override
      protected void onConvertNotUI(FeedListResult feedListResult) throws PackageManager.NameNotFoundException {
        super.onConvertNotUI(feedListResult);
        // Every good, non-empty page except a load-more page is serialized with Gson and
        // overwrites this city/channel cache. The cache therefore holds the latest single fetched
        // page, not the merged list.
        if (feedListResult != null && feedListResult.OK()) {
          List<FeedItem> feedItemList = feedListResult.feed_list;
          if (behavior != PULL_UP && feedItemList != null && !feedItemList.isEmpty()) {
            //存储到缓存中
            Gson gson = new GsonBuilder().create();
            String json;
            json = gson.toJson(feedListResult);
            FeedPrefer.getInstance().setChannelSingleCache(cityId, channelId, json);
          }
        }
      }

      @Override
      protected void onSuccess(FeedListResult feedListResult) {
        loading = false;
        refreshContainer.onComplete();
        // hasMore is updated before applyFeedResult runs, so the footer check there sees the flag
        // from this response.
        pageCursor = feedListResult.page_cursor;
        hasMore = feedListResult.is_more == 1;
        List<FeedItem> feedItemList = feedListResult.feed_list;
        if (feedItemList != null && !feedItemList.isEmpty()) {
          applyFeedResult(behavior, feedListResult);
          statusLayout.showContentView();
        } else {
          // An empty page shows the empty view only if nothing is listed. Otherwise the list stays
          // and a zero-count tip is shown, except for a load-more.
          if (feedItems.isEmpty()) {
            statusLayout.showEmptyView();
          } else if (behavior != PULL_UP) {
            showUpdateTip("为您更新了0条新内容");
          }
          // With no items returned and no more pages, the footer is set to status 4 even though
          // applyFeedResult was skipped.
          if (!hasMore) {
            adapter.refreshFooterStatus(4);
          }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_FEEDS_VIDEO_PAGE_LD);
      }

      @Override
      protected void onFailed(int errorCode, @NonNull String message) {
        loading = false;
        refreshContainer.onComplete();
        // If nothing is listed yet, the cache is tried before the no-network view. An existing
        // list stays, and only the footer (status 5) and a network-error tip change.
        if (feedItems.isEmpty()) {
          if (!loadCachedFeed()) {
            statusLayout.showNoNetworkView();
          } else {
            statusLayout.showContentView();
          }
        } else {
          adapter.refreshFooterStatus(5);
          showUpdateTip("当前网络异常，请检查网络设置");
        }
      }
    });
  }

  /**
   * Merges a page into feedItems. RE_NEW and CACHE_SHOW replace the list, PULL_UP appends, and
   * PULL_DOWN, PULL_LAST_POSITION and TAB_CLICK insert the page at index 0. Items are not
   * de-duplicated.
   */
  private void applyFeedResult(int behavior, FeedListResult feedListResult) {
    if (behavior == RE_NEW) {
      feedItems.clear();
      feedItems.addAll(feedListResult.feed_list);
    } else if (behavior == PULL_UP) {
      feedItems.addAll(feedListResult.feed_list);
    } else if (behavior == PULL_DOWN || behavior == PULL_LAST_POSITION || behavior == TAB_CLICK) {
      feedItems.addAll(0, feedListResult.feed_list);
    } else if (behavior == CACHE_SHOW) {
      //加载缓存的时候
      feedItems.clear();
      feedItems.addAll(feedListResult.feed_list);
    }

    if (!hasMore) {
      adapter.refreshFooterStatus(4);
    }
    // For example, a pull-down that returns 20 items shows "为您更新了20条新内容", while a load-more of 20
    // items shows no tip.
    if (behavior != PULL_UP && behavior != CACHE_SHOW) {//加载更多不需要显示更新多少条提示
      showUpdateTip("为您更新了" + feedListResult.feed_list.size() + "条新内容");
    }
    adapter.notifyDataSetChanged();
  }

  //更新条目提示条
  private void showUpdateTip(String text) {
    // Cancels any pending collapse step from an earlier tip, including one already in the middle
    // of its animation, before the height is reset to 25dp.
    handler.removeMessages(1);
    updateCountView.getLayoutParams().height = DeviceTool.dp2px(25.0F);
    updateCountView.requestLayout();
    updateCountView.setVisibility(View.VISIBLE);
    updateCountView.setText(text);
    // The first collapse step runs 3 seconds after the tip appears.
    final Message message = handler.obtainMessage(1, updateCountView);
    handler.sendMessageDelayed(message, 3000);
  }

  /**
   * Static, so it holds no reference to the fragment; the view to shrink travels in msg.obj. Each
   * step takes 8 px off the height and reposts itself after 8 ms until the height is under 5, then
   * hides the view. For example, 75 px takes nine steps down to 3 px and is hidden on the tenth
   * message.
   */
  private static class MyHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      if (msg.what == 1) {
        View view = (View) msg.obj;
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams.height < 5) {
          view.setVisibility(View.GONE);
        } else {
          layoutParams.height -= 8;
          view.requestLayout();
          sendMessageDelayed(obtainMessage(1, view), 8);
        }
      }
    }
  }
}

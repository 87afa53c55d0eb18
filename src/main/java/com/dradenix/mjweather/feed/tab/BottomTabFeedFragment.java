/*
 * Hosts the feed's bottom tab: a horizontal pager of channel fragments with a tab indicator,
 * filled from a subscription list. The list comes either from a five-minute cache kept in
 * FeedPrefer or from a network request. onCreateView builds the view once, wires the indicator and
 * pager, and loads data unless the fragment is hidden. loadData picks between cache and request
 * based on connectivity and cache age, and both paths end in applySubscribeData, which pushes the
 * list into the adapter and indicator. EventBus events from the channel manager move, add, delete
 * or jump to channels, a login triggers a refetch, and a top banner ad is shown or hidden as the
 * feed becomes pinned or unpinned.
 */
package com.dradenix.mjweather.feed.tab;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.dradenix.account.data.AccountProvider;
import com.dradenix.base.MJFragment;
import com.dradenix.bus.event.BusEventCommon;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.http.fdsapi.GetSubscribeRequest;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribe;
import com.dradenix.http.fdsapi.entity.FeedManagerSubscribeItem;
import com.dradenix.launchserver.AdCommonInterface;
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.mjad.enumdata.GDTVideoControlType;
import com.dradenix.mjad.enumdata.MojiAdGoneType;
import com.dradenix.mjad.preferences.MojiAdPreference;
import com.dradenix.mjweather.feed.ChannelBaseFragment;
import com.dradenix.mjweather.feed.R;
import com.dradenix.mjweather.feed.adapter.ZakerActivityViewPagerAdapter;
import com.dradenix.mjweather.feed.data.FeedPrefer;
import com.dradenix.mjweather.feed.event.FeedBottomTabVisibleEvent;
import com.dradenix.mjweather.feed.event.FeedTitleIconVisibleEvent;
import com.dradenix.mjweather.feed.manage.ChannelManageActivity;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelBack;
import com.dradenix.mjweather.feed.manage.event.EventBusChannelMove;
import com.dradenix.mjweather.feed.utils.ChannelController;
import com.dradenix.mjweather.feed.view.FeedMultipleStatusLayout;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.recyclerviewpager.ViewPageIndicator;
import com.dradenix.requestcore.MJSimpleCallback;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EVENT_TAG2;
import com.dradenix.statistics.EventManager;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements View.OnClickListener for the channel-manager button and
 * ChannelBaseFragment.ILoadListener so that a channel it refreshes can call back to load the top
 * banner ad.
 */
public class BottomTabFeedFragment extends MJFragment implements View.OnClickListener, ChannelBaseFragment.ILoadListener
{
    private RecyclerViewPager viewPager;
    private FeedMultipleStatusLayout statusLayout;

    private View rootView;
    private ViewPageIndicator pageIndicator;
    private View indicatorManager;

    /**
     * Last list applied to the adapter; its indexes match pager positions, and it is null until
     * the first apply.
     */
    private List<FeedManagerSubscribeItem> subscribeList;
    private ZakerActivityViewPagerAdapter pagerAdapter;
    private AreaInfo areaInfo;
    /**
     * A value of 0 puts the indicator inside the title bar, and any other value uses the indicator
     * already in the layout. initView runs once per root view, so a later change here affects
     * requests and the adapter but not the layout.
     */
    private int titleMode = 0;
    /**
     * Set in onPause and cleared in onResume, so the ad statistic fires only on a resume that
     * follows a pause, not on the first resume.
     */
    private boolean wasPaused = false;
    /**
     * Last pinned state passed to changeAdVisibilityWhenFeedisTop; it starts false, so the first
     * true call counts as a change.
     */
    private boolean feedAtTop = false;
    private FeedAdView topBannerAd;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy, so the @Subscribe handlers receive events for the
        // whole fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // The inflated root is kept across onCreateView calls, so a recreated view reuses the
        // existing hierarchy, adapter and data instead of reloading.
        if (null == rootView)
        {
            rootView = inflater.inflate(R.layout.mjfeed_fragment_bottom_tab_feed, container, false);
            initView(rootView);
            initEvent();
            if (!isHidden())
            {
                // A hidden fragment skips loading here; updateCityInfo can trigger it later once
                // the view exists and is not hidden.
                loadData();
            }
        }
        if (null != pagerAdapter)
        {
            // Runs on every call, including reuse of the kept root, so the adapter always holds
            // the current child FragmentManager.
            pagerAdapter.updataFragmentManager(getChildFragmentManager());
        }
        return rootView;
    }


    private void initEvent()
    {
        pageIndicator.setTextColor(0xFF999999, 0xFF323232);
        pageIndicator.setControlColor(0, 0xFF4A90E2);
        statusLayout.setOnRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry always goes to the network and bypasses the cache check that loadData
                // makes.
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                requestSubscribeData();
            }
        });
        viewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener()
        {
            // Remembers the last reported pair so repeated callbacks for the same pages do not
            // repeat the ad checks.
            private int lastFirstPage;
            private int lastSecondPage;

            @Override
            public void OnPageChanged(int firstPage, int secondPage)
            {
                if (lastFirstPage != firstPage || lastSecondPage != secondPage)
                {
                    lastFirstPage = firstPage;
                    lastSecondPage = secondPage;
                    // The first page is checked without ad statistics and the second with them.
                    checkChannelAdViews(firstPage, false);
                    checkChannelAdViews(secondPage, true);
                }
            }
        });

        pageIndicator.setTabClickListener(new ViewPageIndicator.OnTabClickListener()
        {
            @Override
            public void onClick(int position)
            {
                // Refreshes the channel at the pager's current position and reports its category
                // id, which is -1 when the position is outside the list.
                int categoryId = refreshCurrentChannel();
                EventManager.getInstance().notifEvent(EVENT_TAG.FEEDS_CATEGORYL_TOP_CLICK, "" + categoryId);
            }
        });
        indicatorManager.setOnClickListener(this);
    }

    private void initView(View root)
    {
        statusLayout = root.findViewById(R.id.status_layout);
        viewPager = root.findViewById(R.id.viewpager);
        topBannerAd = root.findViewById(R.id.main_feed_top_banner);
        ConstraintLayout clLayout = root.findViewById(R.id.cl_layout);
        int constraintViewId;
        // The local rootView declared in this branch is the inflated title view, not the
        // fragment's root field.
        if (titleMode == 0)
        {
            MJTitleBar titleBar = root.findViewById(R.id.title_layout);
            View rootView = LayoutInflater.from(root.getContext()).inflate(R.layout.view_root_title_indicator, null);
            titleBar.setCustomTitleView(rootView, false);
            pageIndicator = rootView.findViewById(R.id.indicator);
            indicatorManager = rootView.findViewById(R.id.iv_indicator_manager);
            titleBar.setVisibility(View.VISIBLE);
            constraintViewId = titleBar.getId();
        } else
        {
            pageIndicator = root.findViewById(R.id.indicator);
            indicatorManager = root.findViewById(R.id.iv_indicator_manager);
            pageIndicator.setVisibility(View.VISIBLE);
            indicatorManager.setVisibility(View.VISIBLE);
            constraintViewId = R.id.v_indicator_divider;
        }
        // Chains the pager's top to the bottom of whichever view holds the indicator (the title
        // bar or the divider), and that view's bottom to the pager's top, so the pager sits
        // directly beneath it.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(clLayout);
        constraintSet.connect(viewPager.getId(), ConstraintSet.TOP, constraintViewId, ConstraintSet.BOTTOM);
        constraintSet.connect(constraintViewId, ConstraintSet.BOTTOM, viewPager.getId(), ConstraintSet.TOP);
        constraintSet.applyTo(clLayout);
        // The adapter must exist before setViewPager, because the indicator reads its pages from
        // the pager.
        pagerAdapter = new ZakerActivityViewPagerAdapter(getChildFragmentManager(), titleMode);
        viewPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(viewPager);
    }

    /**
     * Online with a cache older than five minutes, or stamped in the future: show loading and
     * request. Online with a fresh cache: show the cache if it parses, otherwise show loading,
     * then request anyway. Offline: show the cache, or the no-network view if it does not parse.
     */
    private void loadData()
    {
        if (DeviceTool.isConnected())
        {
            if (isSubscribeCacheExpired())
            {
                statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                requestSubscribeData();
            } else
            {
                if (!loadSubscribeCache())
                {
                    statusLayout.showFeedLoadingView(R.drawable.mjfeed_multiple_status_loading_1);
                }
                // Even a fresh cache is followed by a request, and its onSuccess reapplies
                // whatever the server returns.
                requestSubscribeData();
            }
        } else
        {
            if (!loadSubscribeCache())
            {
                statusLayout.showNoNetworkView();
            }
        }

    }

    /**
     * Registers this fragment as the channel's load listener before asking it to refresh, so the
     * channel can call OnLoadFeedTopAd. Returns the item's categoryId, or -1 when there is no list
     * or the position is out of range.
     */
    public int refreshCurrentChannel()
    {
        int currentPosition = viewPager.getCurrentPosition();
        if (null != subscribeList && currentPosition >= 0 && currentPosition < subscribeList.size())
        {
            FeedManagerSubscribeItem item = subscribeList.get(currentPosition);
            Fragment fragment = pagerAdapter.getFragmentByPosition(currentPosition);

            if (fragment instanceof ChannelBaseFragment)
            {
                ChannelBaseFragment channelBaseFragment = ((ChannelBaseFragment) fragment);
                channelBaseFragment.setOnLoadListener(BottomTabFeedFragment.this);
                channelBaseFragment.refreshDataByTabClick();
            }
            return item.categoryId;
        }
        return -1;

    }

    public void scrollToChannelTop()
    {
        int currentPositon = viewPager.getCurrentPosition();
        // This has no bounds check of its own and does nothing unless the adapter returns a
        // ChannelBaseFragment for the position.
        Fragment fragment = pagerAdapter.getFragmentByPosition(currentPositon);
        if (fragment instanceof ChannelBaseFragment)
        {
            ChannelBaseFragment channelBaseFragment = ((ChannelBaseFragment) fragment);
            channelBaseFragment.scrollToChannelTop();
        }
    }

    public void gdtVideoControl(GDTVideoControlType gdtVideoControlType)
    {
        // pagerAdapter is only assigned in initView, so before the first onCreateView this and
        // stopVideoPlay do nothing.
        if (null != pagerAdapter)
        {
            pagerAdapter.gdtVideoControl(gdtVideoControlType);
        }
    }

    public void stopVideoPlay(boolean needReset)
    {
        if (null != this.pagerAdapter)
        {
            pagerAdapter.stopVideoPlay(needReset);
        }
    }

    /**
     * Stores the area and mode for the next apply and request. Data reloads at once only when the
     * view already exists and the fragment is not hidden.
     */
    public void updateCityInfo(AreaInfo areaInfo, int titleMode)
    {
        this.areaInfo = areaInfo;
        this.titleMode = titleMode;
        if (null != rootView && !isHidden())
        {
            loadData();
        }
    }


    @Override
    public void onClick(View v)
    {
        if (!Utils.canClick())
        {
            return;
        }
        int code = v.getId();
        if (code == R.id.iv_indicator_manager)
        {
            // Opens the channel manager; its edits come back through the EventBusChannelMove and
            // EventBusChannelBack handlers below.
            startActivity(new Intent(v.getContext(), ChannelManageActivity.class));
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (null != this.pagerAdapter)
        {
            pagerAdapter.onConfigurationChanged(newConfig);
        }

    }

    @Subscribe
    public void onEventMainThread(EventBusChannelMove move)
    {
        // Type 0 moves a channel, 1 adds one and 2 deletes one. Any other value leaves the adapter
        // unchanged, but the indicator still redraws.
        switch (move.type)
        {
            case 0:
                pagerAdapter.onChannelMove(move.position, move.toPosition);
                break;
            case 1:
                pagerAdapter.onChannelAdd(move.position, move.addItem);
                break;
            case 2:
                pagerAdapter.onChannelDelete(move.position);
                break;
        }
        pageIndicator.notifyDataSetChanged();
    }

    /**
     * 订阅列表的返回，根据返回刷新当前页面
     */
    @Subscribe
    public void onEventMainThread(EventBusChannelBack backEvent)
    {
        if (null != pagerAdapter)
        {
            // A position above 0 scrolls there. Zero, a negative value or a category that is not
            // found all land on the first page, and both branches rebind the adapter.
            int position = pagerAdapter.getSubscribePositionByCategoryId(backEvent.jump2CategoryId);
            if (position > 0)
            {
                viewPager.scrollToPosition(position);
                pagerAdapter.notifyDataSetChanged();
            } else
            {
                viewPager.scrollToPosition(0);
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 从后台切换到前台对广告进行统计
     */
    @Override
    public void onPause()
    {
        super.onPause();
        wasPaused = true;
    }

    /**
     * 从后台切换到前台对广告进行统计
     */
    @Override
    public void onResume()
    {
        super.onResume();

        // Reports the ad statistic only when returning from a pause while the fragment is added,
        // visible and marked visible to the user.
        if (wasPaused && isAdded() && isVisible() && getUserVisibleHint())
        {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_PAGE_ADVERTISEMENT_SW, "2");
        }
        wasPaused = false;
    }

    @Override
    public void onDestroy()
    {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void checkChannelAdViews(int position, boolean needStatAds)
    {
        // Guards against positions outside the adapter's current item count, for example after a
        // channel was deleted.
        if (null != pagerAdapter && position >= 0 && pagerAdapter.getItemCount() > position)
        {
            Fragment fragment = pagerAdapter.getFragmentByPosition(position);
            if (fragment instanceof ChannelBaseFragment)
            {
                ChannelBaseFragment baseFragment = (ChannelBaseFragment) fragment;
                baseFragment.checkCurrentAdViews(needStatAds);
            }
        }
    }

    @Subscribe
    public void onLoginSuccess(BusEventCommon.LoginSuccessEvent event)
    {
        // Refetches because applySubscribeData treats logged-in users differently: the server list
        // replaces the local channel list.
        requestSubscribeData();
    }

    @Override
    public void OnLoadFeedTopAd()
    {
        // Called back by a channel refreshed through refreshCurrentChannel; a false flag means the
        // request was not caused by a pinned-state change.
        updateMainFeedTopBanner(false);
    }

    /**
     * Feed吸顶状态变化时，控制顶部广告的隐藏与请求
     *
     * @param isAtTop Feed是否吸顶
     */
    public void changeAdVisibilityWhenFeedisTop(boolean isAtTop)
    {
        //非吸顶  并且顶部广告可见时 关闭广告
        if (null != topBannerAd && !isAtTop && topBannerAd.getVisibility() == View.VISIBLE)
        {
            topBannerAd.setVisibility(View.GONE);
            MJLogger.v("zdxFeedTopBanner", "通过feed吸顶状态变更，隐藏feed顶部广告  ");
        }
        // Only a false-to-true transition requests the banner. For example, false then true
        // requests it, true then true does nothing, and true then false only hides a visible
        // banner.
        if (isAtTop != feedAtTop)
        {
            if (isAtTop)//只有非吸顶状态改变为吸顶状态时  进行去请求广告
            {
                MJLogger.v("zdxFeedTopBanner", "    feed吸顶状态有变更，由非吸顶状态变更为吸顶状态，请求广告  ");
                //吸顶状态改变  需要进行请求
                updateMainFeedTopBanner(true);
            }
        }
        // Stored after the comparison so the next call is compared against this one.
        feedAtTop = isAtTop;
    }

    /**
     * 请求Feed顶部广告，可见时显示并记录展示
     */
    public void updateMainFeedTopBanner(final boolean feedStateChanged)
    {
        if (null != topBannerAd)
        {
            MJLogger.d("zdxFeedTopBanner", "资讯tab广告请求 " + feedStateChanged);
            // Visibility is driven only by the listener: the banner hides when the ad is reported
            // gone, and shows and records a display when it is reported visible.
            topBannerAd.updateAdData(-1, new AbsCommonViewVisibleListenerImpl(topBannerAd)
            {
                @Override
                public void onAdCommonViewGone(MojiAdGoneType gone)
                {
                    topBannerAd.setVisibility(View.GONE);
                    MJLogger.d("zdxFeedTopBanner", "资讯tab  onAdCommonViewGone() ");
                }

                @Override
                public void onAdCommonViewVisible()
                {
                    MojiAdPreference mojiAdPreference = new MojiAdPreference();
                    long lastRefreshTime = mojiAdPreference.getMainFeedTopBannerFrequencyIncreaseTime();
                    // Dividing epoch milliseconds by 86400000 gives whole UTC day numbers. For
                    // example, a stored time of 1.5 days gives day 1 and a current time of 2.2
                    // days gives day 2, so the days differ.
                    int thisDay = (int) (System.currentTimeMillis() / 86400000L);
                    int lastDay = (int) (lastRefreshTime / 86400000L);
                    MJLogger.d("zdxFeedTopBanner", "资讯tab  onAdCommonViewVisible() feedStateHasChanged--" + feedStateChanged + "    " + (thisDay != lastDay));
                    // The increase flag is set when the pinned state triggered this request or
                    // when the stored time falls on an earlier day. This code sets only the flag
                    // and does not update the stored time.
                    if (feedStateChanged || thisDay != lastDay)
                    {
                        new MojiAdPreference().setMainFeedTopBannerFrequencyIncrease(true);
                        MJLogger.v("zdxFeedTopBanner", " feed 顶部banner频率值更新后--标记非吸顶状态需要执行频次增加 ");
                    }
                    topBannerAd.setVisibility(View.VISIBLE);
                    topBannerAd.recordShow(true, false);
                }
            }, AdCommonInterface.AdPosition.POS_FRONT_PAGE_FEED_STREAM_TOP);
        }
    }

    private boolean isSubscribeCacheExpired()
    {
        long cacheTime = FeedPrefer.getInstance().getSubscribeRequestCacheTime();
        long limit = 5 * 60 * 1000;
        long diff = System.currentTimeMillis() - cacheTime;
        // The cache counts as expired when elapsed time is negative, for example after the clock
        // moved back, or above 300000 ms. Exactly 300000 still counts as fresh.
        return diff < 0 || diff > limit;
    }

    /**
     * 加载订阅列表缓存
     */
    private boolean loadSubscribeCache()
    {
        String cache = FeedPrefer.getInstance().getSubscribeRequestCache();
        // An empty cache string returns false without parsing.
        if (!TextUtils.isEmpty(cache))
        {
            Gson gson = new GsonBuilder().create();
            FeedManagerSubscribe subscribe = null;
            try
            {
                subscribe = gson.fromJson(cache, FeedManagerSubscribe.class);
            } catch (JsonSyntaxException e)
            {
            }
            if (null != subscribe)
            {
                if (subscribe.OK() && null != subscribe.add_card_list && !subscribe.add_card_list.isEmpty())
                {
                    // Search and video flags are cleared on the cached copy; the events they drive
                    // are posted only from a network success.
                    subscribe.video_flag = 0;
                    subscribe.search_flag = 0;
                    applySubscribeData(subscribe);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 远程拉取订阅列表
     */
    private void requestSubscribeData()
    {
        MJSimpleCallback<FeedManagerSubscribe> subscribeRequestCallBack = new MJSimpleCallback<FeedManagerSubscribe>()
        {

            @Override
            protected void onConvertNotUI(FeedManagerSubscribe result) throws PackageManager.NameNotFoundException
            {
                super.onConvertNotUI(result);
                // Caches the response as JSON only when it is OK and has a non-empty add list, so
                // failed or empty responses never overwrite a usable cache.
                if (null != result && result.OK())
                {
                    if (null != result.add_card_list && !result.add_card_list.isEmpty())
                    {
                        Gson gson = new GsonBuilder().create();
                        String json = gson.toJson(result);
                        FeedPrefer.getInstance().setSubscribeRequestCache(json);
                    }
                }
            }

            @Override
            protected void onSuccess(FeedManagerSubscribe subscribeData)
            {
                // The search-icon event is posted only with flag 1 and both strings non-empty; the
                // video-tab event is posted only with flag 1.
                if (subscribeData.search_flag == 1 && !TextUtils.isEmpty(subscribeData.search_icon) && !TextUtils.isEmpty(subscribeData.search_native_params))
                {
                    EventBus.getDefault().post(new FeedTitleIconVisibleEvent(subscribeData.search_flag, subscribeData.search_icon, subscribeData.search_native_params));
                }
                if (subscribeData.video_flag == 1)
                {
                    EventBus.getDefault().post(new FeedBottomTabVisibleEvent(subscribeData.video_flag));
                }

                if (null != subscribeData.add_card_list && !subscribeData.add_card_list.isEmpty())
                {
                    applySubscribeData(subscribeData);
                    statusLayout.showContentView();
                } else
                {
                    // An empty add list shows the empty view and leaves the adapter with whatever
                    // list it already had.
                    statusLayout.showEmptyView();
                }
            }

            @Override
            protected void onFailed(int errCode, @NonNull String errDesc)
            {
                // On failure, any cache that parses is shown regardless of age. Otherwise the
                // error view is shown when online and the no-network view when offline.
                if (loadSubscribeCache())
                {
                    statusLayout.showContentView();
                    return;
                }
                if (DeviceTool.isConnected())
                {
                    statusLayout.showErrorView();
                } else
                {
                    statusLayout.showNoNetworkView();
                }
            }
        };
        new GetSubscribeRequest(1, 0, titleMode).execute(subscribeRequestCallBack);
    }

    private void applySubscribeData(FeedManagerSubscribe subscribeData)
    {
        // A logged-in user gets the server's add list, and the local channel items are cleared. A
        // guest keeps the local add-cache, filtered by removeServerOfflineItems against the
        // server's add and delete lists together. If any of those three lists is null, the server
        // add list is used.
        if (AccountProvider.getInstance().isLogin())
        {
            ChannelController.getInstance().clearItems();
            this.subscribeList = subscribeData.add_card_list;
        } else
        {
            final List<FeedManagerSubscribeItem> cacheList = ChannelController.getInstance().getAddCacheList();
            if (null != cacheList && null != subscribeData.add_card_list && null != subscribeData.delete_card_list)
            {
                List<FeedManagerSubscribeItem> serverList = new ArrayList<>();
                serverList.addAll(subscribeData.add_card_list);
                serverList.addAll(subscribeData.delete_card_list);
                this.subscribeList = ChannelController.getInstance().removeServerOfflineItems(cacheList, serverList);
            } else
            {
                this.subscribeList = subscribeData.add_card_list;
            }
        }
        pagerAdapter.setSubscribeList(subscribeList, areaInfo);
        pagerAdapter.notifyDataSetChanged();
        pageIndicator.notifyDataSetChanged();

        Bundle arguments = getArguments();
        if (null != arguments)
        {
            // getInt returns 0 when the key is absent, so 0 means no target. The jump runs on
            // every apply, so each reload scrolls back to the target channel.
            int targetCategoryId = arguments.getInt("target_channel_categoryid");
            if (targetCategoryId != 0 && null != subscribeList)
            {
                for (FeedManagerSubscribeItem item : subscribeList)
                {
                    if (item.categoryId == targetCategoryId)
                    {
                        // indexOf returns the first element equal to item, which is normally the
                        // match the loop just found.
                        int position = subscribeList.indexOf(item);
                        viewPager.scrollToPosition(position);
                        break;
                    }
                }
            }
        }
    }

}

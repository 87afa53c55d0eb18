/*
 * Hosts one VideoWatchPager on a RecyclerViewPager inside an MJMultipleStatusLayout. load shows
 * the loading view and refreshes the pager, and the pager's load listener then picks the content,
 * empty or error view. Comment and play-state events from the event bus are passed on to the
 * pager. Member and ad-free login events make it remove its ad pages.
 */
package com.dradenix.tab.video.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.account.data.event.FreeAdUserLoginEvent;
import com.dradenix.base.MJFragment;
import com.dradenix.base.event.VipUserLoginEvent;
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoStateEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The chosen videos of the video tab, one page each, from the server's first batch on; loading,
 * failure and the list take turns in its status layout. A member or an ad-free user sees no ad
 * pages.
 */
public class RootCompetFragment extends MJFragment {

    private MJMultipleStatusLayout statusLayout;
    private VideoWatchPager watchPager;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mjvideotab_fragment_root_compet, container, false);
        statusLayout = view.findViewById(R.id.video_compet_status);
        RecyclerViewPager pager = view.findViewById(R.id.video_compet_pager);
        watchPager = new VideoWatchPager(pager, getChildFragmentManager(), true);
        watchPager.setLoadListener(success -> {
            // Having items takes priority over the result, so a failed refresh keeps earlier
            // videos on screen. An empty list shows the empty view on success and a retryable
            // error view on failure.
            if (!watchPager.getItems().isEmpty()) {
                statusLayout.showContentView();
            } else if (success) {
                statusLayout.showEmptyView();
            } else {
                // Retry runs load again, which shows the loading view before refreshing.
                statusLayout.showServerErrorView(v -> load());
            }
        });
        // Loading starts as soon as the view is built.
        load();
        return view;
    }

    private void load() {
        statusLayout.showLoadingView();
        watchPager.refresh();
    }

    /** Whether the videos are shown (not the loading, empty or error view). */
    public boolean isShowContent() {
        // False before onCreateView has created the status layout.
        return statusLayout != null && statusLayout.isShowContent();
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        // watchPager is null until onCreateView has run, and events that arrive before then are
        // dropped.
        if (watchPager != null) {
            watchPager.onCommentEvent(event);
        }
    }

    @Subscribe
    public void onVideoStateEvent(VideoStateEvent event) {
        if (watchPager != null) {
            watchPager.onVideoStateEvent(event);
        }
    }

    /**
     * Delivered on the main thread, so removeAds changes the pager from the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenMemberSuccessEvent(VipUserLoginEvent event) {
        // Only a change to member removes ads; an event with mIsVip false changes nothing here.
        if (event.mIsVip && watchPager != null) {
            watchPager.removeAds();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFreeAdStateChangedEvent(FreeAdUserLoginEvent event) {
        // Same rule for the ad-free state: only isFreeAd true removes the ad pages.
        if (event.isFreeAd && watchPager != null) {
            watchPager.removeAds();
        }
    }
}

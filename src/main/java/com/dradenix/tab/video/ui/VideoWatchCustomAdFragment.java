/*
 * Implements the presenter's callback: the presenter reads the context and the added state through
 * it and turns the default picture on or off with checkShowDefault. The adLoaded flag stops each
 * resume from loading again, and a play event from any page clears it.
 */
package com.dradenix.tab.video.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.base.MJFragment;
import com.dradenix.mjad.common.view.FeedAdView;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.VideoItemExtendInfo;
import com.dradenix.tab.video.event.VideoStateEvent;
import com.dradenix.tab.video.presenter.VideoWatchCustomAdPresenter;

import org.greenrobot.eventbus.Subscribe;

/**
 * A video ad page of the watch pager: its ad loads into the ad view when the page comes to the
 * front; the default picture stands while no ad is shown. Once a video plays on another page, the
 * ad loads again when this page is back in front.
 */
public class VideoWatchCustomAdFragment extends MJFragment implements VideoWatchCustomAdPresenter.VideoWatchCustomAdCallBack {
    public static final String EXTRA_DATA_ITEM = "extra_data_item";

    private VideoItemExtendInfo itemInfo;
    private ImageView defaultImageView;
    private FeedAdView adView;
    private VideoWatchCustomAdPresenter adPresenter;
    /**
     * Set once a load has started and cleared by any play event; onResume loads only while it is
     * false.
     */
    private boolean adLoaded;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    public Context getFragmentContext() {
        return getContext();
    }

    @Override
    public boolean isFragmentAdded() {
        return isAdded();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        adPresenter = new VideoWatchCustomAdPresenter(this);
        Bundle bundle = getArguments();
        // The instanceof check rejects a missing argument and any other Parcelable type, leaving
        // itemInfo null.
        if (bundle != null && bundle.getParcelable(EXTRA_DATA_ITEM) instanceof VideoItemExtendInfo) {
            itemInfo = bundle.getParcelable(EXTRA_DATA_ITEM);
        }
        View rootView = inflater.inflate(R.layout.mjvideotab_fragment_video_watch_primordial_ad, container, false);
        defaultImageView = rootView.findViewById(R.id.ad_video_short_default);
        adView = rootView.findViewById(R.id.common_ad_view);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!adLoaded) {
            // Without an item, the presenter gets a null ad config.
            adPresenter.loadAd(adView, itemInfo == null ? null : itemInfo.mAdCommon);
            adLoaded = true;
        }
    }

    @Override
    public void checkShowDefault(boolean show) {
        // The view is null before onCreateView has run, and a call at that point changes nothing.
        if (defaultImageView != null) {
            defaultImageView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Subscribe
    public void onVideoStateEvent(VideoStateEvent event) {
        // Only PLAY clears the flag; other states leave the loaded ad in place.
        if (event.state == VideoStateEvent.STATE_PLAY) {
            adLoaded = false;
        }
    }
}

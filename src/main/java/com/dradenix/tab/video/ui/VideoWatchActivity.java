/*
 * Opens through the router path video/videoWatch with the list, the tapped position and an
 * optional cursor in its extras, and hands all three to a VideoWatchPager over a vertical pager.
 * Comment and play-state events reach the pager through this activity, because the pager is a
 * plain object and not an event subscriber.
 */
package com.dradenix.tab.video.ui;

import android.os.Bundle;

import com.dradenix.base.MJActivity;
import com.dradenix.http.videotab.entity.VideoListResult;
import com.dradenix.recyclerviewpager.RecyclerViewPager;
import com.dradenix.router.annotation.Router;
import com.dradenix.tab.video.R;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoStateEvent;

import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

/**
 * Watches the videos it is handed, from the one tapped, one page each; the list goes on with the
 * server's next batches after the cursor it is handed.
 */
@Router(path = "video/videoWatch")
public class VideoWatchActivity extends MJActivity {
    public static final String EXTRA_DATA_VIDEO_LIST = "extra_data_video_list";
    public static final String EXTRA_DATA_POSITION = "extra_data_position";
    /**
     * A null or empty cursor marks the list as complete, and the pager then asks the server for
     * nothing more.
     */
    public static final String EXTRA_DATA_PAGECURSOR = "extra_data_pagecursor";

    private VideoWatchPager watchPager;

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mjvideotab_activity_video_watch);
        RecyclerViewPager pager = findViewById(R.id.video_watch_pager);
        // The false is the compet flag the pager passes to its adapter.
        watchPager = new VideoWatchPager(pager, getSupportFragmentManager(), false);
        ArrayList<VideoListResult.VideoItem> videos = getIntent().getParcelableArrayListExtra(EXTRA_DATA_VIDEO_LIST);
        // A missing position defaults to 0, and the pager clamps any position into the list, so an
        // index of -1 from the caller opens the first video.
        watchPager.setData(videos, getIntent().getStringExtra(EXTRA_DATA_PAGECURSOR),
                getIntent().getIntExtra(EXTRA_DATA_POSITION, 0));
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
    }

    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        // Keeps the pager's copy of the count, so a page that is built again shows it.
        watchPager.onCommentEvent(event);
    }

    @Subscribe
    public void onVideoStateEvent(VideoStateEvent event) {
        // When the video in front completes, the pager scrolls to the next page.
        watchPager.onVideoStateEvent(event);
    }

    VideoWatchPager getWatchPager() {
        return watchPager;
    }
}

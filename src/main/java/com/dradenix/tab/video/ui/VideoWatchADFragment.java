/*
 * Reuses the whole watch page and only shows the ad mark on it.
 */
package com.dradenix.tab.video.ui;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dradenix.tab.video.R;
import com.dradenix.tab.video.event.VideoCommentEvent;
import com.dradenix.tab.video.event.VideoDialogEvent;
import com.dradenix.tab.video.event.VideoStateEvent;

import org.greenrobot.eventbus.Subscribe;

/** The watch page of an ad video: it plays like any video and carries the ad mark. */
public class VideoWatchADFragment extends VideoWatchFragment {

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The mark is in the layout the parent inflates, so it is found after the parent's
        // onViewCreated has run.
        view.findViewById(R.id.tv_ad_mark).setVisibility(View.VISIBLE);
    }

    @Override
    @Subscribe
    public void onCommentEvent(VideoCommentEvent event) {
        // These overrides only call the parent, but they carry @Subscribe again, so EventBus sees
        // them as subscriber methods of this class.
        super.onCommentEvent(event);
    }

    @Override
    @Subscribe
    public void onVideoStateEvent(VideoStateEvent event) {
        super.onVideoStateEvent(event);
    }

    @Override
    @Subscribe
    public void onVideoDialogEvent(VideoDialogEvent event) {
        super.onVideoDialogEvent(event);
    }
}

/*
 * Adds a VideoView under style five's banner, pointed at the card's icon address when it has one.
 * Showing starts playback and registers with EventBus so the app going to the background pauses
 * it; hiding or stopping pauses it and unregisters, so background events reach it only while it
 * shows.
 */
package com.dradenix.mjweather.weather.window;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.dradenix.base.event.AppIntoBackground;
import com.dradenix.mjad.avatar.data.AvatarCard;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Style six: style five whose banner plays the card's video (its icon address) while the window
 * shows; the video stops when the window goes or the app goes to the background.
 */
public class AdWindowSix extends AdWindowFive {

    private VideoView mVideoView;

    public AdWindowSix(Context context, ViewGroup parent, AvatarCard data) {
        super(context, parent, data);
    }

    @Override
    protected void initLayout() {
        super.initLayout();
        mVideoView = new VideoView(mContext);
        mBanner.addView(mVideoView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // With no card, icon info or address, no video source is set on the view.
        if (mAvatarCard != null && mAvatarCard.iconInfo != null && !TextUtils.isEmpty(mAvatarCard.iconInfo.iconUrl)) {
            mVideoView.setVideoURI(Uri.parse(mAvatarCard.iconInfo.iconUrl));
        }
    }

    @Override
    public void show() {
        super.show();
        // The check keeps repeated show calls from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mVideoView.start();
    }

    @Override
    public void hide() {
        super.hide();
        stopVideo();
    }

    @Override
    public void stop() {
        super.stop();
        stopVideo();
    }

    private void stopVideo() {
        // Pauses rather than releasing the video, so the next show resumes from where it stopped.
        mVideoView.pause();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Runs on the main thread, where the VideoView must be touched; it is only called between show
     * and hide or stop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeVideo(AppIntoBackground event) {
        mVideoView.pause();
    }
}

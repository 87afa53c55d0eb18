package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.text.TextUtils;

import com.dradenix.mjad.splash.data.AdSplashVideo;

import java.io.File;

/**
 * Plays a splash ad's downloaded video. An ad without a file that exists is a data error; with
 * showDefault the default splash picture stays under the video until it starts.
 */
public abstract class AdSplashVideoPlayer extends AbsAdVideoPlayer {
    protected boolean mShowDefault = true;

    protected AdSplashVideoPlayer(Context context) {
        super(context);
    }

    public void setShowDefault(boolean showDefault) {
        this.mShowDefault = showDefault;
    }

    public void startPlay(AdSplashVideo video) {
        if (video == null || TextUtils.isEmpty(video.filePath) || !new File(video.filePath).exists()) {
            if (mListener != null) {
                mListener.onDataError();
            }
            return;
        }
        play(video.filePath);
    }

    /** Plays the file at path. */
    protected abstract void play(String path);
}

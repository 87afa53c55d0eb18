package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.view.View;

/** Plays an ad's video in a view and tells a listener how it goes. */
public abstract class AbsAdVideoPlayer {
    protected final Context mContext;
    protected OnVideoStatListener mListener;

    /** The stages of an ad video. */
    public interface OnVideoStatListener {
        /** The video is ready and starts. */
        void onPrepared();

        /** Its first frame shows. */
        void onReadyStart();

        void onCompletion();

        /** The ad names no playable file. */
        void onDataError();

        /** The video failed; unsupportFormat when the player cannot read it. */
        void onError(boolean unsupportFormat);
    }

    protected AbsAdVideoPlayer(Context context) {
        this.mContext = context;
    }

    public void setOnVideoStatListener(OnVideoStatListener listener) {
        this.mListener = listener;
    }

    /** The view the video shows in. */
    public abstract View getView();

    public abstract void stop();
}

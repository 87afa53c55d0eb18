package com.dradenix.sence.scenestore;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.squareup.picasso.Picasso;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * The video player of a scene's detail: the served player with a preview picture, switches for
 * its full-screen button and control bar, and play/pause from code.
 */
public class SceneVideoPlayer extends JCVideoPlayerStandard {
    private boolean needScreenFull = true;

    public SceneVideoPlayer(Context context) {
        super(context);
    }

    public SceneVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPreviewImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            Picasso.get().load(url).into(thumbImageView);
        }
    }

    public void setIsNeedFullButton(boolean need) {
        fullscreenButton.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    /** Whether the video may go full screen (the full-screen button is then taken away too). */
    public void setIsNeedScreenFull(boolean need) {
        needScreenFull = need;
        if (!need) {
            fullscreenButton.setVisibility(View.GONE);
        }
    }

    public void setIsNeedControlBar(boolean need) {
        bottomContainer.setVisibility(need ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == fullscreenButton && !needScreenFull) {
            return;
        }
        super.onClick(v);
    }

    /** Starts a video that isn't playing, pauses one that is (as the start button does). */
    public void changeVideoState() {
        onClick(startButton);
    }
}

/*
 * Plays a scene preview video on a detail page in a SceneVideoPlayer view. setupPlayer shows the
 * cover, turns off full screen and the control bar, and on Wi-Fi starts playback one second later;
 * the root is then scaled from its bottom edge like the other detail pages. Hiding the page
 * toggles a playing video, and onDestroy toggles it and releases the shared player unless this
 * view is back in the normal state.
 */
package com.dradenix.sence.scenestore;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dradenix.sence.R;
import com.dradenix.tool.DeviceTool;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;


public class SceneVideoFragment extends DetailPageFragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String videoUrl;
    private String coverUrl;

    /**
     * Both URLs go through the arguments Bundle, so they survive fragment recreation.
     */
    public static SceneVideoFragment newInstance(String videoUrl, String coverUrl) {
        SceneVideoFragment fragment = new SceneVideoFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, videoUrl);
        args.putString(ARG_PARAM2, coverUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videoUrl = getArguments().getString(ARG_PARAM1);
            coverUrl = getArguments().getString(ARG_PARAM2);
        }

    }

    /**
     * Assigned in onCreateView through setupPlayer; onDestroy and onHIde use it, so they expect
     * the view to have been created.
     */
    private SceneVideoPlayer videoPlayer;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_scene_video, container, false);
        setupPlayer(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // state 2: playing
        if (videoPlayer.currentState == 2) {
            // Only a playing video is toggled.
            videoPlayer.changeVideoState();
        }
        // The shared media player is released while this player holds it, i.e. in any state but
        // normal; a player that another page's video took over is back in the normal state.
        if (videoPlayer.currentState != JCVideoPlayer.CURRENT_STATE_NORMAL) {
            JCVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onHIde() {
        super.onHIde();
        if (videoPlayer.currentState == 2) {
            videoPlayer.changeVideoState();
        }
    }

    /**
     * Nothing resumes here, so a video toggled in onHIde stays as it is when the page returns.
     */
    @Override
    public void onShow() {
        super.onShow();
    }

    private void setupPlayer(final View root) {
        videoPlayer = root.findViewById(R.id.video_scene);
        videoPlayer.setPreviewImage(coverUrl);
        videoPlayer.setIsNeedFullButton(false);
        videoPlayer.setIsNeedScreenFull(false);
        videoPlayer.setIsNeedControlBar(false);
        videoPlayer.setUp(videoUrl, 0);
        // Auto-play happens only on Wi-Fi; otherwise nothing here starts playback.
        if (DeviceTool.isConnectWifi()) {
            // Starts playback 1000 ms after setup; by then the view may have been destroyed or
            // replaced, which the check inside guards against.
            videoPlayer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs only while this view is still the fragment's view.
                    if (getView() == root) {
                        videoPlayer.changeVideoState();
                    }
                }
            }, 1000);
        }
        // Posted so the measured height exists; the pivot at that height anchors the scale on the
        // bottom edge.
        root.post(new Runnable() {
            @Override
            public void run() {
                root.setPivotY(root.getMeasuredHeight());
                root.setScaleX(mScaleX);
                root.setScaleY(mScaleY);
            }
        });
    }
}

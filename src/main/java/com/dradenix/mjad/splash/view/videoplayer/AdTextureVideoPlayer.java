/*
 * Plays a splash ad's video file, muted, through a MediaPlayer that draws onto a Surface made from
 * the TextureView's SurfaceTexture. play can run only once that Surface exists; until then the
 * path waits in pendingPath, and onSurfaceTextureAvailable builds the Surface and replays the
 * waiting path. Each play releases the previous MediaPlayer first, and stop or the texture's
 * destruction release it too, so at most one player is held. The player's prepared, first-frame,
 * completion and error events are passed on to the listener.
 */
package com.dradenix.mjad.splash.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.dradenix.tool.log.MJLogger;

import java.io.IOException;

/**
 * Plays the splash video with MediaPlayer into a TextureView, muted, once the view's surface is
 * there.
 */
public class AdTextureVideoPlayer extends AdSplashVideoPlayer implements TextureView.SurfaceTextureListener {
    private static final String TAG = "AdTextureVideoPlayer";
    private final TextureView textureView;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private String pendingPath;

    public AdTextureVideoPlayer(Context context) {
        super(context);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    @Override
    public View getView() {
        return textureView;
    }

    @Override
    protected void play(String path) {
        // With no surface the path waits. If the view is already available, its availability
        // callback has already fired, so it is called here directly.
        if (surface == null) {
            pendingPath = path;
            if (textureView.isAvailable()) {
                onSurfaceTextureAvailable(textureView.getSurfaceTexture(), textureView.getWidth(), textureView.getHeight());
            }
            return;
        }
        // Releasing first keeps a second play from leaving the earlier MediaPlayer alive.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setSurface(surface);
        mediaPlayer.setVolume(0f, 0f);
        mediaPlayer.setOnPreparedListener(mp -> {
            mp.start();
            if (mListener != null) {
                mListener.onPrepared();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && mListener != null) {
                mListener.onReadyStart();
            }
            return false;
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mListener != null) {
                mListener.onCompletion();
            }
        });
        // Either code being MEDIA_ERROR_UNSUPPORTED counts as an unsupported format. Returning
        // true marks the error as handled, so MediaPlayer does not go on to call the completion
        // listener.
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mListener != null) {
                mListener.onError(what == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
            }
            return true;
        });
        // If setDataSource or prepareAsync throws, the listener hears it as an unsupported format,
        // the same as an unreadable file.
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            MJLogger.e(TAG, e);
            if (mListener != null) {
                mListener.onError(true);
            }
        }
    }

    @Override
    public void stop() {
        // Clearing the waiting path keeps a later surface callback from starting a video that was
        // stopped.
        pendingPath = null;
        release();
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                // stop throws IllegalStateException for a player that never got prepared; release
                // must still run, so the exception is swallowed.
                mediaPlayer.stop();
            } catch (IllegalStateException ignored) {
                // never started
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        if (surface == null && texture != null) {
            surface = new Surface(texture);
        }
        // When play parked a path before the surface existed, it is taken and cleared before
        // replaying, so the replay goes straight to building the player.
        if (pendingPath != null && surface != null) {
            String path = pendingPath;
            pendingPath = null;
            play(path);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // The player is dropped before its surface. Returning true lets the TextureView release
        // the SurfaceTexture, and the next available texture gets a fresh Surface.
        release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}

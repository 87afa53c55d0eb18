/*
 * Plays a copied list of voice files in order, keeping at most one MediaPlayer at a time, and each
 * file's completion callback starts the next one. A file that fails to load or start is logged and
 * skipped. The listener hears onVoiceFinished once, either when the list runs out or when stop is
 * called.
 */
package com.dradenix.mjweather.voice;

import android.media.MediaPlayer;

import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Plays voice files one after another and tells when the last one has ended. */
public class VoicePlayer {

    public interface OnVoiceFinishedListener {
        void onVoiceFinished();
    }

    private final List<File> files;
    private final OnVoiceFinishedListener listener;
    private MediaPlayer player;
    private int index;
    private boolean finished;

    public VoicePlayer(List<File> files, OnVoiceFinishedListener listener) {
        this.files = new ArrayList<>(files);
        this.listener = listener;
    }

    public void play() {
        playNext();
    }

    private void playNext() {
        release();
        // index has already moved past each file it takes, so a failed file is never retried, and
        // a completion callback resumes with the file after it.
        while (index < files.size()) {
            File file = files.get(index++);
            try {
                player = new MediaPlayer();
                player.setDataSource(file.getAbsolutePath());
                // Completion re-enters playNext, which releases this player before it prepares the
                // next file.
                player.setOnCompletionListener(mp -> playNext());
                player.prepare();
                player.start();
                return;
            } catch (Exception e) {
                MJLogger.e("VoicePlayer", e);
                release();
            }
        }
        finish();
    }

    public void stop() {
        // Moving index to the end makes any later play() go straight to finish, and finish does
        // nothing once finished is set.
        index = files.size();
        release();
        finish();
    }

    private void finish() {
        // finished lets the listener be told only once, even when stop comes after the list has
        // already ended.
        if (!finished) {
            finished = true;
            if (listener != null) {
                listener.onVoiceFinished();
            }
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}

/*
 * Binds a MapSeekBar to a play button for radar animation. The seek bar owns the playback state:
 * this class forwards commands to it and reacts to its callbacks by enabling the button or
 * swapping its icon. Loading progress comes in through updateLoadingProgress and is shown on the
 * seek bar; at completion the bar is switched to READY. The button is enabled when the bar reports
 * that its data is ready.
 */
package com.dradenix.shorttime.shorttimedetail.map;

import android.os.Handler;
import android.widget.ImageView;

import androidx.annotation.FloatRange;

import com.dradenix.shorttime.R;
import com.dradenix.shorttime.shorttimedetail.model.CacheListener;
import com.dradenix.shorttime.shorttimedetail.view.MapSeekBar;

public class RadarPlayer implements MapSeekBar.onStatusChangeListener {

	private MapSeekBar seekBar;
	private ImageView playButton;
	private CacheListener cacheListener;
	/**
	 * Set only from the seek bar's play and pause callbacks. It starts false, so isUserPaused() is
	 * true until the bar first reports playing.
	 */
	private boolean userPlaying = false;

	public RadarPlayer(Handler handler, MapSeekBar seekBar, ImageView playButton) {
		this.seekBar = seekBar;
		this.playButton = playButton;
		this.seekBar.setHandler(handler);
		this.seekBar.setOnStatusChangeListener(this);
		// Null-checks the bar so that progress updates are ignored if the field is ever cleared.
		this.cacheListener = current -> {
			if (this.seekBar != null) {
				this.seekBar.setLoadingProgress(current);
			}
		};
	}

	public boolean isPlay() {
		return seekBar.isPlaying();
	}

	public boolean isUserPaused() {
		return !userPlaying;
	}

	@Override
	public void onSeekBarDataReady() {
		playButton.setEnabled(true);
	}

	@Override
	public void onSeekBarPause() {
		userPlaying = false;
		playButton.setImageResource(R.drawable.map_play);
	}

	@Override
	public void onSeekBarPlay() {
		userPlaying = true;
		playButton.setImageResource(R.drawable.short_time_map_pause);
	}

	public void pause() {
		seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE);
	}

	public void resume() {
		seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.RESUME_FROM_SEEK);
	}

	public void setTimeStrs(String[] timeStrings, int[] zIndex) {
		seekBar.setTimeStrs(timeStrings, zIndex);
	}

	/**
	 * Sends the same PAUSE status as pause(), so the seek bar cannot tell the two calls apart.
	 */
	public void stop() {
		seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.PAUSE);
	}

	public void updateLoadingProgress(@FloatRange(from = 0, to = 1) float current) {
		if (cacheListener != null){
			cacheListener.onLoadingProgressUpdated(current);
		}
		// Any value at or above 1.0 counts as finished. For example, 0.5 only moves the loading
		// bar, while 1.0 also sets READY, and READY is sent again on every later call with 1.0.
		if (current >= 1.0F) {
			seekBar.setStatus(MapSeekBar.SEEK_BAR_STATUS.READY);
		}
	}
}

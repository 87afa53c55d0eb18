/*
 * Receives cache loading progress as a fraction from 0 to 1.
 */
package com.dradenix.shorttime.shorttimedetail.model;

import androidx.annotation.FloatRange;

public interface CacheListener {
	void onLoadingProgressUpdated(@FloatRange(from = 0, to = 1) float progress);
}

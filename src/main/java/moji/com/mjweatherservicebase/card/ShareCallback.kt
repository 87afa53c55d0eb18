package moji.com.mjweatherservicebase.card

import android.graphics.Bitmap

/** Receives the map's share frames, or null when the map can't give them. */
interface ShareCallback {
    fun onBack(item: ArrayList<Bitmap>?)
}

package com.dradenix.mjlunarphase.calender

import android.graphics.Bitmap
import androidx.lifecycle.MutableLiveData

/** The phase page's blurred background, handed on to the calendar page. */
object BitmapHoder {
    @JvmField
    val sBitmapLiveData = MutableLiveData<Bitmap?>()
}

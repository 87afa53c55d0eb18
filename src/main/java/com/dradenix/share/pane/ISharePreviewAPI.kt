package com.dradenix.share.pane

import android.graphics.Bitmap
import com.dradenix.api.IAPI

/**
 * Gives the share preview screen the picture to show when it has no file.
 */
interface ISharePreviewAPI : IAPI {
    fun getPreviewBitmap(): Bitmap?
}

package com.dradenix.mjweather.share

import com.dradenix.share.ShareImageManager

/**
 * The weather tab registers itself under this API while it shows: share pages read the images of
 * the weather page it prepared for sharing.
 */
interface IMainShareAPI {
    val bitmapList: ArrayList<ShareImageManager.BitmapCompose>?
}

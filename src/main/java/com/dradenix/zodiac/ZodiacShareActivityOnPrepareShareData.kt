/*
 * Builds the zodiac share image on subscription. It loads the bitmap at imagePath through Picasso
 * with memory and network caches bypassed. It wraps the bitmap with the scene blur path, a black
 * background and the QR path, and passes that to ShareImageManager.addQR2Share. The result is
 * stored in activity.v and emitted as a single value.
 */
package com.dradenix.zodiac

import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.ShareImageManager
import com.dradenix.share.image.ShareImageControl
import com.dradenix.weathersence.MJSceneManager
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import java.io.File
import java.io.IOException

class ZodiacShareActivityOnPrepareShareData<T>(
    private val activity: ZodiacShareActivity,
    private val imagePath: String
) : ObservableOnSubscribe<Boolean> {
    @Throws(IOException::class)
    override fun subscribe(e: ObservableEmitter<Boolean>) {

        // get() loads synchronously, and Picasso throws when it is called on the main thread, so
        // this must be subscribed on a background scheduler. A load failure throws out of
        // subscribe, and RxJava delivers it as onError.
        val bitmap = Picasso.get()
            .load(File(imagePath))
            .networkPolicy(NetworkPolicy.NO_CACHE)
            .memoryPolicy(MemoryPolicy.NO_CACHE)
            .get()

        val value = ShareImageControl(
            bitmap, MJSceneManager.getInstance().blurPath,
            BackgroundColorStyle.BLACK, ZodiacShareActivity.IMG_QR_PATH
        )

        activity.v = ShareImageManager.addQR2Share(value)

        // The emitted value is the same one just stored on the activity.
        e.onNext(activity.v)
    }


}

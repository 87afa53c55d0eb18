/*
 * Started through start(), which passes a preview path, a transparent image path and a share
 * config. The preview file is loaded into the image view. Preparing the transparent image runs on
 * the io scheduler, and its Boolean result reaches shareManager.prepareSuccess on the main thread.
 * Tapping the share view calls doShare with the config, and the subscription is disposed when the
 * activity is destroyed.
 */
package com.dradenix.zodiac

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import com.dradenix.base.MJActivity
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareFromType
import com.dradenix.tool.FilePathUtil
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * Shows the sign's picture before sharing and shares it: the picture on a clear background gets
 * the scene and the QR code (IMG_QR_PATH) while the preview shows.
 */
class ZodiacShareActivity : MJActivity() {

    /** Whether the picture to share is ready. */
    var v = false
    /**
     * Kept so the background preparation can be disposed in onDestroy; it stays null when no
     * transparent path was given.
     */
    private var prepare: Disposable? = null
    /**
     * Created on first use, either the preparation result or a share tap, by which time the
     * activity exists.
     */
    private val shareManager by lazy { MJThirdShareManager(this, null) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zodiac_share)
        val preview = intent.getStringExtra(PREVIEW_PATH)
        val transparent = intent.getStringExtra(TRANSPARENT_PATH)
        val config = intent.getSerializableExtra(CONFIG) as? ShareContentConfig
        if (preview != null) {
            // With NO_CACHE, Picasso neither reads from nor writes to its memory cache, so a file
            // rewritten at the same path shows its current content.
            Picasso.get().load(File(preview)).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .into(findViewById<ImageView>(R.id.mPreviewView))
        }
        if (transparent != null) {
            // onErrorReturnItem turns any failure into false, so prepareSuccess gets a plain false
            // instead of the stream failing with an error.
            prepare = Observable.create(ZodiacShareActivityOnPrepareShareData<Boolean>(this, transparent))
                    .onErrorReturnItem(false)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { shareManager.prepareSuccess(it) }
        }
        findViewById<android.view.View>(R.id.mShareView).setOnClickListener {
            // Without a config, a tap does nothing. The third argument passes the negation of v.
            if (config != null) {
                shareManager.doShare(ShareFromType.Zodiac, config, !v)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops a result from being delivered after the activity is gone.
        prepare?.dispose()
    }

    companion object {
        private const val PREVIEW_PATH = "preview_path"
        private const val TRANSPARENT_PATH = "transparent_path"
        private const val CONFIG = "config"
        /**
         * JvmField exposes the path to Java as a plain static field; it is computed once, when the
         * companion is initialized.
         */
        @JvmField
        val IMG_QR_PATH = FilePathUtil.getDirShare() + "zodiac_share.png"

        /**
         * The extra keys used here are the same ones onCreate reads back.
         */
        fun start(context: Context, previewPath: String, transparentPath: String, config: ShareContentConfig) {
            context.startActivity(Intent(context, ZodiacShareActivity::class.java)
                    .putExtra(PREVIEW_PATH, previewPath)
                    .putExtra(TRANSPARENT_PATH, transparentPath)
                    .putExtra(CONFIG, config))
        }
    }
}

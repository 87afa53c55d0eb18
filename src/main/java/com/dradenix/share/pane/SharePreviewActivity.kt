/*
 * Shows a share picture in a full-screen image view. start puts a file path into the intent;
 * onCreate decodes that file, or, without a path, asks ISharePreviewAPI for a bitmap. The activity
 * closes itself when neither gives a bitmap.
 */
package com.dradenix.share.pane

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import com.dradenix.api.APIManager

/**
 * Shows a share picture full screen: the file at the extra "path", else the picture from
 * ISharePreviewAPI. A tap closes it.
 */
class SharePreviewActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { finish() }
        setContentView(imageView)
        val path = intent.getStringExtra(EXTRA_PATH)
        // A null path and an empty path both fall back to the API; when APIManager.get gives null,
        // the bitmap is null too.
        val bitmap = if (path.isNullOrEmpty()) {
            APIManager.get(ISharePreviewAPI::class.java)?.getPreviewBitmap()
        } else {
            BitmapFactory.decodeFile(path)
        }
        if (bitmap == null) {
            finish()
        } else {
            imageView.setImageBitmap(bitmap)
        }
    }

    companion object {
        /**
         * The extra's key, shared by start and onCreate.
         */
        private const val EXTRA_PATH = "path"

        @JvmStatic
        fun start(activity: Activity?, path: String) {
            // A null activity starts nothing.
            activity ?: return
            activity.startActivity(Intent(activity, SharePreviewActivity::class.java).putExtra(EXTRA_PATH, path))
        }
    }
}

package com.dradenix.mjweather.share

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.base.MJActivity
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.pane.OnPaneShareMutual
import com.dradenix.share.pane.PaneShareView
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import moji.com.mjweather.R
import java.io.File

/**
 * Offers a screenshot of the weather page for sharing: shows the picture at the path it is handed
 * and shares that picture through the share channels.
 */
class CaptureActivity : MJActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        val path = intent.getStringExtra(EXTRA_PATH)
        if (path.isNullOrEmpty() || !File(path).exists()) {
            ToastTool.showToast(DeviceTool.getStringById(R.string.share_content_error))
            finish()
            return
        }
        findViewById<ImageView>(R.id.capture_image).setImageBitmap(BitmapFactory.decodeFile(path))
        findViewById<TextView>(R.id.capture_cancel).setOnClickListener { finish() }
        val title = DeviceTool.getStringById(R.string.capture_share_title)
        val config = ShareContentConfig.Builder(title, title)
            .localImagePath(path)
            .putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
            .putShareType(ShareChannelType.WX_TIMELINE, ShareContentType.PIC)
            .putShareType(ShareChannelType.QQ, ShareContentType.PIC)
            .putShareType(ShareChannelType.WB, ShareContentType.PIC)
            .build()
        val shareView = findViewById<PaneShareView>(R.id.capture_share_view)
        shareView.initData(this, config, object : OnPaneShareMutual() {
            override fun onPrepareShareData() {
                // The screenshot is the share picture itself: ready as long as it is on disk.
                shareView.prepareSuccess(File(path).exists())
            }
        }, EVENT_TAG.WEATHER_INDIVIDUATION_SHARE_CLICK, ShareFromType.WeatherMainAct)
    }

    companion object {
        const val EXTRA_PATH = "capture_path"
        const val EXTRA_FROM = "capture_from"
        const val EXTRA_AD_HEIGHT = "capture_ad_height"

        /** Opens the share of the screenshot at path; from names the screen it was taken on. */
        @JvmStatic
        fun start(activity: Activity?, path: String?, from: String, adViewHeight: Int) {
            activity ?: return
            val intent = Intent(activity, CaptureActivity::class.java)
            intent.putExtra(EXTRA_PATH, path)
            intent.putExtra(EXTRA_FROM, from)
            intent.putExtra(EXTRA_AD_HEIGHT, adViewHeight)
            activity.startActivity(intent)
        }
    }
}

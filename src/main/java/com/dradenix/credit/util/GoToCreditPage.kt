package com.dradenix.credit.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.dradenix.webview.BrowserActivity

/**
 * Opens a credit-mall page (a feed item's or a feed banner's address) in the app's browser.
 * An empty address or a missing context opens nothing.
 */
class GoToCreditPage {

    fun duiBaRequest(url: String?, context: Context?) {
        open(url, context)
    }

    fun FeedBannerDuiBaRequest(url: String?, context: Context?) {
        open(url, context)
    }

    private fun open(url: String?, context: Context?) {
        if (context == null || TextUtils.isEmpty(url)) {
            return
        }
        val intent = Intent(context, BrowserActivity::class.java)
        intent.putExtra("target_url", url)
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}

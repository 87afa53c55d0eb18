/*
 * Turns an ad control's ad info into a grid item. The icon, title and subtitle are read once, when
 * the item is built, and become empty strings when missing. The title comes from the ad's
 * description and the subtitle from its title. On click, the click URL may first be rewritten;
 * then the click goes to the ad control.
 */
package com.dradenix.mjpersonalmodule.data

import android.view.View

import com.dradenix.mjad.common.control.CommonAdControl
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.tool.log.MJLogger

import org.json.JSONObject

class AdPersonalGridItem(private val mAdControl: CommonAdControl) : IPersonalGridItem {

    companion object {
        /**
         * This is matched as a literal substring of the raw click URL text, quotes included,
         * before any JSON parsing.
         */
        private const val LUNAR_TAG = "\"ids\":\"w5\""
        private const val SENSE_TAG = "sense"
    }

    override val id: Int = -1
    override val iconUrl: String = mAdControl.adInfo?.iconInfo?.iconUrl ?: ""
    override val title: String = mAdControl.adInfo?.description ?: ""
    override val subTitle: String = mAdControl.adInfo?.title ?: ""
    override val isLimit: Boolean = false
    override val isSeason: Boolean = true
    override val showBadge: Boolean = false

    override fun openPage(view: View) {
        (mAdControl.adInfo as AdCommon).clickUrl.run {
            // w5 跳转链接需清空 propertys 中的 sense 参数
            if (contains(LUNAR_TAG)) {
                // If the URL is not valid JSON, the error is logged, the URL stays as it was, and
                // the click still goes through.
                try {
                    val json = JSONObject(this)
                    if (json.has("propertys")) {
                        json.optJSONObject("propertys")?.put(SENSE_TAG, "")
                        (mAdControl.adInfo as AdCommon).clickUrl = json.toString()
                    }
                } catch (e: Exception) {
                    MJLogger.e("AdPersonalGridItem", e.message)
                }
            }
        }
        // This runs after the rewrite, so the ad control sees the updated click URL.
        mAdControl.setClick(view)
    }
}

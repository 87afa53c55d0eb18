/*
 * Drives the certification card in a waterfall RecyclerView: it inflates and sizes the card, then
 * sends taps either to the certificate screen or to a login flow. A tap made while logged out
 * starts login through the fragment with REQUEST_CODE_FOR_CERTIFICATION. The host must forward
 * that result to onActivityResult. It then opens the certificate screen and, when the user's
 * offical_type is above zero, asks the callback to remove the card.
 */
package com.dradenix.newliveview.base

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.newliveview.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class WaterFallCertificationItemPresenter(private val mContext: Context, private val mFragment: Fragment, callback: CertificationItemPresenterCallback?) : MJPresenter<WaterFallCertificationItemPresenter.CertificationItemPresenterCallback>(callback) {

    companion object {
        /**
         * Request code given to the login flow on a logged-out tap; the fragment's result for it
         * is expected back in onActivityResult.
         */
        const val REQUEST_CODE_FOR_CERTIFICATION = 101
    }

    fun createHolder(inflater: LayoutInflater, parent: ViewGroup): RecyclerView.ViewHolder {
        return CertificationViewHolder(inflater.inflate(R.layout.rv_item_waterfall_certification, parent, false))
    }

    /**
     * Reads neither the codes nor the data: only whether a user is logged in now decides what
     * happens.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (AccountProvider.getInstance().isLogin) {
            MJRouter.getInstance().build("user/certificateActivity").start(mContext)
            // Only a positive offical_type triggers removal; zero or a negative value keeps the
            // card in the list.
            if (AccountProvider.getInstance().currentUserInfo.offical_type > 0) {
                mCallback?.removeCertificationItem()
            }
        }
    }

    fun bindHolder(holder: RecyclerView.ViewHolder) {

    }

    inner class CertificationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            val backgroundView = itemView.findViewById<View>(R.id.mBackgroundView)
            // two cards per row; the height follows the background image's aspect ratio
            val width = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(17f + 22f)) / 2
            backgroundView.layoutParams.height = (width * 1.3229814f).toInt()
            backgroundView.setOnClickListener {
                if (AccountProvider.getInstance().isLogin) {
                    MJRouter.getInstance().build("user/certificateActivity").start(mContext)
                    // The event value records login state at tap time: "1" when already logged in,
                    // "0" when sent to login.
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_MOMENT_CARD_CK, "1")
                } else {
                    AccountProvider.getInstance().loginForResultWithSource(mFragment, REQUEST_CODE_FOR_CERTIFICATION, 27)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_MOMENT_CARD_CK, "0")
                }
            }
        }
    }

    interface CertificationItemPresenterCallback : MJPresenter.ICallback {
        /**
         * 请求完成后删除认证card
         */
        fun removeCertificationItem()
    }
}

/*
 * Shows a home-feed card that asks the user to log in. The holder sizes the banner image from the
 * screen width. On tap it starts login through the discover fragment with REQUEST_CODE_FOR_LOGIN
 * and logs a click event. onActivityResult then opens RankActivity with key_position 1 if the
 * account is logged in by then.
 */
package com.dradenix.newliveview.home.presenter

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJPresenter
import com.dradenix.newliveview.R
import com.dradenix.newliveview.rank.ui.RankActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool

class DiscoverBeltForLoginPresenter(context: Context, val discoverFragment: Fragment) : AbsHomePresenter<MJPresenter.ICallback?>(context,null) {

    companion object {
        const val REQUEST_CODE_FOR_LOGIN = 1001

    }

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): DiscoverMessageViewHolder {
        val view = inflater.inflate(R.layout.rv_item_home_belt_for_login, parent, false)
        return DiscoverMessageViewHolder(view)
    }

    /**
     * Empty because the holder's init already sets the image height and the click handler, and
     * nothing on this card changes per bind.
     */
    override fun bindHolder(_holder: RecyclerView.ViewHolder) {

    }

    /**
     * Ignores requestCode, resultCode and data; the only test is whether the account is logged in
     * at the moment this runs.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (AccountProvider.getInstance().isLogin) {
            val intent = Intent(mContext, RankActivity::class.java)
            val bundle = Bundle(3)
            bundle.putInt("key_position", 1)
            intent.putExtras(bundle)
            mContext.startActivity(intent)
        }
    }

    inner class DiscoverMessageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            itemView.run {
                findViewById<View>(R.id.iv_belt).run {
                    // Screen width minus 30dp, scaled by 60/345; e.g. a 1080px screen where
                    // dp2px(30f) returns 90 gives 990 * 60 / 345 ≈ 172.17, truncated to 172px.
                    layoutParams.height = ((DeviceTool.getScreenWidth() - DeviceTool.dp2px(30f)) * 60f / 345).toInt()
                }
                setOnClickListener {
                    AccountProvider.getInstance().loginForResultWithSource(discoverFragment, REQUEST_CODE_FOR_LOGIN, 29)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_HOME_LOGINCARD_CK)
                }
            }
        }
    }
}

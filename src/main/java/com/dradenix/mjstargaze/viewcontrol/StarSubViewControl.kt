/*
 * Shows the summary text and a subscribe button whose label follows two flags. subscribed comes
 * from the bean's is_sub or a later subscribe event, and vip starts from the account and changes
 * on login events. Tapping the button opens the member subscription list with star gazing as the
 * source and sets isClickSub. Only then does a later subscribe event mark this page subscribed.
 * onVIPStatusChange and onVipSubscribeChange refresh the label only once the view exists.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.event.VipUserLoginEvent
import com.dradenix.http.stargaze.StarGazeMainBean
import com.dradenix.member.event.VipSubscribeEvent
import com.dradenix.mjstargaze.R
import com.dradenix.newmember.MemberUtils
import com.dradenix.router.MJRouter
import com.dradenix.tool.Utils
import com.dradenix.viewcontrol.MJViewControl

/**
 * Tonight's summary and the state of the city's star gazing reminder, with the entry to the
 * subscription page.
 */
class StarSubViewControl(context: Context) : MJViewControl<StarGazeMainBean>(context) {

    /** True while the subscription page opened from this page is in front. */
    var isClickSub = false
    private var subscribed = false
    private var vip = AccountProvider.getInstance().isVip
    private lateinit var descView: TextView
    private lateinit var subView: TextView

    override fun getResLayoutId(): Int = R.layout.view_star_sub

    override fun onCreatedView(view: View) {
        descView = view.findViewById(R.id.tvStarDesc)
        subView = view.findViewById(R.id.tvStarSub)
        subView.setOnClickListener {
            // The page opens only when Utils.canClick allows it.
            if (Utils.canClick()) {
                isClickSub = true
                MJRouter.getInstance().build("member/sublist")
                        .withInt("source", MemberUtils.SubType.TYPE_STAR_GAZE.ordinal)
                        .start()
            }
        }
    }

    override fun onBindViewData(data: StarGazeMainBean) {
        descView.text = data.desc
        // Only the value 1 counts as subscribed; any other value, not.
        subscribed = data.is_sub == 1
        updateSubText()
    }

    private fun updateSubText() {
        // subscribed is checked first, so a vip user with is_sub 1 sees star_sub_done. A user who
        // is neither subscribed nor vip sees star_sub_vip.
        subView.setText(when {
            subscribed -> R.string.star_sub_done
            vip -> R.string.star_sub
            else -> R.string.star_sub_vip
        })
    }

    fun onVIPStatusChange(event: VipUserLoginEvent) {
        vip = event.mIsVip
        // Losing vip also clears subscribed, so the label falls back to star_sub_vip.
        if (!vip) {
            subscribed = false
        }
        // subView is lateinit, so the label is redrawn only after onCreatedView has run.
        if (view != null) {
            updateSubText()
        }
    }

    fun onVipSubscribeChange(event: VipSubscribeEvent) {
        // Only a subscription started from this page's button changes the label.
        if (isClickSub && view != null) {
            subscribed = true
            updateSubText()
        }
    }
}

/*
 * Shows an optional title and the signs' fortunes list, then scrolls so the user's sign sits at
 * the top. The position comes from the account's constellation id when it is zero or more, else
 * from ConstellationEntity's stored position. Login, logout and ZodiacChangeEvent on the EventBus
 * update it later. The bus registration made in onCreatedView is undone on the hosting activity's
 * ON_DESTROY. That event is observed only when the context is a FragmentActivity.
 */
package com.dradenix.mjstargaze.viewcontrol

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.mjstargaze.R
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.zodiac.ZodiacActivity
import com.dradenix.zodiac.adapter.ZodiacEntranceAdapter
import com.dradenix.zodiac.entity.ConstellationEntity
import com.dradenix.zodiac.entity.ZodiacChangeEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * The day's fortunes of the twelve signs, scrolled to the user's sign: the account's sign when it
 * has one, else the one kept on the device. Listens on the bus while the page lives.
 */
class StarZodicViewControl(context: Context) : MJViewControl<ZodiacListResp>(context), LifecycleObserver {

    private var selectedZodiac = 0
    private var recyclerView: RecyclerView? = null

    override fun getResLayoutId(): Int = R.layout.fragment_draw_lots_zodiac

    override fun onCreatedView(view: View) {
        recyclerView = view.findViewById(R.id.mRecyclerView)
        view.findViewById<View>(R.id.mDateView).setOnClickListener { ZodiacActivity.start(context, -1) }
        (context as? FragmentActivity)?.lifecycle?.addObserver(this)
        EventBus.getDefault().register(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        EventBus.getDefault().unregister(this)
    }

    override fun onBindViewData(data: ZodiacListResp) {
        val descView = view.findViewById<TextView>(R.id.mZodiaDescView)
        // A null or empty title hides the line instead of showing a blank one.
        if (data.title.isNullOrEmpty()) {
            descView.visibility = View.GONE
        } else {
            descView.visibility = View.VISIBLE
            descView.text = data.title
        }
        recyclerView?.adapter = ZodiacEntranceAdapter(context, data.fortunes)
        // The position is worked out again on each bind, so a fresh bind also picks up the
        // account's current sign.
        loadUserZodiac()
        // Posted so the scroll runs after the list has taken the new adapter's rows.
        recyclerView?.post { scrollPos() }
    }

    private fun loadUserZodiac() {
        val userInfo = AccountProvider.getInstance().currentUserInfo
        // An id below zero counts as no sign; for example, -1 falls back to the stored position.
        selectedZodiac = if (userInfo?.constel != null && userInfo.constel.id >= 0) {
            userInfo.constel.id
        } else {
            ConstellationEntity.getZodiacPos()
        }
    }

    /** Scrolls the list so the user's sign comes first. */
    fun scrollPos() {
        // Returns quietly when there is no list or its layout manager is not linear.
        val layoutManager = recyclerView?.layoutManager as? LinearLayoutManager ?: return
        // Offset 0 places the selected row at the top edge.
        layoutManager.scrollToPositionWithOffset(selectedZodiac, 0)
    }

    @Subscribe
    fun login(event: BusEventCommon.LoginSuccessEvent) {
        val userInfo = AccountProvider.getInstance().currentUserInfo
        // A login without a sign of zero or more keeps the current position.
        if (userInfo?.constel != null && userInfo.constel.id >= 0) {
            selectedZodiac = userInfo.constel.id
            scrollPos()
        }
    }

    @Subscribe
    fun logout(event: BusEventCommon.LogoutSuccessEvent) {
        // Only stores the position; the list moves at the next scrollPos.
        selectedZodiac = ConstellationEntity.getZodiacPos()
    }

    @Subscribe
    fun onZodiacChange(event: ZodiacChangeEvent) {
        // Negative values are ignored and the position is kept.
        if (event.zodiac < 0) {
            return
        }
        selectedZodiac = event.zodiac
        scrollPos()
    }
}

/*
 * Shows the signed-in user's nick, or the sign-in text, and opens sign-in on a tap while signed
 * out. The user comes from a TabMeViewModel scoped to the activity rather than to this fragment,
 * and its LiveData redraws the line. A BasicConfigChangeEvent, received only between onStart and
 * onStop, asks that view model to refresh, and the redraw follows through the same observer.
 */
package com.dradenix.mjtabme.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.iapi.appupdate.BasicConfigChangeEvent
import com.dradenix.mjtabme.R
import com.dradenix.mjtabme.viewmodel.TabMeViewModel
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The user's line on the me tab: the nick of the signed-in user, or the way to sign in. It reads
 * the user again when the app's basic config changes.
 */
class TabMeUserInfoFragment : TabMeBaseFragment() {

    private var mViewModel: TabMeViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tab_me_user_info_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val nickView = view.findViewById<TextView>(R.id.tab_me_user_nick)
        nickView.setOnClickListener {
            // The sign-in state is read at tap time, so a tap after signing in does nothing even
            // if the text has not been redrawn yet.
            if (!AccountProvider.getInstance().isLogin) {
                AccountProvider.getInstance().openLoginActivity(it.context)
            }
        }
        // Draws the sign-in text at once, since info is null, before any user data arrives.
        showUser(nickView, null)
        // Without an activity no view model is fetched, mViewModel stays null and config events
        // change nothing.
        activity?.also {
            val viewModel = ViewModelProviders.of(it).get(TabMeViewModel::class.java)
            mViewModel = viewModel
            // Tied to the view's lifecycle, so the observer stops when the view is destroyed and
            // never writes to an old nickView.
            viewModel.mUserInfoData.observe(viewLifecycleOwner, Observer<UserInfo> { info -> showUser(nickView, info) })
        }
    }

    private fun showUser(nickView: TextView, info: UserInfo?) {
        // A nick that is null or only spaces, such as "  ", falls back to the sign-in text, and so
        // does a stored user while signed out.
        if (AccountProvider.getInstance().isLogin && info != null && !info.nick.isNullOrBlank()) {
            nickView.text = info.nick
        } else {
            nickView.setText(R.string.tab_me_user_sign_in)
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBus throws when a subscriber registers twice, so the check guards a second onStart
        // without onStop.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBasicConfigChangeEvent(event: BasicConfigChangeEvent) {
        mViewModel?.refreshUserInfo()
    }
}

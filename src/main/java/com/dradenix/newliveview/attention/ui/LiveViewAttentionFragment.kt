/*
 * Hosts the attention tab, whose layout holds a signed-in view and a signed-out view and shows
 * only one of them, recorded in type. Both states load the same interest list through the view
 * model. Its observer routes each result to the presenter for the current state and treats a null
 * result as a failure. The first load, login and logout bus events, and tab clicks switch between
 * the states. The state methods dereference the presenters, view model and both views with !!, so
 * init and initView must have run first.
 */
package com.dradenix.newliveview.attention.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.AccountProvider
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.http.snsforum.entity.ExpertPersonListResult
import com.dradenix.newliveview.R
import com.dradenix.newliveview.attention.module.AttentionViewModel
import com.dradenix.newliveview.attention.presenter.AttentionLoginPresenter
import com.dradenix.newliveview.attention.presenter.AttentionLogoutPresenter
import com.dradenix.newliveview.home.ui.AbsLiveViewHomeFragment
import com.dradenix.newliveview.rank.AttentionEvent
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LiveViewAttentionFragment : AbsLiveViewHomeFragment() {
    companion object {
        const val TYPE_LOGIN = 1
        const val TYPE_LOGOUT = 2
        const val REQUEST_CODE_FOR_LOGIN = 100
    }

    private var loginView: View? = null
    private var logoutView: View? = null
    private var loginPresenter: AttentionLoginPresenter? = null
    private var logoutPresenter: AttentionLogoutPresenter? = null
    private var viewModel: AttentionViewModel? = null
    /**
     * Starts as TYPE_LOGIN before any view is shown. The observer, the attention event handler and
     * onTabClick read it to decide which presenter owns the screen.
     */
    private var type = TYPE_LOGIN
    private var rootView: View? = null

    /**
     * Given to the logout presenter. Its login button opens the account login screen for this
     * fragment with REQUEST_CODE_FOR_LOGIN.
     */
    private val logoutCallback = object : AttentionLogoutPresenter.AttentionLogoutPresenterCallback {
        override fun login() {
            AccountProvider.getInstance()
                .openLoginActivityForResult(this@LiveViewAttentionFragment, REQUEST_CODE_FOR_LOGIN)
        }
    }

    /**
     * Runs for each list result. completeRefresh on the login presenter is called in both the
     * success and failure branches, even when the signed-out view is showing.
     */
    private val interestListObserver = Observer<ExpertPersonListResult> { result ->
        if (result != null) {
            loginPresenter!!.completeRefresh()
            if (type == TYPE_LOGOUT) {
                // In the signed-out state, a missing or empty list shows the empty view instead of
                // the list.
                if (result.list == null || result.list.isEmpty()) {
                    logoutPresenter!!.showEmptyView()
                } else {
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENT_SW)
                    logoutPresenter!!.setData(result.list)
                }
            } else {
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENT_SW)
                // In the signed-in state, old interests are cleared before the new list is added,
                // so results replace rather than append.
                loginPresenter!!.clearInterestsData()
                loginPresenter!!.refreshInterestsData(result.list)
            }
        } else {
            loginPresenter!!.completeRefresh()
            if (type == TYPE_LOGOUT) {
                if (DeviceTool.isConnected()) {
                    logoutPresenter!!.showServerErrorView(retryClickListener)
                } else {
                    logoutPresenter!!.showNetErrorView(retryClickListener)
                }
            }
        }
    }

    /**
     * Shared by both error views. It shows loading and reloads, and the observer later replaces
     * the loading view with the outcome.
     */
    private val retryClickListener = View.OnClickListener {
        logoutPresenter!!.showLoading()
        viewModel!!.loadInterestListData()
    }

    private fun showLoginState() {
        type = TYPE_LOGIN
        logoutView!!.visibility = View.GONE
        loginView!!.visibility = View.VISIBLE
        // init runs again on every switch into this state, rebinding the presenter to the same
        // view.
        loginPresenter!!.init(loginView!!)
        loginPresenter!!.loadData()
        viewModel!!.loadInterestListData()
    }

    private fun showLogoutState() {
        type = TYPE_LOGOUT
        loginView!!.visibility = View.GONE
        logoutView!!.visibility = View.VISIBLE
        logoutPresenter!!.init(logoutView!!)
        logoutPresenter!!.showLoading()
        viewModel!!.loadInterestListData()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_LOGIN_SW)
    }

    /**
     * Chooses the state from the account's current login status.
     */
    private fun loadData() {
        if (AccountProvider.getInstance().isLogin) {
            showLoginState()
        } else {
            showLogoutState()
        }
    }

    /**
     * Given to the login presenter as its refresh action. It reloads only the interest list, not
     * the presenter's own loadData.
     */
    private fun onPullToRefresh() {
        viewModel!!.loadInterestListData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun attentionStateChanged(event: AttentionEvent) {
        // Attention changes are forwarded only while the signed-in view is active; in the
        // signed-out state they are dropped.
        if (type == TYPE_LOGIN) loginPresenter?.attentionStateChanged(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun loginSuccess(event: BusEventCommon.LoginSuccessEvent) {
        showLoginState()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun logoutSuccess(event: BusEventCommon.LogoutSuccessEvent) {
        showLogoutState()
    }

    override fun init() {
        // Registered here and unregistered in onDestroy, so the bus handlers work for the
        // fragment's whole life. The observer is bound with this fragment as lifecycle owner.
        EventBus.getDefault().register(this)
        viewModel = ViewModelProviders.of(this).get(AttentionViewModel::class.java)
        loginPresenter =
            AttentionLoginPresenter(activity!!, childFragmentManager, this::onPullToRefresh)
        logoutPresenter = AttentionLogoutPresenter(activity!!, logoutCallback)
        viewModel!!.interestListData.observe(this, interestListObserver)
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?): View {
        rootView = inflater.inflate(R.layout.fragment_home_attention, container, false)
        loginView = rootView!!.findViewById<View>(R.id.viewLogin)
        logoutView = rootView!!.findViewById<View>(R.id.viewLogout)
        return rootView!!
    }

    override fun loadDataFirst() {
        loadData()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_PAGE_SW)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onTabClick(currentSelect: Boolean): Boolean {
        // Acts only when the tab was not already selected and isFirstLoad is true. It switches
        // state only if the login status no longer matches type, for example after signing in
        // elsewhere.
        if (!currentSelect && isFirstLoad) {
            if (AccountProvider.getInstance()
                    .isLogin
            ) {
                if (type == TYPE_LOGOUT) {
                    showLoginState()
                }
            } else {
                if (type == TYPE_LOGIN) {
                    showLogoutState()
                }
            }
        }
        // Always returns false, whichever branch ran.
        return false
    }
}

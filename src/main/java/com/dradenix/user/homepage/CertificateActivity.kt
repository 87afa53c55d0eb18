/*
 * Routes the user to one of two certificate pages based on a profile status, then closes itself.
 * onCreate inflates the layout, binds the view model's LiveData to informationObserver and starts
 * a load. The observer picks the next route and finishes. Null data or no network leave the status
 * layout showing an error whose retry button reruns loadData. Once data arrives the activity
 * closes, and its finish replaces the default exit transition.
 */
package com.dradenix.user.homepage

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.base.MJActivity
import com.dradenix.http.snsforum.entity.InformationResult
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.tool.DeviceTool
import com.dradenix.user.R
import com.dradenix.user.homepage.mode.InformationLiveViewModel
import kotlinx.android.synthetic.main.activity_certificate.*

/**
 * 根据认证状态跳转到认证结果页或选择认证页
 */
@Router(path = "user/certificateActivity")
class CertificateActivity : MJActivity() {
    private lateinit var liveViewModel: InformationLiveViewModel

    // Receives null both when the request failed and when the user is not logged in, since the
    // view model posts null in either case; any offical_status other than 0, 1 or 2 goes to the
    // choice page.
    private val informationObserver: Observer<InformationResult> = Observer {
        if (it?.personal_profile == null) {
            //数据错误
            mStatusLayout.showServerErrorView(retryListener)
        } else {
            val personalInfo = it.personal_profile
            when (personalInfo.offical_status) {
                0,
                1,
                2 -> {
                    MJRouter.getInstance().build("user/certificateResult").start(this)
                    finish()
                }
                else -> {
                    MJRouter.getInstance().build("user/choiceCertificate").start(this)
                    finish()
                }
            }
        }
    }

    private val retryListener = View.OnClickListener {
        loadData()
    }

    // Must run before loadData, which reads the lateinit liveViewModel and would throw if it were
    // unset; observing with this activity as owner ties the subscription to its lifecycle.
    private fun initData() {
        liveViewModel = ViewModelProviders.of(this).get(InformationLiveViewModel::class.java)
        liveViewModel.informationLiveData.observe(this, informationObserver)
    }

    private fun loadData() {
        if (DeviceTool.isConnected().not()) {
            //网络不可用
            mStatusLayout.showNetworkUnaviable(retryListener)
            return
        }
        mStatusLayout.showLoadingView()
        liveViewModel.loadInformationData()
    }

    override fun finish() {
        super.finish()
        // Passes the same animation resource for both enter and exit, applied right after
        // super.finish() so it affects this closing transition.
        overridePendingTransition(com.dradenix.newliveview.R.anim.empty_instead_time_0, com.dradenix.newliveview.R.anim.empty_instead_time_0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_certificate)
        initData()
        loadData()
    }
}

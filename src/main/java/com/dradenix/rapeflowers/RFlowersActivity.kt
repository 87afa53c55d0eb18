/*
 * Loads the rape flower page through RFlowersViewModel and shows its state in the mStateView
 * layout. onCreate registers this activity as observer of the model's LiveData, then calls
 * loadData. loadData checks the network before asking the model for mArea at mLat and mLon.
 * onChanged switches between error, empty and content views; on content it hands the page to
 * mAdapter and adds the title bar actions.
 */
package com.dradenix.rapeflowers

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newmember.MemberUtils
import com.dradenix.rapeflowers.viewmodel.RFlowersPageInfo
import com.dradenix.rapeflowers.viewmodel.RFlowersViewModel
import com.dradenix.router.MJRouter
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import moji.com.mjweatherservicebase.card.ModuleFeatureCustom

/** The rape flower page of the located or current city: map, spots nearby, areas and banner. */
@Router(path = "rapeflowers/info")
class RFlowersActivity : BaseHomePageActivity(), Observer<RFlowersPageInfo> {

    /**
     * Lazy, so the model is fetched from the provider on first use, after the activity exists.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(RFlowersViewModel::class.java) }

    override val featureCustom: ModuleFeatureCustom = object : ModuleFeatureCustom {
        override val shareTitle: String
            get() = getString(R.string.rflowers_title)
        override val graphicSharePath: String
            get() = FileTool.getFilesDir(this@RFlowersActivity, "share").absolutePath + "/picture_rflowers.png"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<MJTitleBar>(R.id.mTitleBar).setTitleText(R.string.rflowers_title)
        // Without an area nothing is observed or loaded, and the page keeps only its title.
        if (mArea == null) {
            return
        }
        viewModel.mLiveData.observe(this, this)
        loadData()
    }

    private fun loadData() {
        val stateView = findViewById<MJMultipleStatusLayout>(R.id.mStateView)
        if (!DeviceTool.isConnected()) {
            // With no network the retry runs loadData again, which checks the network anew.
            stateView.showNetworkUnaviable(View.OnClickListener { loadData() })
            return
        }
        stateView.showLoadingView()
        // The non-null assertion holds because onCreate returns early when mArea is null, before
        // any loadData call.
        viewModel.request(mArea!!, mLat, mLon)
    }

    private fun addTitleActions() {
        val titleBar = findViewById<MJTitleBar>(R.id.mTitleBar)
        // Subscribe at 0 and share at 1: the share picture hides both.
        if (titleBar.actionCount != 0) {
            return
        }
        titleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.subscribe_icon) {
            override fun performAction(view: View?) {
                MJRouter.getInstance().build("member/sublist")
                        .withInt("source", MemberUtils.SubType.TYPE_RAPEFLOWERS.ordinal)
                        .start()
            }
        })
        titleBar.addAction(object : MJTitleBar.ActionIcon(R.drawable.share_black) {
            override fun performAction(view: View?) {
                prepareShare()
            }
        })
    }

    override fun onChanged(pageInfo: RFlowersPageInfo?) {
        val stateView = findViewById<MJMultipleStatusLayout>(R.id.mStateView)
        // A null page or a failed one shows the server error view, whose retry reloads the page.
        if (pageInfo == null || pageInfo.isFailure) {
            stateView.showServerErrorView(View.OnClickListener { loadData() })
            return
        }
        if (pageInfo.isEmpty) {
            stateView.showEmptyView()
            return
        }
        // Actions are added only once content arrives, so the error and empty pages show no
        // subscribe or share icon.
        addTitleActions()
        stateView.showContentView()
        mAdapter.update(pageInfo)
    }
}

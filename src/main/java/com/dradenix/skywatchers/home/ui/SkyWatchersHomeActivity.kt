/*
 * Builds the sky watchers' home screen: a title bar, a status layout and a ViewPager whose adapter
 * gets one SkyWatchersPictureFragment and one title for each tab. The view model's
 * skyWatchersHomeData drives the screen, and each result either shows the error view or rebuilds
 * the pages from tab_list. Loading starts at the end of onCreate and again from the retry button.
 * Both paths show the loading view and then call locateAndLoadHomeData.
 */
package com.dradenix.skywatchers.home.ui

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.dradenix.base.MJActivity
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.newliveview.R
import com.dradenix.router.annotation.Router
import com.dradenix.skywatchers.home.adapter.PageFragmentAdapter
import com.dradenix.titlebar.MJTitleBar

/**
 * The sky watchers' home: the home of the place the phone is in, one page of pictures per tab.
 */
@Router(path = "skyWatchers/home")
class SkyWatchersHomeActivity : MJActivity() {
    private lateinit var statusLayout: MJMultipleStatusLayout
    private lateinit var pageAdapter: PageFragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sky_watchers_home)
        (findViewById<MJTitleBar>(R.id.title_layout)).setTitleText(R.string.sky_watchers)
        statusLayout = findViewById(R.id.status_layout)
        pageAdapter = PageFragmentAdapter(supportFragmentManager)
        val viewPager = findViewById<ViewPager>(R.id.vp_sky_watchers)
        viewPager.adapter = pageAdapter
        val viewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(application))
                .get(SkyWatchersHomeViewModel::class.java)
        viewModel.skyWatchersHomeData.observe(this, Observer { result ->
            val tabs = result?.tab_list
            // A null result, a result that is not OK, or a missing or empty tab list all go to the
            // error view, and its retry button loads again.
            if (result == null || !result.OK() || tabs.isNullOrEmpty()) {
                statusLayout.showErrorView()
                return@Observer
            }
            // Each good result rebuilds the pages, so the old pages and titles are cleared before
            // the new ones are added.
            pageAdapter.clear()
            for (tab in tabs) {
                pageAdapter.addFragment(SkyWatchersPictureFragment.newInstance(tab.id))
                // A tab without a name gets an empty title, so each fragment added still has a
                // title added with it.
                pageAdapter.addTitle(tab.name ?: "")
            }
            pageAdapter.notifyDataSetChanged()
            statusLayout.showContentView()
        })
        statusLayout.setOnRetryClickListener {
            statusLayout.showLoadingView()
            viewModel.locateAndLoadHomeData()
        }
        statusLayout.showLoadingView()
        viewModel.locateAndLoadHomeData()
    }
}

/*
 * Shows one city's snow record and its history in a list driven by SnowMoreViewModel's mLiveData,
 * which the activity observes itself. start passes the city id and name as extras, and onCreate
 * reads them, sets the title and starts the first load. Each SnowMoreInfo emitted picks the error,
 * empty or content view, and content goes to SnowMoreAdapter, whose scroll listener is attached to
 * the list. requestHistory asks for further history pages.
 */
package com.dradenix.snow

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJActivity
import com.dradenix.http.snow.bean.SnowMoreInfo
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.snow.adapter.SnowMoreAdapter
import com.dradenix.snow.viewmodel.SnowMoreViewModel
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool

/** A city's snow record with its whole history, page after page. */
class SnowMoreActivity : MJActivity(), Observer<SnowMoreInfo> {

    companion object {
        fun start(context: Context, cityId: Int, cityName: String) {
            val intent = Intent(context, SnowMoreActivity::class.java)
            intent.putExtra("city_id", cityId)
            intent.putExtra("city_name", cityName)
            // A context that is not an Activity has no task to start into, so the new-task flag is
            // needed.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var cityId = 0
    private val adapter by lazy { SnowMoreAdapter(this) }
    private val viewModel by lazy { ViewModelProviders.of(this).get(SnowMoreViewModel::class.java) }
    private lateinit var stateView: MJMultipleStatusLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snow_record)
        // Stays 0 when the activity is started without a city id.
        cityId = intent.getIntExtra("city_id", 0)
        findViewById<MJTitleBar>(R.id.mTitleBar).setTitleText(
                getString(R.string.snow_more_title, intent.getStringExtra("city_name") ?: ""))
        stateView = findViewById(R.id.mStateView)
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        list.adapter = adapter
        list.addOnScrollListener(adapter.getOnScrollListener())
        viewModel.mLiveData.observe(this, this)
        loadData()
    }

    private fun loadData() {
        // When offline, the network view's click runs loadData again, so the connection is checked
        // again before any request.
        if (!DeviceTool.isConnected()) {
            stateView.showNetworkUnaviable(View.OnClickListener { loadData() })
            return
        }
        stateView.showLoadingView()
        viewModel.request(cityId)
    }

    /** The next page of the history. */
    fun requestHistory() {
        // Uses the same cityId as the first load, so each page belongs to the same city.
        viewModel.requestHistory(cityId)
    }

    override fun onChanged(more: SnowMoreInfo?) {
        if (more == null || more.isFailure) {
            // A retry goes back through loadData, so the connection check and the loading view
            // come before the new request.
            stateView.showServerErrorView(View.OnClickListener { loadData() })
            return
        }
        if (more.isEmpty) {
            // An empty result shows its msg when it has one, and the default empty view otherwise.
            if (more.msg.isNullOrEmpty()) {
                stateView.showEmptyView()
            } else {
                stateView.showEmptyView(more.msg)
            }
            return
        }
        stateView.showContentView()
        adapter.update(more)
    }
}

/*
 * Shows the snow page for the located city, or for the current city when none is located, as one
 * list fed by SnowPageViewModel's mLiveData, which the activity observes. When neither city
 * exists, it shows the empty view and stops there: the list gets no adapter and nothing is
 * requested. loadData checks the connection, shows the loading view and requests by city id.
 * onChanged then picks the error, empty or content view and passes content to SnowInfoAdapter. The
 * map row sends share frames back through ShareCallback, and bottom reports where the list ends on
 * screen.
 */
package com.dradenix.snow

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.router.annotation.Router
import com.dradenix.snow.adapter.SnowInfoAdapter
import com.dradenix.snow.viewmodel.SnowPageInfo
import com.dradenix.snow.viewmodel.SnowPageViewModel
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool

/**
 * The snow record of the located or current city: today's depth and the recent days, the banner,
 * the snow depth map, the ranking of cities and the snow photo activity.
 */
@Router(path = "snow/info")
class SnowRecordActivity : MJActivity(), Observer<SnowPageInfo> {

    /** Receives the map's share frames, or null when the map can't give them. */
    interface ShareCallback {
        fun onBack(bitmaps: ArrayList<Bitmap>?)
    }

    private var area: AreaInfo? = null
    private val adapter by lazy { SnowInfoAdapter(this) }
    private val viewModel by lazy { ViewModelProviders.of(this).get(SnowPageViewModel::class.java) }
    private lateinit var stateView: MJMultipleStatusLayout
    /**
     * Holds mHolder's screen position as [x, y], filled when bottom first needs it.
     */
    private val holderLocation = intArrayOf(0, 0)

    /** The screen y of the bottom of the list, where labels count as shown. */
    val bottom: Int
        get() {
            // A y above 10 is treated as already measured and reused. Otherwise the view is
            // measured again, so a read taken before layout, when y is still 0, is not kept.
            if (holderLocation[1] > 10) {
                return holderLocation[1]
            }
            findViewById<View>(R.id.mHolder).getLocationOnScreen(holderLocation)
            return holderLocation[1]
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_snow_record)
        findViewById<MJTitleBar>(R.id.mTitleBar).setTitleText(R.string.snow_title)
        stateView = findViewById(R.id.mStateView)
        area = MJAreaManager.getLocationArea() ?: MJAreaManager.getCurrentArea()
        if (area == null) {
            stateView.showEmptyView()
            return
        }
        val list = findViewById<RecyclerView>(R.id.mRecyclerView)
        list.adapter = adapter
        list.addOnScrollListener(adapter.onScrollListener)
        viewModel.mLiveData.observe(this, this)
        loadData()
    }

    private fun loadData() {
        if (!DeviceTool.isConnected()) {
            stateView.showNetworkUnaviable(View.OnClickListener { loadData() })
            return
        }
        stateView.showLoadingView()
        // area cannot be null here, because onCreate returns before loadData when it is null; the
        // Int city id is widened to Long for the request.
        viewModel.request(area!!.cityId.toLong())
    }

    override fun onChanged(page: SnowPageInfo?) {
        if (page == null || page.isFailure) {
            // A null or failed page shows the server error view, and its click runs the whole load
            // again.
            stateView.showServerErrorView(View.OnClickListener { loadData() })
            return
        }
        if (page.isEmpty) {
            val msg = page.msg
            // An empty page shows its msg when it has one, and the default empty view otherwise.
            if (msg.isNullOrEmpty()) {
                stateView.showEmptyView()
            } else {
                stateView.showEmptyView(msg)
            }
            return
        }
        stateView.showContentView()
        adapter.update(page)
    }
}

/*
 * Lists ski spots page by page, either for a city or, when started with nearby false, for an area.
 * Requests go through SkiSpotViewModel, whose LiveData this activity observes. loadData clears the
 * list and asks for the first page; scrolling to the end calls requestMore, and onChanged appends
 * each page and decides where the next one comes from. The loading flag keeps one request in
 * flight. nextInner holds the side of the next page: true inside the city, false around it, null
 * when no pages are left.
 */
package com.dradenix.ski

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.account.data.AccountProvider
import com.dradenix.base.MJActivity
import com.dradenix.http.ski.SkiSpotResp
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.redleaves.adapter.SkiInfoNearAdapter
import com.dradenix.ski.viewmodel.SkiSpot
import com.dradenix.ski.viewmodel.SkiSpotViewModel
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.DeviceTool

/**
 * The ski resorts near a city (those inside it first, then those around it) or those of an area,
 * page after page as the list is scrolled to its end.
 */
class SkiSpotActivity : MJActivity(), Observer<SkiSpot> {

    companion object {
        fun start(context: Context, cityId: Long, areaName: String?, nearby: Boolean, lat: Double, lon: Double) {
            val intent = Intent(context, SkiSpotActivity::class.java)
            intent.putExtra("city_id", cityId)
            intent.putExtra("area_name", areaName)
            intent.putExtra("nearby", nearby)
            intent.putExtra("lat", lat)
            intent.putExtra("lon", lon)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private var cityId = 0L
    private var nearby = true
    private var loading = false
    /**
     * Starts at true, so the first page after loading comes from inside the city; onChanged
     * rewrites it after each page.
     */
    private var nextInner: Boolean? = true
    private val spots = ArrayList<SkiSpotResp.ListBean>()
    private val viewModel by lazy { ViewModelProviders.of(this).get(SkiSpotViewModel::class.java) }
    private lateinit var statusView: MJMultipleStatusLayout
    private lateinit var recyclerView: RecyclerView

    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = spots.size

        // Type 0 rows are spots; every other type shares the title layout.
        override fun getItemViewType(position: Int): Int = if (spots[position].type == 0) 0 else 1

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val layout = if (viewType == 0) R.layout.item_ski_spot else R.layout.item_ski_area_title
            return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val spot = spots[position]
            // The title layout's root is used as a TextView. Types 1 and 7 pick their own
            // headings, and any other non-zero type shows the around heading.
            when (spot.type) {
                0 -> SkiInfoNearAdapter.bindSpot(holder.itemView, spot)
                1 -> (holder.itemView as TextView).setText(R.string.ski_spot_inner)
                7 -> (holder.itemView as TextView).setText(R.string.ski_spot_none_inner)
                else -> (holder.itemView as TextView).setText(R.string.ski_spot_around)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ski_spot)
        cityId = intent.getLongExtra("city_id", 0L)
        nearby = intent.getBooleanExtra("nearby", true)
        val areaName = intent.getStringExtra("area_name")
        val titleBar = findViewById<MJTitleBar>(R.id.mTitleBar)
        // A null or empty area name gives the nearby title.
        titleBar.setTitleText(if (areaName.isNullOrEmpty()) getString(R.string.ski_spot_nearby) else areaName)
        statusView = findViewById(R.id.mStateView)
        recyclerView = findViewById(R.id.mRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val lm = recyclerView.layoutManager as LinearLayoutManager
                // Fires when scrolling stops with the last row visible; an empty list also
                // qualifies, since -1 >= 0 - 1.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lm.findLastVisibleItemPosition() >= adapter.itemCount - 1) {
                    requestMore()
                }
            }
        })
        viewModel.setVipState(AccountProvider.getInstance().isVip)
        // Missing coordinates reach the view model as -11111.0.
        viewModel.setCityInfo(intent.getDoubleExtra("lat", -11111.0), intent.getDoubleExtra("lon", -11111.0))
        viewModel.mLiveData.observe(this, this)
        loadData()
    }

    private fun loadData() {
        // Without a connection nothing is cleared, and the retry runs loadData again.
        if (!DeviceTool.isConnected()) {
            statusView.showNetworkUnaviable(View.OnClickListener { loadData() })
            return
        }
        spots.clear()
        adapter.notifyDataSetChanged()
        statusView.showLoadingView()
        loading = true
        // First page: inner is true and the last argument is true; requestMore passes false there.
        viewModel.request(nearby, cityId, true, true)
    }

    /** The next page: inside the city while it has more, then around it; null when there is none. */
    fun requestMore() {
        // Both guards are needed: null means no pages are left, and loading stops a second request
        // while one is out.
        val inner = nextInner ?: return
        if (loading) {
            return
        }
        loading = true
        viewModel.request(nearby, cityId, inner, false)
    }

    override fun onChanged(spot: SkiSpot?) {
        // Cleared on any answer, so a failure does not block later requests.
        loading = false
        if (spot == null || spot.isFailure) {
            // A failed answer, including one for a later page, shows the error view, whose retry
            // reloads from the first page.
            statusView.showServerErrorView(View.OnClickListener { loadData() })
            return
        }
        if (spot.isEmpty) {
            statusView.showEmptyView()
            return
        }
        statusView.showContentView()
        val page = spot.data
        // An intercepted answer, or one without data, ends paging but keeps the rows already
        // shown.
        if (spot.intercept || page == null) {
            nextInner = null
            return
        }
        spots.addAll(page.list)
        adapter.notifyDataSetChanged()
        // Example for a nearby city: an inner page with has_more 1 keeps true, the last inner page
        // switches to false, and an around page with has_more 0 gives null. For an area list
        // (nearby false), the first page without more ends paging.
        nextInner = when {
            page.has_more == 1 -> spot.isInner
            nearby && spot.isInner -> false
            else -> null
        }
    }
}

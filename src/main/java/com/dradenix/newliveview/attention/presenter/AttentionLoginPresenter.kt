/*
 * Drives an attention screen: a horizontal list of expert persons sits above a tab bar and view
 * pager, and the whole screen is wrapped in a pull-to-refresh layout. init binds the views and
 * listeners and must run before any method that reaches rootView. A swipe calls the owner's
 * onPullToRefresh lambda, then the page adapter's refresh, and the spinner runs until the owner
 * calls completeRefresh. Interest data arrives from outside through refreshInterestsData, and
 * follow changes are applied to it in place by attentionStateChanged. Two listener objects give
 * the selected tab a custom title view and paint the tab indicator as a rounded bar.
 */
package com.dradenix.newliveview.attention.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.ExpertPerson
import com.dradenix.newliveview.R
import com.dradenix.newliveview.attention.adapter.AttentionPageAdapter
import com.dradenix.newliveview.attention.view.AttentionRecyclerView
import com.dradenix.newliveview.home.adapter.ExpertPersonItemDecoration
import com.dradenix.newliveview.home.adapter.HomeExpertPersonAdapter
import com.dradenix.newliveview.rank.AttentionEvent
import com.dradenix.newliveview.rank.ui.RankActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.swiperefreshlayout.SwipeRefreshLayout
import com.dradenix.tablayout.TabLayout
import com.dradenix.tool.DeviceTool
import com.dradenix.viewpager.CeilViewPager

/**
 * context is used to build the horizontal layout manager, inflate tab views and start
 * RankActivity. onPullToRefresh runs before the page adapter refreshes on each swipe.
 */
class AttentionLoginPresenter(private val context: Context, manager: FragmentManager,
                              private val onPullToRefresh: () -> Unit) : MJPresenter<MJPresenter.ICallback>(null) {

    /**
     * Both adapters are created on first use, so init, loadData and the interest methods share one
     * instance of each.
     */
    private val pageAdapterLazy = lazy { AttentionPageAdapter(manager) }
    private val interestsAdapterLazy = lazy { HomeExpertPersonAdapter(context, 1) }
    private var inflater: LayoutInflater? = null
    private var refreshLayout: SwipeRefreshLayout? = null
    private var rootView: View? = null

    private fun getPageAdapter() = pageAdapterLazy.value
    private fun getInterestsAdapter() = interestsAdapterLazy.value

    /**
     * Views are looked up by id on each use rather than cached; only rootView and refreshLayout
     * are kept. refreshInterestsData dereferences rootView with !!, so it fails if called before
     * this method.
     */
    fun init(rootView: View) {
        this.rootView = rootView
        rootView.findViewById<AttentionRecyclerView>(R.id.recyclerView).addItemDecoration(ExpertPersonItemDecoration())
        rootView.findViewById<AttentionRecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        rootView.findViewById<AttentionRecyclerView>(R.id.recyclerView).adapter = getInterestsAdapter()
        rootView.findViewById<AttentionRecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENT_SD)
                }
            }
        })
        rootView.findViewById<CeilViewPager>(R.id.viewPager).setReduceHeight(DeviceTool.getStatusBarHeight() + DeviceTool.dp2px(138f))
        rootView.findViewById<CeilViewPager>(R.id.viewPager).adapter = getPageAdapter()
        rootView.findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(rootView.findViewById(R.id.viewPager))
        rootView.findViewById<TabLayout>(R.id.tabLayout).setRoundConnerIndicator(true)
        rootView.findViewById<TabLayout>(R.id.tabLayout).addOnTabSelectedListener(tabSelectedListener)
        rootView.findViewById<TabLayout>(R.id.tabLayout).setDrawIndicatorListener(drawIndicatorListener)

        refreshLayout = rootView.findViewById(R.id.viewRefreshLayout)
        refreshLayout!!.addSwipeRefreshController(rootView.findViewById(R.id.viewPager))
        // The owner's callback runs first, then the page adapter is asked to refresh; the spinner
        // keeps showing until completeRefresh is called.
        refreshLayout!!.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                onPullToRefresh()
                getPageAdapter().pullToRefresh()
            }
        })
        rootView.findViewById<TextView>(R.id.tvMore).setOnClickListener {
            val intent = Intent(context, RankActivity::class.java)
            // Opens the ranking screen with key_position set to 1 in the extras.
            val bundle = Bundle(3)
            bundle.putInt("key_position", 1)
            intent.putExtras(bundle)
            context.startActivity(intent)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_ATTENTION_TALENTMORE_CK)
        }
    }

    /**
     * Does nothing if init has not run, since refreshLayout is still null then.
     */
    fun completeRefresh() {
        refreshLayout?.onComplete()
    }

    /**
     * Notifies the page adapter, then triggers the same page refresh a swipe does, but without
     * calling onPullToRefresh.
     */
    fun loadData() {
        getPageAdapter().notifyDataSetChanged()
        getPageAdapter().pullToRefresh()
    }

    /**
     * Null or empty data hides the more button, the list and the divider but leaves the adapter's
     * old items in place. Otherwise all three views are shown and the adapter's items are replaced
     * with data.
     */
    fun refreshInterestsData(data: List<ExpertPerson>?) {
        if (data == null || data.isEmpty()) {
            rootView!!.findViewById<TextView>(R.id.tvMore).visibility = View.GONE
            rootView!!.findViewById<AttentionRecyclerView>(R.id.recyclerView).visibility = View.GONE
            rootView!!.findViewById<View>(R.id.vLine).visibility = View.GONE
            return
        }
        rootView!!.findViewById<TextView>(R.id.tvMore).visibility = View.VISIBLE
        rootView!!.findViewById<AttentionRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
        rootView!!.findViewById<View>(R.id.vLine).visibility = View.VISIBLE
        getInterestsAdapter().clearData()
        getInterestsAdapter().setData(data)
        getInterestsAdapter().notifyDataSetChanged()
    }

    fun clearInterestsData() {
        getInterestsAdapter().clearData()
    }

    /**
     * Updates is_concern on the first item whose sns_id matches the event id, redraws the whole
     * list and stops. If no item matches, nothing changes.
     */
    fun attentionStateChanged(attentionEvent: AttentionEvent) {
        for (expertPerson in getInterestsAdapter().getData()) {
            if (expertPerson.sns_id == attentionEvent.id) {
                expertPerson.is_concern = attentionEvent.isAttentioned
                getInterestsAdapter().notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Paints the tab indicator as a rounded bar of the indicator width, centred under the tab and
     * lifted indicatorMargin pixels above the bottom of the tab content.
     */
    private val drawIndicatorListener = object : TabLayout.DrawIndicatorListener {
        private val indicatorMargin = DeviceTool.dp2px(2.toFloat())
        private val indicatorColor = DeviceTool.getColorById(R.color.c_4294ea)
        // Created on the first draw and reused for every later draw.
        private var indicatorRect: RectF? = null

        override fun drawIndicator(canvas: Canvas?, indicatorLeft: Int, indicatorRight: Int, tabContentHeight: Int,
                                   indicatorHeight: Int, indicatorWidth: Int, indicatorPaint: Paint?) {
            var indicatorLeft = indicatorLeft
            var indicatorRight = indicatorRight
            // Center the indicator on the tab; without a width it collapses to zero
            if (indicatorWidth > 0) {
                // Example: left 100, right 200 and width 41 give center 150 and edges 130 and 170.
                // shr 1 halves with truncation, so an odd width loses one pixel.
                val center = (indicatorLeft + indicatorRight) / 2
                indicatorLeft = center - (indicatorWidth shr 1)
                indicatorRight = center + (indicatorWidth shr 1)
            } else {
                indicatorLeft = 0
                indicatorRight = 0
            }
            if (indicatorRect == null) {
                indicatorRect = RectF()
            }
            // The paint passed in is recoloured on every draw before it is used.
            indicatorPaint!!.color = indicatorColor
            // The indexed set fills left, top, right and bottom. With tabContentHeight 100, a
            // margin of 6 px and height 8, the bar spans y 86 to 94.
            indicatorRect!![indicatorLeft.toFloat(), (tabContentHeight - indicatorMargin - indicatorHeight).toFloat(), indicatorRight.toFloat()] = (tabContentHeight - indicatorMargin).toFloat()
            canvas!!.drawRoundRect(indicatorRect!!, 20f, 20f, indicatorPaint)
        }
    }

    /**
     * Only the selected tab carries a custom view. Selecting a tab inflates a fresh TextView
     * titled from live_attention_tab, and unselecting it removes that view.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {

        // Indexed by tab position, so the array needs an entry for every tab the pager produces.
        private val tabTitles: Array<String> = DeviceTool.getStringArray(R.array.live_attention_tab)

        override fun onTabSelected(tab: TabLayout.Tab) {
            // The inflater is created on the first selection and kept in the presenter's field for
            // later ones.
            if (inflater == null) {
                inflater = LayoutInflater.from(context)
            }
            // Inflating with a null parent means the layout params of the item's root element are
            // not applied.
            val itemView = inflater!!.inflate(R.layout.liveview_attention_tablayout_item, null) as TextView
            itemView.text = tabTitles[tab.position]
            tab.customView = itemView
        }

        override fun onTabUnselected(tab: TabLayout.Tab) {
            tab.customView = null
        }

        override fun onTabReselected(tab: TabLayout.Tab) {}

    }
}

/*
 * Shows a horizontal list of child-play products, plus "more" and "order" links that open in the
 * in-app browser. The presenter keeps the last holder it created, so the host can call
 * childPlayItemShow when the card becomes visible. From then on, each product that becomes fully
 * visible is reported exactly once, in order, as the user scrolls. Location values set through
 * setLatLon are handed to the product adapter on every bind. Call setLatLon before binding for the
 * adapter to receive them.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.mjkinsfolk.R
import com.dradenix.mjkinsfolk.model.KinsfolkXCH
import com.dradenix.mjkinsfolk.ui.KinsfolkHomeXCHAdapter
import com.dradenix.mjkinsfolk.utils.KinsfolkUtils
import com.dradenix.router.SecurityDialogActivity
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.webview.BrowserActivity

class HomeChildPlayPresenter(context: Context) : AbsKinsfolkHomePresenter<MJPresenter.ICallback, KinsfolkXCH>(context, null) {
    /**
     * Only the most recently created holder is kept, so childPlayItemShow reaches that one alone.
     */
    private var tipViewHolder: TipViewHolder? = null

    private var isLocation = false
    /**
     * These defaults reach the adapter until setLatLon replaces them.
     */
    private var lat: Double? = 0.0
    private var lon: Double? = 0.0
    fun childPlayItemShow() {
        tipViewHolder?.childPlayItemShow()
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView: View = mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_child_play, parent, false)
        tipViewHolder = TipViewHolder(itemView)
        return tipViewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as TipViewHolder).bind()
    }

    inner class TipViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {

        private val rvProduct: RecyclerView
        private var moreView: View
        private var orderView: View
        private val adapter by lazy {
            KinsfolkHomeXCHAdapter(mContext)
        }
        /**
         * Scroll reporting stays off until childPlayItemShow has run once, so scrolling before the
         * card is seen reports nothing.
         */
        private var childPlayShown: Boolean = false
        /**
         * Highest adapter position already reported. Starting at -1 means none has been reported,
         * so the first report sends "1".
         */
        private var shownCount: Int = -1
        private var layoutManager: LinearLayoutManager? = null

        init {
            rvProduct = itemView.findViewById(R.id.rvProduct)
            moreView = itemView.findViewById(R.id.vMore)
            orderView = itemView.findViewById(R.id.vOrder)
            layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
            rvProduct.layoutManager = layoutManager
            rvProduct.addItemDecoration(XCHItemDecoration())
            rvProduct.adapter = adapter
            moreView.setOnClickListener(this)
            orderView.setOnClickListener(this)
            rvProduct.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    if (childPlayShown && layoutManager != null) {
                        val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                        // Steps up one position at a time so no item is skipped or repeated. For
                        // example, with shownCount 0 and last fully visible item 3, this reports
                        // "2", "3", "4". A result of -1 (nothing fully visible) reports nothing.
                        while (shownCount < lastVisibleItem) {
                            shownCount++
                            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SPOT_SW, (shownCount + 1).toString())
                        }
                    }
                }
            })
        }

        /**
         * Needs mData to be set first. The adapter gets the current lat, lon and location flag
         * together with the list.
         */
        fun bind() {
            adapter.setData(mData!!.data, lat, lon, isLocation)
            adapter.notifyDataSetChanged()
        }

        /**
         * Reports the items already fully visible, then turns on reporting for later scrolls. If
         * the layout manager is missing, reporting stays off.
         */
        fun childPlayItemShow() {
            if (layoutManager != null) {
                val lastVisibleItem = layoutManager!!.findLastCompletelyVisibleItemPosition()
                while (shownCount < lastVisibleItem) {
                    shownCount++
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SPOT_SW, (shownCount + 1).toString())
                }
                childPlayShown = true
            }
        }

        override fun onClick(view: View?) {
            // Both links are handled only when Utils.canClick allows the click.
            if (Utils.canClick()) {
                if (view == moreView) {
                    openBrowse(mData?.moreUrl)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SPOTMORE_CK)
                } else if (view == orderView) {
                    openBrowse(mData?.orderUrl)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_SPOTORDER_CK)
                }
            }
        }
    }

    /**
     * Does nothing for a null or empty url. Otherwise it passes the url through
     * KinsfolkUtils.createKinsfolkUrl and sends the result as "target_url", with an empty title,
     * to BrowserActivity via SecurityDialogActivity.open.
     */
    fun openBrowse(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            val intent: Intent = Intent(mContext, BrowserActivity::class.java)
            val bundle = Bundle()
            val href: String =
                KinsfolkUtils.createKinsfolkUrl(url!!)
            bundle.putString("target_url", href)
            bundle.putString("title", "")
            intent.putExtras(bundle)
            SecurityDialogActivity.open(mContext, intent)
        }
    }

    /**
     * Gives the first product a 15dp left inset. Every product gets a 10dp right gap, so items sit
     * 10dp apart.
     */
    inner class XCHItemDecoration : RecyclerView.ItemDecoration() {
        private val startOffset = DeviceTool.dp2px(15f)
        private val endOffset = DeviceTool.dp2px(10f)

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // A view without an adapter position gets RecyclerView.NO_POSITION (-1) and falls to
            // the non-first branch.
            val position: Int = parent.getChildAdapterPosition(view)
            if (position == 0) {
                outRect.left = startOffset
                outRect.right = endOffset
            } else {
                outRect.left = 0
                outRect.right = endOffset
            }
        }
    }

    /**
     * Only stored here. The adapter sees these values on the next bind.
     */
    fun setLatLon(lat: Double?, lon: Double?, location: Boolean) {
        this.lat = lat
        this.lon = lon
        this.isLocation = location
    }
}

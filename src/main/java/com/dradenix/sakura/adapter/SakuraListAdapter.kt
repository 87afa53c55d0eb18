/*
 * Binds sakura spots to rows and adds one footer row after them, whose text follows footerStatus.
 * The spot list is read directly, so the caller changes it and then notifies. setStatus only
 * stores the status for the next bind, while refreshFooter also redraws the footer. A footer tap
 * counts only in status 2: it shows loading and asks the listener for the next page.
 */
package com.dradenix.sakura.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.sakura.entity.SakuraListContentInfo
import moji.com.mjweather.R

/**
 * Sakura spots, one row each, and a footer row whose status follows the paging: 1 loading,
 * 2 failed (a tap loads again), 3 more to come, 4 all loaded. The list is the caller's own, so the
 * caller notifies after changing it.
 */
class SakuraListAdapter(
    private val spots: List<SakuraListContentInfo>,
    private val showDistance: Boolean,
    private val showVariety: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface SakuraListClickListener {
        fun onClick(info: SakuraListContentInfo?)
    }

    interface SakuraLoadMoreClickListener {
        fun onLoadMoreClick()
    }

    /**
     * Starts at 3. Any value other than 1, 2 and 4 shows the same text as 3.
     */
    private var footerStatus = 3
    private var from = 0
    private var itemClickListener: SakuraListClickListener? = null
    private var loadMoreClickListener: SakuraLoadMoreClickListener? = null

    /** Where the list is shown, for the detail screen the rows open. */
    fun setFrom(from: Int) {
        this.from = from
    }

    fun getFrom(): Int = from

    fun setStatus(status: Int) {
        footerStatus = status
    }

    /** Sets the footer status and redraws the footer row alone. */
    fun refreshFooter(status: Int) {
        footerStatus = status
        // The footer is the last item: with 20 spots, itemCount is 21 and the footer sits at
        // position 20.
        notifyItemChanged(itemCount - 1)
    }

    fun setOnItemClickListener(listener: SakuraListClickListener) {
        itemClickListener = listener
    }

    fun setOnLoadMoreClickListener(listener: SakuraLoadMoreClickListener) {
        loadMoreClickListener = listener
    }

    /**
     * An empty list gives no rows at all, not even the footer.
     */
    override fun getItemCount(): Int = if (spots.isEmpty()) 0 else spots.size + 1

    override fun getItemViewType(position: Int): Int = if (position == spots.size) TYPE_FOOTER else TYPE_SPOT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_FOOTER) {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_sakura_list_footer, parent, false)) {}
        } else {
            object : RecyclerView.ViewHolder(inflater.inflate(R.layout.item_sakura_list, parent, false)) {}
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (getItemViewType(position) == TYPE_FOOTER) {
            val text = view.findViewById<TextView>(R.id.tv_sakura_footer)
            text.setText(
                when (footerStatus) {
                    1 -> R.string.sakura_list_loading
                    2 -> R.string.sakura_list_load_failed
                    4 -> R.string.sakura_list_no_more
                    else -> R.string.sakura_list_more
                }
            )
            view.setOnClickListener {
                // Footer rows are recycled, so the listener is set on each bind and checks the
                // status when tapped. Taps in the loading, more and end states do nothing.
                if (footerStatus == 2) {
                    refreshFooter(1)
                    loadMoreClickListener?.onLoadMoreClick()
                }
            }
            return
        }
        val info = spots[position]
        view.findViewById<TextView>(R.id.tv_sakura_name).text = info.spot_name
        view.findViewById<TextView>(R.id.tv_sakura_address).text = info.spot_address
        view.findViewById<TextView>(R.id.tv_sakura_state).text = info.nowSpotState
        val next = info.nextStateTime
        // The next-state line is blank unless nextStateTime has text. Otherwise it reads
        // nextSpotState, a space, then the time.
        view.findViewById<TextView>(R.id.tv_sakura_next).text =
            if (next.isNullOrEmpty()) "" else "${info.nextSpotState} $next"
        val distance = view.findViewById<TextView>(R.id.tv_sakura_distance)
        // Distance shows only when enabled and when diatance has text. The text is set either way
        // and stays hidden while the view is gone.
        distance.visibility = if (showDistance && !info.diatance.isNullOrEmpty()) View.VISIBLE else View.GONE
        distance.text = "${info.diatance}km"
        val variety = view.findViewById<TextView>(R.id.tv_sakura_variety)
        variety.visibility = if (showVariety && !info.spot_sakura_variety.isNullOrEmpty()) View.VISIBLE else View.GONE
        // The varieties are joined with single spaces.
        variety.text = info.spot_sakura_variety?.joinToString(" ")
        // The listener is read at tap time, so a listener set after binding still gets the click.
        view.setOnClickListener { itemClickListener?.onClick(info) }
    }

    companion object {
        private const val TYPE_SPOT = 0
        private const val TYPE_FOOTER = 1
    }
}

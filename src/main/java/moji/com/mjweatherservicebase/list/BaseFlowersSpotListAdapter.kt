/*
 * Flattens pages of spots into a list of rows plus one trailing footer that is not stored. update
 * appends each RFlowersSpot page. When the first around page lands, it adds one around header
 * before that page's spot rows, and it moves the paging state from the inner phase to the around
 * phase or to the end. The scroll listener asks the activity for the next page once the footer is
 * reached, and keeps the label in step with the first visible row. Call reset before a fresh load
 * so that old rows and paging flags are dropped.
 */
package moji.com.mjweatherservicebase.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.rapeflowers.RapeFlowersSpotResp
import moji.com.mjweatherservicebase.R

/**
 * The spots of a list page after page, with a footer. Near a place the spots inside the city come
 * first; once they run out the list goes on with the spots around it, under a row saying so. The
 * label above the list names the part at the top of the screen.
 */
abstract class BaseFlowersSpotListAdapter(private val activity: BaseFlowersSpotListActivity) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A row is either a spot, tagged with whether it came from the inside-city phase, or the
     * single around header.
     */
    private sealed class Row {
        class SpotRow(val spot: RapeFlowersSpotResp.Spot, val inner: Boolean) : Row()
        object AroundHeader : Row()
    }

    private val rows = ArrayList<Row>()
    private var labelView: TextView? = null
    private var isNearby = true
    /**
     * loadingInner picks the phase the next request asks for, hasMore says whether any page is
     * left, and loading marks a request in flight, which the footer shows.
     */
    private var loadingInner = true
    private var hasMore = true
    private var loading = false
    protected var isVip = false
        private set

    /** Opens a spot. */
    abstract fun onSpotClick(spot: RapeFlowersSpotResp.Spot)

    val onScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // Fires only when scrolling stops with the footer visible and no request in flight, so
            // each settle sends at most one request.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && hasMore && !loading &&
                lm.findLastVisibleItemPosition() >= itemCount - 1) {
                loading = true
                // Redraws the footer so it shows the loading text while the request runs.
                notifyItemChanged(itemCount - 1)
                activity.requestMore(loadingInner)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val lm = recyclerView.layoutManager as? LinearLayoutManager ?: return
            // getOrNull covers position -1 (no child laid out) and the footer index; both fall to
            // the around label.
            val row = rows.getOrNull(lm.findFirstVisibleItemPosition())
            val inner = when (row) {
                is Row.SpotRow -> row.inner
                else -> false
            }
            labelView?.setText(if (inner) R.string.flowers_spot_inner else R.string.flowers_spot_around)
        }
    }

    fun setLabelView(view: TextView) {
        labelView = view
    }

    fun setIsNearby(nearby: Boolean) {
        isNearby = nearby
    }

    /** Empties the list before a fresh load. */
    fun reset(vip: Boolean) {
        isVip = vip
        rows.clear()
        loadingInner = true
        hasMore = true
        loading = false
        notifyDataSetChanged()
    }

    fun update(page: RFlowersSpot) {
        loading = false
        val data = page.data
        // A failed later page or a missing body adds nothing. Clearing loading and redrawing lets
        // the footer offer more again, because hasMore is left as it was.
        if (page.intercept || data == null) {
            notifyDataSetChanged()
            return
        }
        val wasEmpty = rows.isEmpty()
        val inner = isNearby && page.isInner
        // The identity check keeps a single around header however many around pages arrive.
        if (isNearby && !page.isInner && rows.none { it === Row.AroundHeader }) {
            rows.add(Row.AroundHeader)
        }
        data.list?.forEach { rows.add(Row.SpotRow(it, inner)) }
        // Any has_more value other than 1 ends the current phase.
        if (data.has_more != 1) {
            // Inside the city done: the around part follows; otherwise the list is complete.
            if (isNearby && page.isInner) loadingInner = false else hasMore = false
        }
        // Sets the label only when the first page puts a spot at the top. If the first page is an
        // around page, the header comes first and the label is left to the scroll listener.
        if (wasEmpty && rows.firstOrNull() is Row.SpotRow) {
            labelView?.setText(if (inner) R.string.flowers_spot_inner else R.string.flowers_spot_around)
        }
        notifyDataSetChanged()
    }

    /**
     * One more than the rows, for the footer, so the count is 1 even when the list is empty.
     */
    override fun getItemCount(): Int = rows.size + 1

    override fun getItemViewType(position: Int): Int = when {
        position == rows.size -> TYPE_FOOTER
        rows[position] === Row.AroundHeader -> TYPE_HEADER
        else -> TYPE_SPOT
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layout = when (viewType) {
            TYPE_SPOT -> R.layout.item_flowers_spot
            else -> R.layout.item_flowers_spot_text
        }
        return object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        when (getItemViewType(position)) {
            TYPE_FOOTER -> view.findViewById<TextView>(R.id.tv_flowers_text).setText(
                when {
                    loading -> R.string.flowers_spot_loading
                    hasMore -> R.string.flowers_spot_more
                    else -> R.string.flowers_spot_no_more
                }
            )
            TYPE_HEADER -> view.findViewById<TextView>(R.id.tv_flowers_text).setText(R.string.flowers_spot_around)
            else -> {
                val spot = (rows[position] as Row.SpotRow).spot
                view.findViewById<TextView>(R.id.tv_flowers_name).text = spot.spot_name
                view.findViewById<TextView>(R.id.tv_flowers_address).text = spot.address
                view.findViewById<TextView>(R.id.tv_flowers_state).text = spot.state
                val distance = view.findViewById<TextView>(R.id.tv_flowers_distance)
                // The distance shows only in nearby mode and when the spot has one; the text is
                // set either way.
                distance.visibility = if (isNearby && !spot.distance.isNullOrEmpty()) View.VISIBLE else View.GONE
                distance.text = "${spot.distance}km"
                view.setOnClickListener { onSpotClick(spot) }
            }
        }
    }

    companion object {
        private const val TYPE_SPOT = 0
        private const val TYPE_HEADER = 1
        private const val TYPE_FOOTER = 2
    }
}

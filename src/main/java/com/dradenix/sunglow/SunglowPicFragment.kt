/*
 * Shows a two-column grid of sunglow pictures for the glow type, city and source passed to
 * newInstance through the arguments. onViewCreated starts the first load from those arguments.
 * loadData records the current city and drops answers that arrive for an older city. resetData
 * changes the city in the arguments, so a later view reloads it, and reloads at once when a view
 * exists. A praise event for a shown picture reloads the list while the old pictures stay visible.
 */
package com.dradenix.sunglow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJFragment
import com.dradenix.base.event.PraiseEvent
import com.dradenix.http.sunglow.GlowPictureList
import com.dradenix.http.sunglow.GlowPictureRequest
import com.dradenix.requestcore.MJBaseHttpCallback
import com.dradenix.requestcore.MJException
import com.dradenix.tool.ImageUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** The sunglow pictures of one city and glow type (1 morning, 2 evening), two a row. */
class SunglowPicFragment : MJFragment() {

    private val pictures = ArrayList<GlowPictureList.Picture>()
    private var list: RecyclerView? = null
    private var empty: TextView? = null
    /**
     * The city of the newest request; callbacks compare against it to discard stale answers.
     */
    private var cityId = 0L

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_sunglow_pic, container, false)
        empty = view.findViewById(R.id.sunglowPicEmpty)
        // A span count of 2 gives the two pictures per row.
        list = view.findViewById<RecyclerView>(R.id.sunglowPicList).apply {
            layoutManager = GridLayoutManager(context, 2)
            adapter = PictureAdapter()
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // arguments!! throws when the fragment was not created through newInstance.
        loadData(false, arguments!!.getLong(CITY_ID))
    }

    /** Loads the first page again for the city; a refresh keeps the shown pictures until the answer. */
    fun loadData(refresh: Boolean, cityId: Long) {
        this.cityId = cityId
        // A non-refresh load empties the grid at once, while a refresh leaves the old pictures
        // until the answer arrives.
        if (!refresh) {
            pictures.clear()
            list?.adapter?.notifyDataSetChanged()
        }
        val args = arguments!!
        GlowPictureRequest(args.getInt(TYPE), cityId, args.getInt(FROM), null)
            .execute(object : MJBaseHttpCallback<GlowPictureList>() {
                override fun onSuccess(result: GlowPictureList?) {
                    // The callback's cityId is the one this request was made for. For example,
                    // after loading city 5 and then city 7, the answer for 5 arrives while the
                    // field holds 7 and is ignored.
                    if (this@SunglowPicFragment.cityId != cityId) return
                    pictures.clear()
                    result?.picture_list?.let { pictures.addAll(it) }
                    show()
                }

                override fun onFailed(e: MJException?) {
                    // A failure keeps whatever is in the list: old pictures after a refresh, or an
                    // empty grid with the empty text after a non-refresh load.
                    if (this@SunglowPicFragment.cityId == cityId) show()
                }
            })
    }

    /** Points the tab at the city: its view, when made, loads the city's pictures afresh. */
    fun resetData(cityId: Int) {
        // Updating the arguments makes onViewCreated load this city when the view is created
        // again.
        arguments?.putLong(CITY_ID, cityId.toLong())
        // Without a view there is no list to fill, so the load waits for onViewCreated.
        if (view != null) loadData(false, cityId.toLong())
    }

    /**
     * This widens the Int city id to call the Long version.
     */
    fun loadData(refresh: Boolean, cityId: Int) = loadData(refresh, cityId.toLong())

    /** A picture of the list was praised elsewhere: the list is read again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshPraiseEvent(event: PraiseEvent) {
        // It reloads only when the praised id is among the shown pictures, and as a refresh, so
        // the grid does not blank.
        if (view != null && pictures.any { it.id == event.id }) loadData(true, cityId)
    }

    private fun show() {
        list?.adapter?.notifyDataSetChanged()
        // The empty text shows only when no picture is held.
        empty?.visibility = if (pictures.isEmpty()) View.VISIBLE else View.GONE
    }

    private inner class PictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The holder keeps no view references, so each bind looks up its views again.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_sunglow_pic, parent, false)) {}

        override fun getItemCount(): Int = pictures.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val picture = pictures[position]
            holder.itemView.findViewById<TextView>(R.id.sunglowPicNick).text = picture.nick
            ImageUtils.loadImage(holder.itemView.context, picture.url, holder.itemView.findViewById<ImageView>(R.id.sunglowPicImage))
        }
    }

    companion object {
        private const val TYPE = "type"
        private const val CITY_ID = "city_id"
        private const val FROM = "from"

        /** type 1 morning or 2 evening glow; from 1 the sunglow home page, 2 a city's picture page. */
        @JvmStatic
        fun newInstance(type: Int, cityId: Int, from: Int): SunglowPicFragment = newInstance(type, cityId.toLong(), from)

        /**
         * The Int overload delegates here, and loadData reads these three arguments back on every
         * request.
         */
        @JvmStatic
        fun newInstance(type: Int, cityId: Long, from: Int): SunglowPicFragment {
            val fragment = SunglowPicFragment()
            fragment.arguments = Bundle().apply {
                putInt(TYPE, type)
                putLong(CITY_ID, cityId)
                putInt(FROM, from)
            }
            return fragment
        }
    }
}

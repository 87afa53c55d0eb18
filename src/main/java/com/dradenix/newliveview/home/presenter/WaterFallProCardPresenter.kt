/*
 * Presents cards in a home waterfall list whose items are MultiMode entries, and each card opens a
 * page from its native_param when tapped. Items arrive through addData together with the adapter
 * position they occupy, and bindHolder turns an adapter position back into an index in mData
 * through positionMap before the holder fills its views. The presenter registers with EventBus
 * when constructed and needs onDestroy to unregister. While registered, a praise event raises the
 * matching item's praise count and passes that item's last bound adapter position to the callback
 * given at construction.
 */
package com.dradenix.newliveview.home.presenter

import android.content.Context
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.dradenix.base.MJPresenter
import com.dradenix.http.snsforum.entity.MultiMode
import com.dradenix.imageview.FourCornerImageView
import com.dradenix.newliveview.R
import com.dradenix.newliveview.base.moveKeys
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.newliveview.subject.EventSubjectPraise
import com.dradenix.open.OpenNewPage
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WaterFallProCardPresenter internal constructor(context: Context, private val notifyDataChangedBySubjectPraise: (position: Int) -> Unit) : AbsHomePresenter<MJPresenter.ICallback>(context, null) {
    /**
     * Items kept in the order they were added; the values in positionMap are indexes into this
     * list.
     */
    private val mData: ArrayList<MultiMode> by lazy { ArrayList<MultiMode>() }
    // adapter position -> index in mData
    private val positionMap = SparseIntArray()

    init {
        EventBus.getDefault().register(this)
    }

    override fun createHolder(inflater: LayoutInflater, parent: ViewGroup): WaterFallCardViewHolder {
        val itemView = inflater.inflate(R.layout.rv_item_home_water_fall_pro_card, parent, false)
        return WaterFallCardViewHolder(itemView)
    }

    /**
     * Reads native_param as JSON and returns propertys.subject_id. It returns -1 when the text is
     * empty or lacks the substring subject_id, so such items match only an event whose id is -1.
     */
    private fun getSubjectId(mode: MultiMode): Long {
        // The substring check runs before any parsing, so text that lacks the key is never parsed.
        if (!TextUtils.isEmpty(mode.native_param) && mode.native_param.contains("subject_id")) {
            val jsonObject = JsonParser().parse(mode.native_param) as JsonObject
            val innerJsonObject = jsonObject.getAsJsonObject("propertys")
            val subjectId = innerJsonObject.get("subject_id")
            return subjectId.asLong
        }
        return -1
    }

    /**
     * Appends the item and maps the adapter position to its index. For example, the third item
     * added at position 7 maps 7 to 2. Adding again at a position already mapped replaces the
     * mapping, but the earlier item stays in mData.
     */
    fun addData(data: MultiMode, adapterPosition: Int) {
        mData.add(data)
        positionMap.put(adapterPosition, mData.size - 1)
    }

    /**
     * Moves the stored adapter positions at or after [from] by [by] rows, when a row goes in or
     * out before them.
     */
    fun movePositions(from: Int, by: Int) = positionMap.moveKeys(from, by)

    /**
     * Both stores are emptied together so that no leftover position points past the end of mData.
     */
    fun clear() {
        mData.clear()
        positionMap.clear()
    }

    /**
     * SparseIntArray.get returns 0 for a position that was never added, so such a row binds the
     * first stored item.
     */
    fun bindHolder(_holder: RecyclerView.ViewHolder, position: Int) {
        val cardHolder = _holder as WaterFallCardViewHolder
        cardHolder.bind(position, positionMap.get(position))
    }

    fun getData(): ArrayList<MultiMode> = mData

    inner class WaterFallCardViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        init {
            // The tag is set in bind, so a tap reads the item last bound to this row. The
            // statistics event is sent only for positive ids.
            itemView.setOnClickListener { v ->
                val mode = v.tag as MultiMode
                OpenNewPage(mContext).jumpToNewPage(mode.native_param)
                if (mode.id > 0) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_NEWLIVEVIEW_DISCOVERY_WORLDPIC_CK, mode.id.toString())
                }
            }
        }

        fun bind(adapterPosition: Int, realPosition: Int) {
            val mode = mData[realPosition]
            // Stores the row on the item itself; subjectPraiseSuccess later passes this value to
            // the callback.
            mode.adapterPosition = adapterPosition
            itemView.findViewById<TextView>(R.id.mTitleView).text = mode.title
            // Both branches set all three visibilities because holders are reused. A positive
            // partici_num shows only the participation text; zero or less shows only the comment
            // and praise counts.
            if (mode.partici_num > 0) {
                itemView.findViewById<TextView>(R.id.tvDesc).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvComment).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvPraise).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvDesc).text = DeviceTool.getStringById(R.string.already_take_part_in, mode.partici_num)
            } else {
                itemView.findViewById<TextView>(R.id.tvDesc).visibility = View.GONE
                itemView.findViewById<TextView>(R.id.tvComment).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvPraise).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.tvComment).text = GlobalUtils.getPraiseNumberText(mode.comment_num)
                itemView.findViewById<TextView>(R.id.tvPraise).text = GlobalUtils.getPraiseNumberText(mode.praise_num)
            }
            ImageUtils.loadImage(mContext, mode.background_url, itemView.findViewById<FourCornerImageView>(R.id.mPicView), ImageUtils.getDefaultDrawableRes())
            ImageUtils.loadImage(mContext, mode.icon_url, itemView.findViewById<ImageView>(R.id.ivIcon))
            itemView.tag = mode
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
    }

    /**
     * Runs on the main thread and stops at the first item whose subject id equals the event's, so
     * only one card is updated even if several share the id. If no item matches, nothing happens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun subjectPraiseSuccess(event: EventSubjectPraise) {
        for (i in mData.indices) {
            val data = mData[i]
            if (getSubjectId(data) == event.subjectId) {
                data.praise_num++
                notifyDataChangedBySubjectPraise(data.adapterPosition)
                break
            }
        }
    }
}

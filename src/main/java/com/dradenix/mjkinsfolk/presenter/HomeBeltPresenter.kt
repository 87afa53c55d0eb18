/*
 * Shows one banner image for a single entrance entry and handles taps on it. The holding adapter
 * asks this presenter to create the holder, then to bind it. Binding loads the picture into the
 * image view. A tap runs the entry's jump and reports a click event. All data comes from the
 * presenter's mData, set through setData.
 */
package com.dradenix.mjkinsfolk.presenter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.MJPresenter
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.mjkinsfolk.R
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ImageUtils

class HomeBeltPresenter(context: Context) :
    AbsKinsfolkHomePresenter<MJPresenter.ICallback, MeServiceEntity.EntranceRegionResListBean.EntranceResListBean>(context, null) {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val itemView = mLayoutInflater.inflate(R.layout.kinsfolk_home_rv_item_belt, parent, false)
        return BeltViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder) {
        (holder as BeltViewHolder).bind()
    }

    inner class BeltViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.iv_belt)
        }

        fun bind() {
            // With no data, binding stops here, and the image and listener stay as they were.
            if (mData == null) return
            mData.let {
                ImageUtils.loadImage(mContext, it!!.picture_path, imageView)
                // The listener reads mData again when tapped, so a tap uses whatever data was set
                // last, not the data present at bind time.
                imageView.setOnClickListener { view ->
                    val linkType: Int = mData!!.link_type
                    val linkSubType: Int = mData!!.link_sub_type
                    EventJumpTool.processJump(linkType, linkSubType, mData!!.link_param)
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_CHILD_BANNER_CK)
                }
            }
        }
    }
}

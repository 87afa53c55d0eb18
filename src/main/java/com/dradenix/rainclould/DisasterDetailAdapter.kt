/*
 * Shows one disaster detail as a list: a header row with the region name, description and publish
 * time, then one image row per entry in cntPics. Row count, view type and binding all come from
 * the single stored result, so position 0 maps to the header and position n maps to cntPics[n -
 * 1]. setData only stores the result, so the caller must notify the adapter before any rows
 * appear.
 */
package com.dradenix.rainclould

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.rainclould.entity.DisasterDetailResult
import com.dradenix.imageview.RoundCornerImageView
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils

import java.text.SimpleDateFormat
import java.util.Locale

class DisasterDetailAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater by lazy { LayoutInflater.from(context) }

    private var data: DisasterDetailResult? = null

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_IMG = 1
    }

    /**
     * Without both the result and its briefMsg there are no rows. Otherwise there is one header
     * plus one row per picture, so three pictures give 4 rows.
     */
    override fun getItemCount(): Int {
        return if (data == null || data!!.briefMsg == null) {
            0
        } else {
            1 +
                    if (data!!.cntPics == null) {
                        0
                    } else {
                        data!!.cntPics.size
                    }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_IMG
    }

    /**
     * The casts hold because onCreateViewHolder picks the holder type from the same view type.
     * data is non-null here because getItemCount reports zero rows without it. For example,
     * position 2 binds cntPics[1].
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                val header = holder as HeaderViewHolder
                header.bind(data!!)
            }
            TYPE_IMG -> {
                val posterView = holder as ImageViewHeader
                posterView.bind(data!!.cntPics[position - 1])
            }
        }
    }

    /**
     * 创建item的布局
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val holder =
            if (viewType == TYPE_HEADER) {
                val view = inflater.inflate(R.layout.item_disaser_header, parent, false)
                HeaderViewHolder(view)
            } else {
                val view = inflater.inflate(R.layout.item_disaser_image, parent, false)
                ImageViewHeader(view)
            }
        return holder
    }

    /**
     * Does not notify the adapter; call notifyDataSetChanged after replacing the data.
     */
    fun setData(data: DisasterDetailResult) {
        this.data = data
    }

    inner class ImageViewHeader(view: View) : RecyclerView.ViewHolder(view) {
        private val poster: RoundCornerImageView
        /**
         * The image width is the screen width minus 15dp on each side, computed once per holder.
         * For a width of 1035px, the height below is 1035 * 140 / 345 = 420.
         */
        private val width: Int = DeviceTool.getScreenWidth() - DeviceTool.dp2px(15f) * 2
        // Poster keeps a 345:140 aspect ratio
        private val height: Int = (width * 140f / 345).toInt()

        init {
            poster = view.findViewById(R.id.iv_poster) as RoundCornerImageView
        }

        fun bind(url: String?) {
            ImageUtils.loadImage(
                context,
                url,
                poster,
                width,
                height,
                ImageUtils.getDefaultDrawableRes()
            )
        }
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvTitle: TextView = view.findViewById(R.id.tv_title) as TextView
        private val tvTime: TextView
        private val tvDesc: TextView

        init {
            tvTime = view.findViewById(R.id.tv_time) as TextView
            tvDesc = view.findViewById(R.id.tv_desc) as TextView
        }

        fun bind(data: DisasterDetailResult) {
            tvTitle.text = data.briefMsg.regionName
            tvDesc.text = data.cnt
            // Formats pubTime as year, month and day followed by 24-hour time, in the default
            // locale. A new formatter is built on every bind.
            val sdf = SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault())
            tvTime.text = sdf.format(data.briefMsg.pubTime)
        }
    }
}

/*
 * Shows a disaster notice as a list: row 0 is a header with the title, publish time and text, and
 * each later row shows one image URL from cntPics. setData only stores the result, so the caller
 * must notify the adapter before any rows appear, and the list stays empty until data is set. A
 * position maps to its image by subtracting one for the header, and getItemViewType uses the same
 * split to choose between the two holder types.
 */
package com.dradenix.rainclould

import android.content.Context
import android.graphics.Bitmap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.rainclould.entity.DisasterNoticeResult
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 灾害预警Adapter
 *
 */
class DisasteNoticeAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var noticeResult: DisasterNoticeResult? = null
    private val mInflater by lazy { LayoutInflater.from(context) }

    /**
     * Returns 0 while there is no data; otherwise it returns one header plus the images, where a
     * null cntPics counts as none. Example: 3 pictures give 4 rows, and position 2 binds
     * cntPics[1].
     */
    override fun getItemCount(): Int {
        return noticeResult?.data?.let {
            1 + (noticeResult?.data?.cntPics?.size ?: 0)
        } ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> (holder as HeaderViewHolder).bind(noticeResult!!)
            TYPE_IMG -> (holder as ImageViewHeader).bind(noticeResult!!.data.cntPics[position - 1])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder: RecyclerView.ViewHolder
        if (viewType == TYPE_HEADER) {
            // Inflated without a parent, so layout params from the XML root are not applied;
            // ImageViewHeader sets its own in init.
            val view = mInflater.inflate(R.layout.item_disaser_header, null)
            holder = HeaderViewHolder(view)
        } else {
            val view = mInflater.inflate(R.layout.item_disaser_image, null)
            holder = ImageViewHeader(view)
        }
        return holder
    }

    fun setData(data: DisasterNoticeResult) {
        this.noticeResult = data
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) TYPE_HEADER else TYPE_IMG
    }

    inner class HeaderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        private val tvTime = view.findViewById<TextView>(R.id.tv_time)
        private val tvDesc = view.findViewById<TextView>(R.id.tv_desc)

        fun bind(data: DisasterNoticeResult) {
            tvTitle.text = data.data.title
            tvDesc.text = data.data.cnt

            // Formats month and day without leading zeros and the time on a 24-hour clock, in the
            // device's default locale.
            val simpleDateFormat = SimpleDateFormat("M月d日 H：mm", Locale.getDefault())
            tvTime.text = simpleDateFormat.format(data.data.pubTime)

        }
    }

    inner class ImageViewHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The root of the image layout must itself be an ImageView, or this cast throws.
         */
        private val image = itemView as ImageView

        init {
            // Full width, 15dp margins on each side and 20dp above; the height follows the loaded
            // image.
            val params = ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT)
            params.leftMargin = DeviceTool.dp2px(15f)
            params.rightMargin = DeviceTool.dp2px(15f)
            params.topMargin = DeviceTool.dp2px(20f)
            image.layoutParams = params
        }

        fun bind(url: String) {
            val recDefaultBg = ImageUtils.getDefaultDrawableRes()

            Picasso.get().load(url)
                    .config(Bitmap.Config.RGB_565)
                    .error(recDefaultBg)
                    .into(image)
        }
    }

    companion object {
        const val TYPE_HEADER = 0
        const val TYPE_IMG = 1
    }
}

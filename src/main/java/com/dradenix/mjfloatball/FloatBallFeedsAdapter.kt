/*
 * Turns up to six waterfall pictures into cards that show an image, distance, place and time. The
 * last visible card also shows a "more" view. Each bind builds a ThumbPictureItem and appends it
 * to an internal list. A click on any card invokes the callback with the adapter's type rather
 * than the position, gated by Utils.canClick.
 */
package com.dradenix.mjfloatball

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.snsforum.entity.ThumbPictureItem
import com.dradenix.http.snsforum.entity.WaterFallPicture
import com.dradenix.mjweather.ipc.utils.DateUtils
import com.dradenix.tool.ImageUtils
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.item_float_detail_picture.view.*
import kotlin.math.min

class FloatBallFeedsAdapter(
    pictureList: List<WaterFallPicture>,
    private val type: Int,
    private val mOnImageItemCLick: Function1<Int, Unit>
) : RecyclerView.Adapter<FloatBallFeedsAdapter.PictureHorizontalHolder>() {
    private val pictures: List<WaterFallPicture> = pictureList
    /**
     * Appended to on each bind, so binding the same position again adds another entry.
     */
    private var thumbPictureItems: ArrayList<ThumbPictureItem?> = ArrayList<ThumbPictureItem?>()



    override fun getItemCount(): Int {
        // Caps the list at six cards: 10 pictures give 6 cards and 3 pictures give 3.
        return min(6, pictures.size)
    }

    override fun onBindViewHolder(
        holder: PictureHorizontalHolder,
        position: Int
    ) {
        // position is below itemCount, which never exceeds pictures.size, so this lookup stays in
        // range.
        val waterFallPicture: WaterFallPicture = pictures.get(position)
        holder.bindData(waterFallPicture, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): PictureHorizontalHolder {
        val pictureView = LayoutInflater.from(parent.context).inflate(R.layout.item_float_detail_picture, parent, false)
        return PictureHorizontalHolder(pictureView)
    }

    inner class PictureHorizontalHolder(val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bindData(
            picture: WaterFallPicture,
            position: Int
        ) {
            val thumbPictureItem = ThumbPictureItem()
            thumbPictureItem.id=picture.id
            thumbPictureItem.url=picture.path
            thumbPictureItem.height=picture.height
            thumbPictureItem.width=picture.width
            thumbPictureItems.add(thumbPictureItem)
            // The same default drawable is shown while loading and when loading fails.
            val placeHolder = ImageUtils.getDefaultDrawableRes()
            Picasso
                .get()
                .load(picture.path)
                .placeholder(placeHolder)
                .error(placeHolder)
                .into(itemView.itemPicture as ImageView)
            // The distance is shown as given, in meters: a distance of 350 shows "距离 350米".
            itemView.itemDistance.text = "距离 ${picture.distance}米"
            itemView.itemTitle.text = picture.location
            itemView.itemTime.text = DateUtils.formatTime(picture.create_time)
            // itemCount is the capped count, so with 10 pictures only position 5 shows "more", and
            // with 3 pictures only position 2. The else branch resets recycled holders to GONE.
            if (position == itemCount - 1) {
                itemView.mMoreView.visibility = View.VISIBLE
            } else {
                itemView.mMoreView.visibility = View.GONE
            }
        }

        init {
            // Set once when the holder is created. It passes type, not position, so every card in
            // this adapter reports the same value, and taps that Utils.canClick(500) rejects do
            // nothing.
            view.setOnClickListener {
                if (Utils.canClick(500)) {
                    mOnImageItemCLick.invoke(type)
                }
            }
        }
    }
}

/*
 * Binds one picture of a staggered waterfall grid. The holder looks up its child views once. Each
 * bind call resets the optional overlay views, sizes the cell from the thumbnail's aspect ratio,
 * fills the time, location and praise state, and loads the picture with Picasso. Clicks go to the
 * single listener passed in, which is attached to both the praise view and the root, and that
 * listener reads the tags set in bind. Because holders are recycled, every bind rewrites each
 * field it uses.
 */
package com.dradenix.rainbow.waterfall

import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dradenix.http.snsforum.entity.RainbowPicList
import com.dradenix.mjweather.ipc.utils.DateUtils
import com.dradenix.newliveview.base.utils.GlobalUtils
import com.dradenix.paraiseview.WaterFallPraiseView
import com.dradenix.rainbow.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ImageUtils
import com.squareup.picasso.Picasso

/**
 * 次元彩虹： 瀑布流
 */

class RainbowWaterfallViewHolder(item: View, private val listener: View.OnClickListener,
                                 private val mItemTextContentHeight: Float, private val mItemPaddingBottom: Float)
    : RecyclerView.ViewHolder(item) {

    private val ivWaterfallItem: ImageView = itemView.findViewById(R.id.iv_waterfall_item_new) as ImageView
    private val root: View = itemView.findViewById(R.id.root)
    val item: View
        get() = itemView

    private val tvAddress: TextView = itemView.findViewById(R.id.tv_address) as TextView
    var vPraise: WaterFallPraiseView = itemView.findViewById(R.id.view_praise) as WaterFallPraiseView
    private val tvTime: TextView = itemView.findViewById(R.id.tv_time) as TextView
    /**
     * These four lookups are nullable, so a layout without one of these views still works; bind
     * hides whichever ones exist.
     */
    private val rlLock: View? = itemView.findViewById(R.id.rl_lock)
    private val ivGlass: View? = itemView.findViewById(R.id.iv_glass)
    private val ivShade: View? = itemView.findViewById(R.id.iv_shade)
    private val flLottie: View? = itemView.findViewById(R.id.fl_lottie)

    /**
     * Sizes the item and its image to the picture's aspect ratio.
     */
    private fun setItemSize(view: View,
                            imgWidth: Int, imgHeight: Int) {

        // Reuses the view's existing staggered-grid params when present; otherwise it creates a
        // new object, and its MATCH_PARENT values are overwritten below.
        val params: StaggeredGridLayoutManager.LayoutParams
        if (view.layoutParams == null || view.layoutParams !is StaggeredGridLayoutManager.LayoutParams) {
            params = StaggeredGridLayoutManager.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT)
        } else {
            params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
        }
        //宽高为0 设置默认值
        var ratio = 1.0
        if (imgWidth != 0 && imgHeight != 0) {
            ratio = imgWidth.toDouble() / imgHeight.toDouble()
        }
        // The cell takes half the screen width, and the image takes that width minus the two
        // margins. Example: a 1080 screen with margins summing to 30 and a 400x200 thumbnail gives
        // ratio 2.0, realWidth 510 and realHeight 255.
        val width = DeviceTool.getScreenWidth() / 2
        val realWidth = width - GlobalUtils.mMarginBig - GlobalUtils.mMarginSmall

        val realHeight = Math.round(realWidth / ratio)
        params.width = width
        // Cell height is the image height plus the fixed text block and the bottom padding,
        // truncated to an Int; Math.round returns a Long, hence the toInt on the image height.
        val heightTotal = realHeight + mItemTextContentHeight + mItemPaddingBottom
        params.height = heightTotal.toInt()
        view.layoutParams = params
        val layoutParams: FrameLayout.LayoutParams
        if (ivWaterfallItem.layoutParams == null || ivWaterfallItem.layoutParams !is FrameLayout.LayoutParams) {
            layoutParams = FrameLayout.LayoutParams(
                    StaggeredGridLayoutManager.LayoutParams.MATCH_PARENT,
                    StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT)
        } else {
            layoutParams = ivWaterfallItem.layoutParams as FrameLayout.LayoutParams
        }
        layoutParams.width = realWidth
        layoutParams.height = realHeight.toInt()
        ivWaterfallItem.layoutParams = layoutParams


    }

    fun bind(picture: RainbowPicList.RainbowPic?, position: Int) {
        if (picture == null) return
        rlLock?.visibility = View.GONE
        ivGlass?.visibility = View.GONE
        ivShade?.visibility = View.GONE
        flLottie?.visibility = View.GONE

        setItemSize(itemView, picture.thumb_width, picture.thumb_height)

        tvAddress.maxLines = 1
        tvTime.visibility = View.VISIBLE
        // Shooting time takes precedence over upload time, and a value of zero or less counts as
        // missing. If both are missing, the label is cleared rather than left over from a previous
        // picture.
        when {
            picture.take_time > 0 -> tvTime.text = "${DateUtils.formatTime(picture.take_time)}${DeviceTool.getStringById(com.dradenix.newliveview.R.string.time_take_photo)}"
            picture.upload_time > 0 -> tvTime.text = "${DateUtils.formatTime(picture.upload_time)}${DeviceTool.getStringById(com.dradenix.newliveview.R.string.time_upload)}"
            else -> tvTime.text = ""
        }
        tvAddress.text = picture.location
        vPraise.praise(picture.is_praise)
        vPraise.setPraiseNum(picture.praise_num)
        // The praise view carries the whole picture as its tag, so the shared listener can tell
        // which item was praised.
        vPraise.tag = picture
        vPraise.setOnClickListener(listener)


        val drawableId = ImageUtils.getDefaultDrawableRes()
        // RGB_565 stores two bytes per pixel and no alpha; the same default drawable serves as
        // both placeholder and error image.
        Picasso.get().load(picture.path)
                .config(Bitmap.Config.RGB_565)
                .error(drawableId)
                .placeholder(drawableId)
                .into(ivWaterfallItem)

        // The root's plain tag holds the adapter position, and its id_tag slot holds the image
        // view, for the listener to read on a click.
        root.setOnClickListener(listener)
        root.tag = position
        root.setTag(com.dradenix.newliveview.R.id.id_tag, ivWaterfallItem)
        GlobalUtils.notifyPictureEvent(12)
    }
}

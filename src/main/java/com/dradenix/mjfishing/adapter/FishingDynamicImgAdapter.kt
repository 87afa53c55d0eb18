/*
 * Shows the image thumbnails of one outer list item in a RecyclerView. replaceData swaps in that
 * item's images and records the outer position. Tapping any thumbnail reports that outer position,
 * not the image index, through onItemClick. bindData sizes each thumbnail from the screen width: a
 * third-width square when there are several images, and one larger 4:3 image when there is only
 * one.
 */
package com.dradenix.mjfishing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.fishing.entity.FishlingDynamicList
import com.dradenix.imageview.RoundCornerImageView
import com.dradenix.mjfishing.R
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso

class FishingDynamicImgAdapter(private val context: Context, private val onItemClick: (Int) -> Unit) : RecyclerView.Adapter<FishingDynamicImgAdapter.FishingDynamicImgHolder>() {
    private val imgList: ArrayList<FishlingDynamicList.Img> = ArrayList()
    /**
     * Shared by all holders and set only by replaceData.
     */
    private var fatherPosition = 0

    override fun getItemCount(): Int {
        return imgList.size
    }

    /**
     * Replaces the whole list and refreshes every row, since no per-item change is tracked.
     */
    fun replaceData(list: List<FishlingDynamicList.Img>, position: Int) {
        fatherPosition = position
        if (imgList.isNotEmpty()) {
            imgList.clear()
        }
        this.imgList.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: FishingDynamicImgHolder, position: Int) {
        holder.bindData(imgList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FishingDynamicImgHolder {
        val inflate = LayoutInflater.from(context).inflate(R.layout.item_fishing_main_imglist, parent, false)
        return FishingDynamicImgHolder(inflate)
    }

    inner class FishingDynamicImgHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        private val ivFishingDynamic: RoundCornerImageView = itemView.findViewById(R.id.ivFishingDynamic)

        init {
            ivFishingDynamic.setOnClickListener(this)
        }

        fun bindData(img: FishlingDynamicList.Img) {
            val lp = ivFishingDynamic.layoutParams as LinearLayout.LayoutParams
            // The size comes from the screen width minus 66dp. For example, at 1080px wide and
            // density 3, 66dp is 198px, so each square is (1080-198)/3 = 294px. A single image is
            // 882*2/3 + 15 = 603px wide and 452px tall.
            if (imgList.size > 1) {
                val size = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(66f)) / 3
                // Layout params are reassigned only when the width differs, which avoids a new
                // layout request on every rebind.
                if (lp.width != size) {
                    lp.width = size
                    lp.height = size
                    ivFishingDynamic.layoutParams = lp
                }
            } else {
                val size = (DeviceTool.getScreenWidth() - DeviceTool.dp2px(66f)) * 2 / 3 + DeviceTool.dp2px(5f)
                if (lp.width != size) {
                    lp.width = size
                    lp.height = (lp.width * 0.75).toInt()
                    ivFishingDynamic.layoutParams = lp
                }
            }
            // bg_defult is shown while loading and also when the load fails.
            Picasso.get()
                    .load(img.path)
                    .error(R.drawable.bg_defult)
                    .placeholder(R.drawable.bg_defult)
                    .into(ivFishingDynamic)
        }

        override fun onClick(v: View?) {
            v ?: return
            // 点击间隔过短时不执行点击事件
            if (!Utils.canClick(300)) {
                return
            }
            when (v) {
                // Every image in this row reports the same fatherPosition.
                ivFishingDynamic -> onItemClick(fatherPosition)
            }
        }
    }
}

/*
 * Binds a fixed list of plus-panel entries into a grid and plays an entrance animation. On its
 * first bind, each item starts below its final spot and springs up, with a delay that grows with
 * its position. lastAnimatedPosition keeps an item from animating again while scrolling back.
 * mAnimationLocked is set when the first of these animations ends and stops any later ones. Clicks
 * go through the view holder, which passes the bound item and its adapter position to the supplied
 * callback.
 */
package com.dradenix.mjpluspanel

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.OvershootInterpolator
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjpluspanel.data.IPlusPanelItem
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateColor

class PlusPanelAdapter(
        private val mSpanCount: Int,
        private val mList: List<IPlusPanelItem>,
        private val mItemClickAction: (IPlusPanelItem, Int) -> Unit
) :
        RecyclerView.Adapter<PlusPanelAdapter.PanelItemViewHolder>() {

    private val translationDistance = AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x156).toFloat()
    private val itemHeight = AppDelegate.getAppContext().resources.getDimensionPixelSize(R.dimen.x112).toFloat()
    /**
     * Highest position animated so far; only larger positions animate, so each item plays at most
     * once.
     */
    private var lastAnimatedPosition = -1
    private var mAnimationLocked = false

    // 首次展示时各项按行从下方依次弹入，动画结束后不再播放
    private fun animateItem(holder: RecyclerView.ViewHolder, position: Int) {
        if (mAnimationLocked) return
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position
            holder.itemView.apply {
                // Integer division gives the row: with mSpanCount 4, positions 0–3 start
                // translationDistance + itemHeight down, positions 4–7 start translationDistance
                // down, and row 2 starts translationDistance − itemHeight down.
                translationY =
                        translationDistance + (1 - (position / mSpanCount)) * itemHeight
                animate().translationY(0f)
                        .setStartDelay((position + 1) * 50L)
                        .setDuration(500L)
                        .setInterpolator(OvershootInterpolator(1.9f))
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator?) {
                                super.onAnimationEnd(animation)
                                // Set by whichever item animation finishes first, after which
                                // newly bound items no longer animate.
                                mAnimationLocked = true
                            }
                        })
                        .start()
            }
        }
    }

    override fun getItemCount(): Int = mList.size

    override fun onBindViewHolder(holder: PanelItemViewHolder, position: Int) {
        val item = mList[position]
        holder.bind(item)
        animateItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PanelItemViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.plus_panel_item, parent, false)
        return PanelItemViewHolder(view)
    }

    inner class PanelItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
            View.OnClickListener {
        private var item: IPlusPanelItem? = null

        fun bind(data: IPlusPanelItem) {
            this.item = data

            data.loadIcon(itemView.findViewById<ImageView>(R.id.mIconView))
            itemView.findViewById<TextView>(R.id.mTextView).text = data.name
        }

        override fun onClick(v: View?) {
            if (!Utils.canClick()) return
            // item is null only before the first bind; adapterPosition is read at click time, so
            // it reflects the holder's current place in the list.
            item?.also { mItemClickAction.invoke(it, adapterPosition) }
        }

        /**
         * The listener and the state-based text color are set once per holder, not on every bind.
         */
        init {
            itemView.setOnClickListener(this)
            itemView.findViewById<TextView>(R.id.mTextView)
                    .setTextColor(MJStateColor.statusColor(DeviceTool.getColorById(R.color.plus_panel_text)))
        }
    }
}

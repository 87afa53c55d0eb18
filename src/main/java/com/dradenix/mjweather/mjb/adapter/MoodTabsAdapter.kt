/*
 * The adapter keeps its own copy of the moods and one selected position, both changed only through
 * setTabData and setTabChoose, and each change redraws every tab. The selected mood tab shows its
 * coloured icon and the others the black one. The add tab keeps the same icon and only changes its
 * selected state.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.utils.MoodUtil
import moji.com.mjweather.R

/**
 * The tab row of the mood page: tab 0 adds a new mood, tab n shows moods[n - 1]. A click chooses
 * the tab and hands its position to onTabClick.
 */
class MoodTabsAdapter(context: Context, private val onTabClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private val moods = ArrayList<MoodEntity>()
    /**
     * Counts adapter positions, not indexes into moods, and stays in 0..moods.size because
     * setTabChoose checks bounds and setTabData resets it to 0.
     */
    private var mCurrentPosition = 0

    fun getMCurrentPosition(): Int = mCurrentPosition

    /** New data starts again on the add tab. */
    fun setTabData(data: List<MoodEntity>?) {
        moods.clear()
        data?.let { moods.addAll(it) }
        mCurrentPosition = 0
        notifyDataSetChanged()
    }

    /** Positions past the last tab are ignored. */
    fun setTabChoose(position: Int) {
        // With 3 moods, itemCount is 4, so 0 to 3 are accepted and -1 or 4 change nothing.
        if (position < 0 || position >= itemCount) return
        mCurrentPosition = position
        // A full refresh rebinds both the old and the new selected tab, so each one's icon and
        // selected state match mCurrentPosition.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = moods.size + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        TabHolder(mInflater.inflate(R.layout.item_mood_tab, parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val icon = holder.itemView.findViewById<ImageView>(R.id.mIvMoodTab)
        if (position == 0) {
            icon.setImageResource(R.drawable.mjb_add_mood)
        } else {
            // Subtracting 1 skips the add tab: position 1 reads moods[0].
            val type = moods[position - 1].type
            icon.setImageResource(
                if (position == mCurrentPosition) MoodUtil.getMoodIconResByType(type)
                else MoodUtil.getMoodIconBlackResByType(type)
            )
        }
        holder.itemView.isSelected = position == mCurrentPosition
        holder.itemView.setOnClickListener {
            // The position is read when the tap happens, not when the tab was bound, since it may
            // have moved since then. NO_POSITION means the holder has no place in the current
            // data, and that tap is dropped.
            val pos = holder.adapterPosition
            if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
            setTabChoose(pos)
            onTabClick(pos)
        }
    }

    private class TabHolder(view: View) : RecyclerView.ViewHolder(view)
}

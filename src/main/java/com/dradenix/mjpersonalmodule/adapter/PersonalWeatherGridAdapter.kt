/*
 * Shows a flat list of grid items as cards in a RecyclerView. replaceData swaps the whole backing
 * list and triggers a full rebind, onCreateViewHolder inflates the same card layout for every
 * position, and the holder fills icon, texts, opacity and badge from one item. The holder keeps
 * the item it last bound, so a tap on the card opens that item's page and reports a click event.
 * Every position reports one constant view type, so holders from a shared pool can be reused by
 * any grid adapter.
 */
package com.dradenix.mjpersonalmodule.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.data.IPersonalGridItem
import com.dradenix.mjpersonalmodule.utils.FileUtil
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.Utils
import com.squareup.picasso.Picasso

class PersonalWeatherGridAdapter(private val inflater: LayoutInflater) : RecyclerView.Adapter<PersonalWeatherGridAdapter.PersonalWeatherGridItemHolder>() {

    /**
     * Owned by the adapter and changed only through replaceData.
     */
    private val items: MutableList<IPersonalGridItem>

    init {
        items = ArrayList()
    }

    /**
     * Returns null instead of throwing when the position is out of range; with 3 items, positions
     * -1 and 3 both give null.
     */
    fun getItem(position: Int): IPersonalGridItem? {
        return if (position < 0 || position >= itemCount) {
            null
        } else items[position]
    }

    override fun getItemCount(): Int {
        return items.size
    }


    /**
     * addAll copies the elements, so later changes to the caller's list do not reach this adapter.
     * A full notifyDataSetChanged rebinds every visible card.
     */
    fun replaceData(list: List<IPersonalGridItem>) {

        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PersonalWeatherGridItemHolder, position: Int) {
        holder.bindData(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PersonalWeatherGridItemHolder {
        val layout = R.layout.personal_weather_card_grid_item
        val view = inflater.inflate(layout, parent, false)
        return PersonalWeatherGridItemHolder(view)
    }

    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_INDEX
    }

    class PersonalWeatherGridItemHolder : RecyclerView.ViewHolder, View.OnClickListener {

        /**
         * Null until the first bind; onClick reads it at tap time, so a reused holder acts on its
         * current item.
         */
        private var boundItem: IPersonalGridItem? = null

        /**
         * The listener is set once per holder because holders are rebound, not recreated.
         */
        constructor(itemView: View) : super(itemView) {
            itemView.setOnClickListener(this)
        }

        fun bindData(data: IPersonalGridItem) {
            boundItem = data
            val placeHolderDrawable = FileUtil.getPlaceHolderDrawable()
            val iconUrl = data.iconUrl
            // On a blank URL, any pending Picasso load on this reused ImageView is cancelled
            // first, so an older item's icon cannot arrive later and replace the placeholder.
            if (iconUrl.isBlank()) {
                Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.mIconView))
                itemView.findViewById<ImageView>(R.id.mIconView).setImageDrawable(placeHolderDrawable)
            } else {
                Picasso.get()
                    .load(iconUrl)
                    .placeholder(placeHolderDrawable)
                    .error(placeHolderDrawable)
                    .into(itemView.findViewById<ImageView>(R.id.mIconView))
            }
            // With no title, the subtitle moves into the main text and the subtext is cleared, so
            // a reused card keeps no stale subtitle.
            if (data.title.isBlank()) {
                itemView.findViewById<TextView>(R.id.mTextView).text = data.subTitle
                itemView.findViewById<TextView>(R.id.mSubTextView).text = ""
            } else {
                itemView.findViewById<TextView>(R.id.mTextView).text = data.title
                itemView.findViewById<TextView>(R.id.mSubTextView).text = data.subTitle
            }
            // Both branches set alpha because holders are reused; out-of-season items are dimmed
            // to 30% opacity.
            if (data.isSeason) {
                itemView.alpha = 1f
            } else {
                itemView.alpha = 0.3f
            }

            // The badge shows only when all three hold: isLimit, showBadge, and the current
            // language is CN. INVISIBLE keeps the badge's space in the layout.
            if (data.isLimit && data.showBadge && ELanguage.CN == SettingCenter.getInstance().currentLanguage) {
                itemView.findViewById<TextView>(R.id.mBadgeView).visibility = View.VISIBLE
            } else {
                itemView.findViewById<TextView>(R.id.mBadgeView).visibility = View.INVISIBLE
            }
        }

        override fun onClick(v: View?) {
            // Returns early when Utils.canClick() is false, so neither the page nor the event
            // fires.
            if (!Utils.canClick()) return
            if (v != null) {
                boundItem?.openPage(v)
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEAREA_CK)
            }
        }

    }

    companion object {
        /**
         * Also used by the pager adapter to size its shared recycled view pool.
         */
        const val VIEW_TYPE_INDEX = 1
    }

}

/*
 * Lists zodiac fortune entries for an entrance screen and adds one extra row after them that opens
 * the zodiac screen with no sign chosen. The entries come from the constructor list or, when that
 * is null, from ZodiacDataManager. The type field chooses which entry layout is inflated and which
 * source string each holder gets for click logging, so it has to be set before rows are first
 * created.
 */
package com.dradenix.zodiac.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.zodiac.ZodiacListResp
import com.dradenix.zodiac.R
import com.dradenix.zodiac.entrance.ZodiacDataManager

class ZodiacEntranceAdapter(val context: Context, daily: List<ZodiacListResp.FortunesBean>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflaterLazy = lazy { LayoutInflater.from(context) }
    private val inflater by inflaterLazy

    private val items = mutableListOf<ZodiacListResp.FortunesBean>()
    /**
     * 1 and 2 select the "draw_lot_activity" and "daily_activity" layouts and sources; any other
     * value uses the default layout with an empty source.
     */
    var type = 0

    init {
        items.clear()
        val list = when (daily == null) {
            true -> ZodiacDataManager.instance().getList(null)
            else -> daily
        }
        if (list != null) {
            items.addAll(list)
        }


    }

    /**
     * An empty list shows no rows at all, not even the extra row; otherwise, for example, 4
     * entries give 5 rows.
     */
    override fun getItemCount(): Int {
        return when {
            items.isEmpty() -> 0
            else -> items.size + 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Only the last row gets type 1, the EmptyHolder. It has nothing to bind, so
            // onBindViewHolder handles entry holders only.
            position == itemCount - 1 -> 1
            else -> 0
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ZodiacEntranceHolder -> holder.bind(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var from: String
        return when (viewType) {
            0 -> {
                when (type) {
                    1 -> {
                        from = "draw_lot_activity"
                        val view = inflater.inflate(R.layout.layout_zodiac_item_entrance_dl, parent, false)
                        ZodiacEntranceHolder(view, from)
                    }

                    2 -> {
                        from = "daily_activity"
                        val view = inflater.inflate(R.layout.layout_zodiac_item_entrance_dd, parent, false)
                        ZodiacEntranceHolder(view, from)
                    }

                    else -> {
                        from = ""
                        val view = inflater.inflate(R.layout.layout_zodiac_item_entrance, parent, false)
                        ZodiacEntranceHolder(view, from)
                    }
                }

            }
            else -> {
                when (type) {
                    1 -> {
                        from = "draw_lot_activity"
                    }
                    2 -> {
                        from = "daily_activity"
                    }
                    else -> {
                        from = ""
                    }

                }
                val view = inflater.inflate(R.layout.zodiac_entrance_empty, parent, false)
                EmptyHolder(view, from)
            }
        }


    }
}

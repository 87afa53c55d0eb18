/*
 * Shows trend entries in a RecyclerView, optionally followed by one row showing a source text.
 * updateData replaces the entries and source, recounts the rows and redraws the list.
 * getItemViewType then picks the source type only at the position just past the entries, and the
 * create and bind methods turn that type into a holder filled from the shared items and source
 * fields.
 */
package com.dradenix.zodiac.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R

class Zodiac7Adapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * The inflater is built on first use, so fragment.context is read only when the first row is
     * created, not when the adapter is constructed.
     */
    private val inflaterLazy = lazy { LayoutInflater.from(fragment.context) }
    private val inflater by inflaterLazy

    private val items = mutableListOf<ZodiacResp.TrendsBean>()
    private var source = ""
    /**
     * Kept apart from items so that the optional source row can be counted; only updateData
     * assigns it.
     */
    private var itemCount = 0

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // The source row, when present, follows the items, so items fill positions 0 to
            // items.size - 1.
            position == items.size -> TYPE_SOURCE
            else -> TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ZodiacSourceHolder -> holder.update(source)
            is Zodiac7ItemHolder -> holder.update(items[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_SOURCE -> {
                val view = inflater.inflate(R.layout.layout_zodiac_source, parent, false)
                ZodiacSourceHolder(view)
            }
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.layout_zodiac7_item, parent, false)
                Zodiac7ItemHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.layout_zodiac_source, parent, false)
                ZodiacSourceHolder(view)
            }
        }


    }

    fun updateData(data: List<ZodiacResp.TrendsBean>, source: String) {
        items.clear()
        items.addAll(data)
        this.source = source
        // Example: 3 entries with a non-empty source give 4 rows, with position 3 as the source
        // row. An empty source gives 3 rows, so position 3 is never requested.
        itemCount = when (TextUtils.isEmpty(this.source)) {
            true -> items.size
            else -> items.size + 1
        }
        notifyDataSetChanged()
    }


    companion object {
        private const val TYPE_ITEM = 17
        private const val TYPE_SOURCE = 18
    }
}

/*
 * Lays out a fortune response as a header row, one row per fortune entry and, when the response
 * has a non-empty source, a final source row. updateData stores the response, sets hasSource and
 * the row count, then redraws. getItemViewType uses those two fields to put the header at 0 and
 * the source at the last position. Binding reads the stored response with !!, so no row may be
 * bound before updateData has run.
 */
package com.dradenix.zodiac.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.zodiac.ZodiacResp
import com.dradenix.zodiac.R

class ZodiacAdapter(private val fragment: Fragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflaterLazy = lazy { LayoutInflater.from(fragment.context) }
    private val inflater by inflaterLazy

    private var data: ZodiacResp? = null
    private var itemCount = 0
    private var hasSource = false

    override fun getItemCount(): Int {
        return itemCount
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // Fortune entries fill positions 1 to fortunes.size, which is why binding reads
            // fortunes[position - 1].
            position == 0 -> TYPE_HEADER
            position == itemCount - 1 && hasSource -> TYPE_SOURCE
            else -> TYPE_ITEM
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ZodiacHeaderHolder -> holder.update(data!!)
            is ZodiacItemHolder -> holder.update(data!!.fortunes[position - 1]!!, position)
            is ZodiacSourceHolder -> holder.update(data!!.source)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                val view = inflater.inflate(R.layout.layout_zodiac_header, parent, false)
                ZodiacHeaderHolder(view)
            }
            TYPE_SOURCE -> {
                val view = inflater.inflate(R.layout.layout_zodiac_source, parent, false)
                ZodiacSourceHolder(view)
            }
            TYPE_ITEM -> {
                val view = inflater.inflate(R.layout.layout_zodiac_item, parent, false)
                ZodiacItemHolder(view)
            }
            else -> {
                val view = inflater.inflate(R.layout.layout_zodiac_source, parent, false)
                ZodiacSourceHolder(view)
            }
        }


    }

    fun updateData(t: ZodiacResp) {
        data = t
        // Example: 5 fortunes with a source give 7 rows (header, 5 entries, source at 6), and 6
        // rows without a source. A null or empty fortunes list gives 0 rows, so not even the
        // header shows.
        itemCount = when {
            data?.fortunes != null && data!!.fortunes.isNotEmpty() -> {
                if (!TextUtils.isEmpty(t.source)) {
                    hasSource = true
                    t.fortunes.size + 2
                } else {
                    hasSource = false
                    t.fortunes.size + 1
                }
            }
            else -> 0
        }
        notifyDataSetChanged()
    }


    companion object {
        const val TYPE_HEADER = 14
        const val TYPE_ITEM = 17
        const val TYPE_SOURCE = 18
    }
}

/*
 * Adapts a WeatherDataViewAdapter to RecyclerView: every count, icon, text and click is delegated
 * to the wrapped realAdapter, and the list is empty while none is set. Each row is inflated with
 * this adapter as its click listener. Binding stores the row position in the view's tag, and
 * onClick reads that tag back to call realAdapter.onItemClick with the position and its item type.
 * The item type falls back to 0 whenever realAdapter is missing.
 */
package com.dradenix.mjuiview.weatherdataview

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.AutoResizeTextView
import com.dradenix.mjuiview.weatherdataview.adapter.WeatherDataViewAdapter
import com.dradenix.widget.R
import com.squareup.picasso.Picasso

class WeatherDataInnerAdapter(context: Context) : RecyclerView.Adapter<WeatherDataInnerAdapter.WeatherDataHolder>(), View.OnClickListener {
  private var context: Context = context
  private var realAdapter: WeatherDataViewAdapter? = null

  override fun getItemCount(): Int = realAdapter?.getSize() ?: 0

  override fun onClick(v: View?) {
    v?.let {
      // Only rows that bindData has tagged are forwarded; the tag holds the position as an Int.
      if (it.tag != null) {
        val position: Int = it.tag as Int
        realAdapter?.let {
          it.onItemClick(position, realAdapter?.getItemType(position) ?: 0)
        }
      }
    }
  }

  fun setRealAdapter(adapter: WeatherDataViewAdapter?) {
    realAdapter = adapter
    // A full refresh is needed because the new source may differ in both size and content.
    notifyDataSetChanged()
  }


  override fun onBindViewHolder(holder: WeatherDataHolder, position: Int) {
    holder.bindData(position)
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WeatherDataHolder {
    val view: View = LayoutInflater.from(context).inflate(R.layout.item_weather_data, parent, false)
    view.setOnClickListener(this)
    return WeatherDataHolder(view)
  }

  inner class WeatherDataHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindData(position: Int) {
      realAdapter?.let {
        // The icon type picks the source: 2 is a resource id (0 is skipped), 3 a bitmap, 4 a
        // drawable, and 5 a URL loaded by Picasso. Any other type leaves the icon as it is.
        val types: Int = it.getIconType(position, realAdapter?.getItemType(position) ?: 0)
        when (types) {
          2 -> {
            // A null from the source returns from bindData entirely, so the name, value, right
            // drawable and tag below are not set for this row.
            val iconRes = realAdapter?.getIconRes(position, realAdapter?.getItemType(position) ?: 0) ?: return
            if (iconRes != 0) {
              itemView.findViewById<ImageView>(R.id.weatherIcon).setImageResource(iconRes)
            }
          }
          3 -> {
            val b = realAdapter?.getIconBitmap(position, realAdapter?.getItemType(position) ?: 0) ?: return
            itemView.findViewById<ImageView>(R.id.weatherIcon).setImageBitmap(b)
          }
          4 -> {
            val d = realAdapter?.getIconDrawable(position, realAdapter?.getItemType(position) ?: 0) ?: return
            itemView.findViewById<ImageView>(R.id.weatherIcon).setImageDrawable(d)
          }
          5 -> {
            val url = realAdapter?.getIconUrl(position, realAdapter?.getItemType(position) ?: 0) ?: return
            Picasso.get().load(url).into(itemView.findViewById(R.id.weatherIcon) as ImageView)
          }
        }
      }

      // set title value
      realAdapter?.getName(position, realAdapter?.getItemType(position) ?: 0)?.let { name ->
        realAdapter?.getValue(position, realAdapter?.getItemType(position) ?: 0)?.let { value ->
          itemView.findViewById<TextView>(R.id.tvWeatherType).text = name
          // Reached only when both name and value are non-null; otherwise this row's texts and tag
          // keep their earlier content.
          itemView.findViewById<AutoResizeTextView>(R.id.tvWeatherTypeValue).text = value

          // set right value
          val valueRightDrawable = realAdapter?.getValueRightDrawable(position, realAdapter?.getItemType(position)
              ?: 0) ?: 0
          // 0 means there is no drawable, either from the source or because realAdapter is null.
          // It hides the view so a recycled row drops its old image.
          if (valueRightDrawable != 0) {
            itemView.findViewById<ImageView>(R.id.tvWeatherTypeValueDrawable).setImageDrawable(ContextCompat.getDrawable(context, valueRightDrawable))
            itemView.findViewById<ImageView>(R.id.tvWeatherTypeValueDrawable).visibility = View.VISIBLE
          } else {
            itemView.findViewById<ImageView>(R.id.tvWeatherTypeValueDrawable).visibility = View.GONE
          }

          // set onclick tag
          itemView.tag = position
        }
      }
    }
  }
}

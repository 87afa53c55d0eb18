/*
 * Shows a list of ICity items as checkable rows and keeps one selected position for the whole
 * list. setupData replaces the list and the selection, can report the item at that position
 * through mOnItemSelected, and then redraws every row. A row click moves the selection, redraws
 * the old and new rows and reports the clicked item. bind checks a row only when its adapter
 * position equals selectedPosition.
 */
package com.dradenix.mjcitypicker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.dradenix.mjcitypicker.R
import com.dradenix.mjcitypicker.data.ICity
import com.dradenix.tool.Utils

/**
 * 城市、地区选择器适配器
 */
class CityPickerAdapter<T : ICity>(
    val mOnItemSelected: (T) -> Unit
) : RecyclerView.Adapter<CityPickerAdapter<T>.CityItemViewHolder>() {
    /**
     * Stays null until setupData is called; getItemCount counts a null list as zero rows.
     */
    private var items: List<T>? = null

    override fun getItemCount(): Int = items?.size ?: 0

    /**
     * @param list 需要显示的数据
     * @param defaultPosition 默认选中的位置
     * @param notify 是否通知变更给外部
     */
    fun setupData(list: List<T>?, defaultPosition: Int, notify: Boolean = true) {
        items = list
        this.selectedPosition = defaultPosition
        if (notify) {
            // getOrNull means an out-of-range default, such as -1, reports nothing but is still
            // stored as the selection, so no row is checked.
            items?.getOrNull(defaultPosition)?.let {
                mOnItemSelected.invoke(it)
            }
        }
        notifyDataSetChanged()
    }


    override fun onBindViewHolder(holder: CityItemViewHolder, position: Int) {
        items?.let {
            holder.bind(it[position])
        }
    }

    /**
     * A value of -1 means nothing is selected.
     */
    private var selectedPosition: Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CityItemViewHolder {
        val inflate =
            LayoutInflater.from(parent.context).inflate(R.layout.city_picker_item_name, parent, false)

        return CityItemViewHolder(inflate)
    }

    inner class CityItemViewHolder(itemView: View) : ViewHolder(itemView), View.OnClickListener {
        private var item: T? = null

        init {
            itemView.setOnClickListener(this)
        }

        fun bind(item: T) {
            this.item = item
            // Rows are checked by position, not by item, so a recycled holder shows the state of
            // the slot it is bound to.
            val isSelected = selectedPosition == adapterPosition
            itemView.findViewById<CheckedTextView>(R.id.mNameView).isChecked = isSelected
            itemView.findViewById<CheckedTextView>(R.id.mNameView).text = item.name
        }

        override fun onClick(v: View?) {
            // When Utils.canClick() returns false, the click is ignored.
            if (!Utils.canClick()) {
                return
            }
            item?.let {
                // Checks this row at once, before it is bound again.
                itemView.findViewById<CheckedTextView>(R.id.mNameView).isChecked = true
                if (-1 != selectedPosition) {
                    // Rebinding the previous row clears its check.
                    notifyItemChanged(selectedPosition)
                }
                selectedPosition = adapterPosition
                if (-1 != selectedPosition) {
                    notifyItemChanged(selectedPosition)
                }
                mOnItemSelected(it)
            }
        }

    }

}

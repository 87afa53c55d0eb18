/*
 * Shows a list of menu strings in a RecyclerView and reports the index of a tapped row to the
 * onItemClick callback passed in at construction. replaceData swaps the whole list, notifying a
 * removal and then an insertion. Binding stores each row's position in the text view's tag, and
 * the click listener read that tag back.
 */
package com.dradenix.mjfishing.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.mjfishing.R

import kotlinx.android.synthetic.main.item_dialog_menu_select.view.*

class MenuSelectDialogAdapter(
    private val context: Context,
    private val onItemClick: (Int) -> Unit
) :
    RecyclerView.Adapter<MenuSelectDialogAdapter.MenuSelectDialogHolder>() {
    // Starts empty, so getItemCount returns 0 until replaceData is called.
    private var items: ArrayList<String>

    init {
        items = arrayListOf()
    }

    /*
    * 替换数据源
    * */
    fun replaceData(list: List<String>) {
        // The old size is read before clearing so the removal notice covers every old row; with 3
        // old rows this sends notifyItemRangeRemoved(0, 3).
        val size = items.size
        items.clear()
        notifyItemRangeRemoved(0, size)
        if (list.isNotEmpty()) {
            items.addAll(list)
            // The new rows are reported as inserted from 0 to the new size. An empty list only
            // sends the removal.
            notifyItemRangeInserted(0, items.size)
        }
    }


    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: MenuSelectDialogHolder, position: Int) {
        holder.bindData(items[position], position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuSelectDialogHolder {
        return MenuSelectDialogHolder(
            LayoutInflater.from(context).inflate(
                R.layout.item_dialog_menu_select,
                parent,
                false
            )
        )
    }

    inner class MenuSelectDialogHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnClickListener {
        //初始化数据
        fun bindData(str: String, position: Int) {
            itemView.tvMenu.text = str
            // The tag must be set on every bind, because onClick casts it back to Int to learn
            // which row was tapped.
            itemView.tvMenu.tag = position
        }

        override fun onClick(v: View?) {
            v?.run {
                when (v) {
                    itemView.tvMenu -> {
                        // The callback receives the row index, not the string, so the caller maps
                        // it to its own list.
                        onItemClick(itemView.tvMenu.tag as Int)
                    }
                }
            }
        }


        init {
            // The listener is attached once per holder and stays valid through recycling, since
            // the position comes from the tag.
            itemView.tvMenu.setOnClickListener(this)
        }
    }

}

/*
 * Shows one checkable row per LocalTravelIndex in an AdapterView and keeps each item's isChecked
 * in step with its checkbox. getView inflates a row only when no recycled view is given, caching
 * its widgets in a ViewHolder stored as the view's tag, then binds label and check state from the
 * item at that position. updateData replaces the list and triggers a redraw, and selections are
 * read back from the item objects themselves.
 */
package com.dradenix.mjtravel.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.LocalTravelIndex
import com.dradenix.mjtravel.common.TravelPackageHelper

class TripEditIndexAdapter(private var tripIndexList : List<LocalTravelIndex>) : BaseAdapter() {

    override fun getCount(): Int {
        return tripIndexList.size
    }

    override fun getItem(position: Int): Any {
        return tripIndexList[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are plain positions, so they shift whenever the list is replaced.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder: ViewHolder
        val resultView: View?
        if (convertView == null) {
            holder = ViewHolder()
            resultView = LayoutInflater.from(parent!!.context).inflate(R.layout.item_select_edit_list, parent, false)
            holder.editCheckBox = resultView.findViewById<View>(R.id.dragCheckbox) as CheckBox
            holder.editDragHandle = resultView.findViewById<View>(R.id.btnDragHandle) as ImageView
            resultView.tag = holder
        } else {
            resultView = convertView
            holder = resultView.tag as ViewHolder
        }
        holder.editCheckBox?.let {
            val currentIndex = tripIndexList[position]
            // The label is looked up by the item's id, with every full-width colon removed.
            it.text = TravelPackageHelper.getExponentDes(currentIndex.id).replace("：", "")
            // A recycled view still carries the listener of its previous row
            it.setOnCheckedChangeListener(null)
            it.isChecked = currentIndex.isChecked
            // The list is read when the box is toggled, so the state lands on the item at this
            // position in whichever list is held then.
            it.setOnCheckedChangeListener { _, checked ->
                tripIndexList[position].isChecked = checked
            }
        }
        return resultView!!
    }

    fun updateData(list: List<LocalTravelIndex>) {
        tripIndexList = list
        notifyDataSetChanged()
    }

    class ViewHolder {
        var editCheckBox: CheckBox? = null
        var editDragHandle: ImageView? = null
    }

}

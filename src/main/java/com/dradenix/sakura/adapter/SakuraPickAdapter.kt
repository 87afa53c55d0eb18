/*
 * Serves a fixed list of strings to a wheel picker. An index out of range gives an empty string,
 * and indexOf gives -1 for an item not in the list.
 */
package com.dradenix.sakura.adapter

import com.dradenix.pickerview.adapter.WheelAdapter

/** A wheel of the given texts. */
class SakuraPickAdapter(private val items: List<String>) : WheelAdapter<String> {

    override fun getItemsCount(): Int = items.size

    override fun getItem(index: Int): String = if (index in items.indices) items[index] else ""

    override fun indexOf(o: Any?): Int = items.indexOf(o)

    override fun getPickContentText(index: Int): String = getItem(index)
}

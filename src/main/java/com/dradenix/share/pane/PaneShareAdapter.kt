/*
 * Supplies share-channel entries to an adapter view. Each row is inflated or reused, then filled
 * with its ShareType's icon and name, and given the one click listener that every row shares. That
 * listener can tell rows apart only by the position tag set on each row.
 */
package com.dradenix.share.pane

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dradenix.share.R
import com.dradenix.share.view.SharePlatform

/**
 * The pane's channel entries; each view carries its position under R.id.capture_type.
 */
class PaneShareAdapter(
    private val shareTypes: List<SharePlatform.ShareType>,
    private val clickListener: View.OnClickListener
) : BaseAdapter() {

    override fun getCount(): Int = shareTypes.size

    override fun getItem(position: Int): SharePlatform.ShareType = shareTypes[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(R.layout.share_platform_item, parent, false)
        val item = getItem(position)
        (view.findViewById<View>(R.id.share_platform_icon) as ImageView).setImageResource(item.image)
        (view.findViewById<View>(R.id.share_platform_name) as TextView).text = item.name
        // The tag is set on every bind, reused rows included, so it always holds the row's current
        // position.
        view.setTag(R.id.capture_type, position)
        view.setOnClickListener(clickListener)
        return view
    }
}

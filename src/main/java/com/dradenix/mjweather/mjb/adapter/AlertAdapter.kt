/*
 * Shows a list of alerts in a RecyclerView, with one inflated row per alert. The adapter keeps the
 * list passed to its constructor and replaces its contents in place on setAlert, then redraws
 * every row. Each row builds an AlertInfo from the alert's icon level and type id, and that
 * decides the icon: a local resource, a file loaded through Picasso, or no image. The row then
 * fills in the title and the trimmed content.
 */
package com.dradenix.mjweather.mjb.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.base.AlertInfo
import com.dradenix.weatherprovider.data.AlertList
import com.squareup.picasso.Picasso
import java.io.File
import moji.com.mjweather.R

class AlertAdapter(context: Context, val alert: MutableList<AlertList.Alert>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mInflater: LayoutInflater = LayoutInflater.from(context)


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return AlertViewHolder(mInflater.inflate(R.layout.item_alert_detail, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as AlertViewHolder).bindData(alert[position])
    }

    override fun getItemCount(): Int {
        return alert.size
    }


    /**
     * Clears and refills the same list object given to the constructor, so a caller holding that
     * list sees the change too; notifyDataSetChanged then rebinds all rows.
     */
    fun setAlert(newAlert: List<AlertList.Alert>) {
        alert.clear()
        alert.addAll(newAlert)
        notifyDataSetChanged()
    }


    inner class AlertViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bindData(alert: AlertList.Alert) {
            // A non-numeric icon string falls back to level 0 instead of failing the bind, e.g.
            // "7" gives 7 while "" or "a" gives 0.
            val alertLevel = try {
                alert.mIcon.toInt()
            } catch (e: NumberFormatException) {
                0
            }
            val alertInfo = AlertInfo(alertLevel, alert.mAlertTypeId)
            if (alertInfo.mAlertNewIconIsLocal) {
                // Cancelling any pending Picasso load first stops an earlier file request for a
                // recycled row from later overwriting the local resource.
                Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.mIvItemAlertIcon))
                itemView.findViewById<ImageView>(R.id.mIvItemAlertIcon).setImageResource(alertInfo.mAlertNewIconLocalRes)
            } else if (!TextUtils.isEmpty(alertInfo.mAlertNewIconPath)) {
                Picasso.get().load(File(alertInfo.mAlertNewIconPath)).into(itemView.findViewById(R.id.mIvItemAlertIcon) as ImageView)
            } else {
                // Cancelling the request and clearing the drawable keeps a recycled row from still
                // showing the previous alert's icon.
                Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.mIvItemAlertIcon))
                itemView.findViewById<ImageView>(R.id.mIvItemAlertIcon).setImageDrawable(null)
            }
            val title = alert.mName
            itemView.findViewById<TextView>(R.id.mTvItemTitle).text = title
            alert.mContent.run {
                // Trims leading and trailing characters at or below a space, which covers
                // whitespace and control characters; empty content is shown as an empty string.
                val content = if (!TextUtils.isEmpty(alert.mContent)) alert.mContent.trim { it <= ' ' } else ""
                itemView.findViewById<TextView>(R.id.mTvItemContent).text = content
            }
        }
    }


}

/*
 * Fills the header row of a fishing-spot detail list from one FishingPlaceBean: cover photo, name,
 * address, optional distance, and two tap targets. The phone icon splits the stored numbers on ";"
 * and offers them in a MenuSelectDialog with a cancel entry appended; picking a number opens the
 * dialer. The navigation area lists the supported map apps found installed, plus cancel, and
 * passes the spot's latitude and longitude to MapUtil. Both menus treat the last index,
 * listData.size - 1, as cancel, so cancel must stay the final entry.
 */
package com.dradenix.mjfishing.adapter.holder

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dradenix.http.fishing.entity.FishingPlaceBean
import com.dradenix.mjfishing.R
import com.dradenix.mjfishing.dialog.MenuSelectDialog
import com.dradenix.mjfishing.utils.MapUtil
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.ToastTool
import com.squareup.picasso.Picasso

class FishingSpotDetailsHeadViewHolder(private val context: Context, itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    fun bindData(b: FishingPlaceBean?) {
        // Throws NullPointerException when bound with null, so callers must pass a bean; after
        // this line b is smart-cast to non-null.
        b!!
        // A photo loads only when the first URL is non-empty; an empty list or a blank first entry
        // shows the default drawable.
        if (b.photos != null && !b.photos.isNullOrEmpty() && !b.photos[0].isNullOrEmpty()) {
            val carbuilder = Picasso.get()
                .load(b.photos[0])
                .error(R.drawable.bg_defult)
                .placeholder(R.drawable.bg_defult)
            carbuilder.into(itemView.findViewById<ImageView>(R.id.ivFishingSpot))
        } else {
            // Holders are recycled, so a pending Picasso load from an earlier item is cancelled
            // before the default image is set.
            Picasso.get().cancelRequest(itemView.findViewById<ImageView>(R.id.ivFishingSpot))
            itemView.findViewById<ImageView>(R.id.ivFishingSpot).setImageResource(R.drawable.bg_defult)
        }
        itemView.findViewById<TextView>(R.id.tvFishingSpotName).text = b.name

        // An empty address falls back to the bean's current city name.
        if (b.address.isNullOrEmpty()) {
            itemView.findViewById<TextView>(R.id.tvFishingSpotAddress).text = b.mCurrentCityName
        } else {
            itemView.findViewById<TextView>(R.id.tvFishingSpotAddress).text = b.address
        }
        if (b.distance.isNullOrEmpty()) {
            // GONE frees the space; the else branch sets VISIBLE again because a recycled holder
            // may still be hidden.
            itemView.findViewById<TextView>(R.id.tvDistance).visibility = View.GONE
        } else {
            itemView.findViewById<TextView>(R.id.tvDistance).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvDistance).text = b.distance
        }
        if (!b.phone_num.isNullOrEmpty()) {
            itemView.findViewById<ImageView>(R.id.ivPhone).visibility = View.VISIBLE
            itemView.findViewById<ImageView>(R.id.ivPhone).setOnClickListener {
                EventManager.getInstance()
                    .notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACEDETAILPHONE_CK)
                val content = b.phone_num
                // For "123;456" the menu holds three rows: both numbers, then cancel at index 2.
                val contacts = content.split(";")
                if (contacts.isNotEmpty()) {
                    val listData = arrayListOf<String>()
                    listData.addAll(contacts)
                    listData.add("取消")
                    var menuSelectDialog = MenuSelectDialog(context)
                    menuSelectDialog.setData(listData)
                    menuSelectDialog.setOnPositiveCallback(object :
                        MenuSelectDialog.OnPositiveCallback {
                        override fun onClick(id: Int) {
                            // Skips cancel and empty segments, such as the one a trailing ";"
                            // leaves.
                            if (id != listData.size - 1 && !TextUtils.isEmpty(listData[id])) {
                                val intent = Intent(
                                    Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + listData[id])
                                )
                                // Starting an activity from a non-Activity context needs
                                // FLAG_ACTIVITY_NEW_TASK.
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                context.startActivity(intent)
                            }
                        }
                    })
                    menuSelectDialog.show()

                } else {
                    ToastTool.showToast("暂无联系方式")
                }
            }
        } else {
            itemView.findViewById<ImageView>(R.id.ivPhone).visibility = View.GONE
        }

        itemView.findViewById<RelativeLayout>(R.id.layoutNavigation).setOnClickListener {
            EventManager.getInstance()
                .notifEvent(EVENT_TAG2.MAIN_WEATHER_FISH_PLACEDETAILMAP_CK)
            val listData = arrayListOf<String>()
            // Apps are checked by package name, and the check order sets the menu order.
            if (MapUtil.checkMapAppsIsExist(context, "com.baidu.BaiduMap")) {
                listData.add("百度地图")
            }
            if (MapUtil.checkMapAppsIsExist(context, "com.autonavi.minimap")) {
                listData.add("高德地图")
            }
            listData.add("取消")
            // A size above 1 means at least one map app was found besides cancel.
            if (listData.size > 1) {
                var menuSelectDialog = MenuSelectDialog(context)
                menuSelectDialog.setData(listData)
                menuSelectDialog.setOnPositiveCallback(object :
                    MenuSelectDialog.OnPositiveCallback {
                    override fun onClick(id: Int) {
                        if (id != listData.size - 1) {
                            // The choice is matched by label text, so these strings must equal the
                            // labels added above.
                            if ("百度地图" == listData[id]) {
                                MapUtil.openBaidu(
                                    context,
                                    b.latitude,
                                    b.longitude
                                )
                            }
                            if ("高德地图" == listData[id]) {
                                MapUtil.openGaoDe(
                                    context,
                                    b.latitude,
                                    b.longitude
                                )
                            }
                        }
                    }
                })
                menuSelectDialog.show()

            } else {
                ToastTool.showToast("请安装地图")
            }
        }
    }
}

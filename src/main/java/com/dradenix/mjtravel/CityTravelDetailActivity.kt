/*
 * A screen that shows the detail of one travel mode, passed in the intent as a LocalTravelWay
 * under the key travelWay. If that extra is missing, onCreate finishes at once. Otherwise it fills
 * the title, score ring, background, icon and text fields from the object and from
 * TravelPackageHelper lookups keyed by its id and level. It then parses a JSON score table for the
 * mode into LocalTravelWayDetail rows and lists them in a vertical RecyclerView.
 */
package com.dradenix.mjtravel

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradenix.base.MJActivity
import com.dradenix.mjtravel.adapter.WayDetailAdapter
import com.dradenix.mjtravel.common.LocalTravelWay
import com.dradenix.mjtravel.common.LocalTravelWayDetail
import com.dradenix.mjtravel.common.RingProgressView
import com.dradenix.mjtravel.common.TravelPackageHelper
import com.dradenix.recyclerview.NearMomentRecyclerView
import com.dradenix.router.annotation.Router
import com.dradenix.titlebar.MJTitleBar

/**
 * 出行详情
 */
@Router(path = "trip/detail")
class CityTravelDetailActivity : MJActivity() {

    private val gson = Gson()
    private var travelWayDetails: ArrayList<LocalTravelWayDetail> = arrayListOf()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_local_trip_detail)
        // Without the parcelable there is nothing to show, so the activity closes and returns
        // before touching any view.
        val info = intent.getParcelableExtra<LocalTravelWay>("travelWay") ?: run {
            finish()
            return
        }

        // The full-width colon is stripped for the title and the influence-factor heading, while
        // tvTripMode keeps the unstripped text.
        val modeName = TravelPackageHelper.getLocalDes(
            info.id
        ).replace("：", "")

        findViewById<MJTitleBar>(R.id.tripDetailBar).setTitleText(modeName)
        findViewById<RingProgressView>(R.id.ringProgress).setScore(
            info.level, TravelPackageHelper.getLocalIconSmall(info.id)
        )
        findViewById<View>(R.id.detailBackground).setBackgroundResource(
            TravelPackageHelper.getTravelWayBackgroundColor(info.level)
        )
        findViewById<ImageView>(
            R.id.travelModeBG
        ).setImageResource(
            TravelPackageHelper.getLocalIconBig(
                info.id
            )
        )
        findViewById<TextView>(R.id.tvTripMode).text =
            TravelPackageHelper.getLocalDes(info.id) + info.desc
        findViewById<TextView>(R.id.tvTripDes).text = info.summary
        findViewById<TextView>(R.id.tvInfluenceFactorTitle).text = "根据下表计算" + modeName + "出行适宜度分数"
        val scoreStr =
            TravelPackageHelper.getScoreCalculate(info.id)
        // The TypeToken carries the generic element type, so Gson builds LocalTravelWayDetail
        // objects rather than maps.
        travelWayDetails =
            gson.fromJson<ArrayList<LocalTravelWayDetail>>(
                scoreStr,
                object : TypeToken<List<LocalTravelWayDetail>>() {}.type
            )
        val layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<NearMomentRecyclerView>(R.id.wayDetailRecycler).layoutManager = layoutManager
        val adapter = WayDetailAdapter(travelWayDetails)
        findViewById<NearMomentRecyclerView>(R.id.wayDetailRecycler).adapter = adapter
    }


}

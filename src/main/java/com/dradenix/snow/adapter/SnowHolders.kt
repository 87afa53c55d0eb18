package com.dradenix.snow.adapter

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.http.snow.bean.SnowActivity
import com.dradenix.http.snow.bean.SnowRecordInfo
import com.dradenix.share.EventJumpTool
import com.dradenix.snow.R
import com.dradenix.snow.SnowRecordActivity
import com.dradenix.snow.view.SnowCurveView
import com.dradenix.snow.viewmodel.SnowMapInfo
import com.squareup.picasso.Picasso
import java.util.Calendar

/** The operation banner of the snow page; a tap follows its link. */
class SnowBannerHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) {
        val image = itemView.findViewById<ImageView>(R.id.mBannerView)
        Picasso.get().load(banner.picture_path).into(image)
        image.setOnClickListener { EventJumpTool.processJump(banner.link_type, banner.link_sub_type, banner.link_param) }
    }
}

/** The snow depth map: a SnowMapFragment in the row, put there when the row is attached. */
class SnowMapHolder(view: View, private val activity: SnowRecordActivity) : RecyclerView.ViewHolder(view) {
    private val fragment = SnowMapFragment()

    fun update(map: SnowMapInfo?) {
        fragment.setData(map)
    }

    fun attach() {
        if (fragment.isAdded || activity.isFinishing) {
            return
        }
        activity.supportFragmentManager.beginTransaction()
                .replace(R.id.mMapContainer, fragment)
                .commitAllowingStateLoss()
    }

    fun getShareBitmap(callback: SnowRecordActivity.ShareCallback) {
        if (fragment.isAdded) {
            fragment.getShareBitmap(callback)
        } else {
            callback.onBack(null)
        }
    }
}

/** A snow photo activity: its name and its hottest pictures. */
class SnowActivityHolder(view: View) : RecyclerView.ViewHolder(view) {
    companion object {
        /** The views the holder binds. */
        val propertyRefs = intArrayOf(R.id.label, R.id.mPictureList)
    }

    fun update(activity: SnowActivity) {
        itemView.findViewById<TextView>(R.id.label).text = activity.name
        val pictures = itemView.findViewById<LinearLayout>(R.id.mPictureList)
        pictures.removeAllViews()
        for (picture in activity.picture_list.take(3)) {
            val image = ImageView(itemView.context)
            image.layoutParams = LinearLayout.LayoutParams(0, itemView.resources.getDimensionPixelSize(R.dimen.snow_activity_picture), 1f)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            pictures.addView(image)
            Picasso.get().load(picture.path).into(image)
        }
    }
}

/** A picture row of the feed. */
class FeedHolder(view: View) : RecyclerView.ViewHolder(view) {
    var feedPosition = -1
        private set

    fun update(position: Int) {
        feedPosition = position
    }
}

/** A label row; in the history list it names the year that starts there. */
class EmptyHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(bean: SnowRecordInfo.HistoriesBean) {
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = bean.pb_time
        (itemView.findViewById<TextView>(R.id.label)).text = calendar.get(Calendar.YEAR).toString()
    }
}

/** A city of the snow ranking: its place, name and depth. */
class RankItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(bean: SnowRecordInfo.RanksBean, position: Int, hasLocal: Boolean) {
        // With the user's city at position 0, the ranking starts at position 1.
        val place = if (hasLocal) position else position + 1
        itemView.findViewById<TextView>(R.id.mRankView).text = place.toString()
        itemView.findViewById<TextView>(R.id.mCityView).text = bean.city_name
        itemView.findViewById<TextView>(R.id.mDeepView).text = itemView.context.getString(R.string.snow_deep_detail, SnowCurveView.fmt(bean.snow_depth))
    }
}

/** The user's city in the snow ranking, with its own place. */
class RankLocalItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    fun update(bean: SnowRecordInfo.RanksBean) {
        itemView.findViewById<TextView>(R.id.mRankView).text = bean.rank.toString()
        itemView.findViewById<TextView>(R.id.mCityView).text = bean.city_name
        itemView.findViewById<TextView>(R.id.mDeepView).text = itemView.context.getString(R.string.snow_deep_detail, SnowCurveView.fmt(bean.snow_depth))
    }
}

/** Shows the rest of the ranking, or folds it again. */
class RankMoreHolder(view: View, private val adapter: SnowRankAdapter) : RecyclerView.ViewHolder(view) {
    init {
        view.setOnClickListener {
            adapter.updateCount()
        }
    }
}

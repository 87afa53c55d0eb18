/*
 * Builds a home screen list from one parent-child record by keeping an ordered list of view-type
 * codes, one per row, and handing each row's data to a presenter for that type. setData rebuilds
 * the list and fills the presenters, and the create and bind callbacks look up a position's type
 * and delegate to the matching presenter. setWeather and setBannerInfo only store values that the
 * next setData reads, so they must be called before it for their rows to appear. addFeedData
 * appends more feed rows in front of the footer, continuing the feed numbering already held by the
 * feed presenter.
 */
package com.dradenix.mjkinsfolk.ui

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.dradenix.http.me.MeServiceEntity
import com.dradenix.mjkinsfolk.model.KinsfolkXCH
import com.dradenix.mjkinsfolk.presenter.HomeBeltPresenter
import com.dradenix.mjkinsfolk.presenter.HomeChildPlayPresenter
import com.dradenix.mjkinsfolk.presenter.HomeFeedPresenter
import com.dradenix.mjkinsfolk.presenter.HomeFeedTitlePresenter
import com.dradenix.mjkinsfolk.presenter.HomeFooterPresenter
import com.dradenix.mjkinsfolk.presenter.HomeHeaderPresenter
import com.dradenix.mjkinsfolk.presenter.HomeTipPresenter
import com.dradenix.mjkinsfolk.presenter.HomeWeatherPresenter
import com.dradenix.mjkinsfolk.presenter.HomeWriteInfoPresenter
import com.dradenix.mpc.parent.child.vo.pb.MojiParentChild
import com.dradenix.weatherprovider.data.Weather

class KinsfolkHomeAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Row type codes stored in itemTypes; the on-screen order of rows is fixed by setData, not by
     * these numbers.
     */
    companion object {
        const val TYPE_HEADER = 0;
        const val TYPE_WEATHER = 1;
        const val TYPE_TRIP_TIP = 2;
        const val TYPE_WRITE_INFO = 3;
        const val TYPE_FEED = 4;
        const val TYPE_BELT = 5;
        const val TYPE_FOOTER = 6;
        const val TYPE_DRESS_TIP = 7;
        const val TYPE_FEED_TITLE = 8;
        const val TYPE_CHILD_PLAY = 9;
    }

    private var banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean? = null

    private val mHomeHeaderPresenter by lazy {
        HomeHeaderPresenter(context)
    }

    private val mHomeWeatherPresenter by lazy {
        HomeWeatherPresenter(context)
    }

    /**
     * Trip tips and dress tips use two separate HomeTipPresenter instances, so each keeps its own
     * data.
     */
    private val mHomeTripTipPresenter by lazy {
        HomeTipPresenter(context)

    }

    private val mHomeDressTipPresenter by lazy {
        HomeTipPresenter(context)
    }

    private val mHomeFeedPresenter by lazy {
        HomeFeedPresenter(context)
    }

    private val mHomeBeltPresenter by lazy {
        HomeBeltPresenter(context)

    }

    private val mHomeFooterPresenter by lazy {
        HomeFooterPresenter(context)
    }

    private val mHomeWriteInfoPresenter by lazy {
        HomeWriteInfoPresenter(context)

    }

    private val mHomeFeedTitlePresenter by lazy {
        HomeFeedTitlePresenter(context)

    }

    private val mHomeChildPlayPresenter by lazy {
        HomeChildPlayPresenter(context)
    }

    /**
     * Entry i is the view type of adapter position i; getItemCount and getItemViewType read it
     * directly, so every change must keep the footer as the last entry.
     */
    private val itemTypes: ArrayList<Int> by lazy {
        ArrayList<Int>()
    }
    /**
     * Held until the next setData; only a non-null value adds a weather row.
     */
    private var weather: Weather? = null

    /**
     * Any code not listed, including TYPE_FOOTER, gets a footer holder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_HEADER -> {
                mHomeHeaderPresenter.onCreateViewHolder(parent)
            }
            TYPE_WEATHER -> {
                mHomeWeatherPresenter.onCreateViewHolder(parent)
            }
            TYPE_TRIP_TIP -> {
                mHomeTripTipPresenter.onCreateViewHolder(parent)
            }
            TYPE_DRESS_TIP -> {
                mHomeDressTipPresenter.onCreateViewHolder(parent)
            }
            TYPE_WRITE_INFO -> {
                mHomeWriteInfoPresenter.onCreateViewHolder(parent)
            }
            TYPE_FEED -> {
                mHomeFeedPresenter.onCreateViewHolder(parent)
            }

            TYPE_FEED_TITLE -> {
                mHomeFeedTitlePresenter.onCreateViewHolder(parent)
            }

            TYPE_BELT -> {
                mHomeBeltPresenter.onCreateViewHolder(parent)
            }

            TYPE_CHILD_PLAY -> {
                mHomeChildPlayPresenter.onCreateViewHolder(parent)
            }
            else -> {
                mHomeFooterPresenter.onCreateViewHolder(parent)
            }
        }
    }

    override fun getItemCount() = itemTypes.size

    /**
     * False before the first setData; afterwards always true, since setData adds at least a header
     * and a footer.
     */
    fun hasData() = itemCount > 0

    override fun getItemViewType(position: Int): Int {
        return itemTypes[position]
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_HEADER -> {
                mHomeHeaderPresenter.onBindViewHolder(holder)
            }
            TYPE_WEATHER -> {
                mHomeWeatherPresenter.onBindViewHolder(holder)
            }
            TYPE_TRIP_TIP -> {
                mHomeTripTipPresenter.onBindViewHolder(holder)
            }
            TYPE_DRESS_TIP -> {
                mHomeDressTipPresenter.onBindViewHolder(holder)
            }
            TYPE_WRITE_INFO -> {
                mHomeWriteInfoPresenter.onBindViewHolder(holder)
            }
            TYPE_FEED -> {
                // Feed rows also pass the adapter position, matching the position given to addData
                // when the row was added.
                mHomeFeedPresenter.onBindViewHolder(holder, position)
            }

            TYPE_FEED_TITLE -> {
                mHomeFeedTitlePresenter.onBindViewHolder(holder)
            }

            TYPE_BELT -> {
                mHomeBeltPresenter.onBindViewHolder(holder)
            }

            TYPE_CHILD_PLAY -> {
                mHomeChildPlayPresenter.onBindViewHolder(holder)
            }

            else -> {
                mHomeFooterPresenter.onBindViewHolder(holder)
            }
        }
    }

    /**
     * Treats the baby info as empty when there is no baby, or when icon and nick are both empty,
     * birthStamp is 0 and sex is 0 or -1; for example, sex 1 with everything else blank counts as
     * filled.
     */
    private fun isBabyInfoEmpty(child: MojiParentChild.ParentChild): Boolean {
        if (!child.hasBaby() || child.baby == null) {
            return true
        }

        val baby = child.baby
        if (baby?.icon.isNullOrEmpty() && baby?.nick.isNullOrEmpty() &&
            baby?.birthStamp == 0L && (baby?.sex == 0 || baby?.sex == -1)
        ) {
            return true
        }

        return false
    }

    fun setBannerInfo(_banner: MeServiceEntity.EntranceRegionResListBean.EntranceResListBean) {
        banner = _banner
    }

    fun setWeather(_weather: Weather) {
        weather = _weather
    }

    fun childPlayItemShow() {
        mHomeChildPlayPresenter.childPlayItemShow()
    }

    fun setData(data: MojiParentChild.ParentChild, lat: Double?, lon: Double?, isLocateLatLon: Boolean) {
        // Clearing the rows and the feed data first makes each call replace the previous content
        // instead of adding to it.
        itemTypes.clear()
        var index = 0
        itemTypes.add(TYPE_HEADER)
        mHomeFeedPresenter.clearData()
        mHomeHeaderPresenter.setData(data.baby)

        weather?.let {
            itemTypes.add(TYPE_WEATHER)

            mHomeWeatherPresenter.setData(it)
        }

        // An empty profile adds a row prompting the user to fill it in, placed right after
        // weather.
        if (isBabyInfoEmpty(data)) {
            itemTypes.add(TYPE_WRITE_INFO)
            mHomeWriteInfoPresenter.setData(data.baby)
        }

        if (data.hasTripTips()) {
            mHomeTripTipPresenter.setData(data.tripTips)
            itemTypes.add(TYPE_TRIP_TIP)
        }

        // The child play row needs both coordinates strictly above zero, so a latitude of 0.0 or a
        // negative longitude skips it.
        if (!TextUtils.isEmpty(data.ctrip) && lat != null && lat > 0 && lon != null && lon > 0) {
            val ctrip = data.ctrip
            Gson().fromJson<KinsfolkXCH>(ctrip, KinsfolkXCH::class.java)?.let {
                // The row is added only when the parsed data list has at least one entry.
                if (it.data?.isNotEmpty() == true) {
                    itemTypes.add(TYPE_CHILD_PLAY)
                    mHomeChildPlayPresenter.setData(it)
                    mHomeChildPlayPresenter.setLatLon(lat, lon, isLocateLatLon)
                }
            }
        }

        banner?.let {
            itemTypes.add(TYPE_BELT)
            mHomeBeltPresenter.setData(it)
        }

        if (data.hasDressTips()) {
            mHomeDressTipPresenter.setData(data.dressTips)
            itemTypes.add(TYPE_DRESS_TIP)
        }

        if (data.feeds?.feedsCount ?: 0 > 0) {
            itemTypes.add(TYPE_FEED_TITLE)
            // The first feed row will sit at the current size; for example, header, weather and
            // feed title give size 3, so feeds start at position 3.
            var position = itemTypes.size

            for (feed in data.feeds.feedsList) {
                itemTypes.add(TYPE_FEED)
                mHomeFeedPresenter.addData(position, index, feed)
                position += 1
                index += 1
            }
        }

        // Added last so the footer always closes the list.
        itemTypes.add(TYPE_FOOTER)
    }

    fun addFeedData(list: List<MojiParentChild.ParentChild.Feeds.Feed>) {
        // Takes out the first entry equal to TYPE_FOOTER so new feed rows go before the footer,
        // which is added back at the end.
        itemTypes.remove(TYPE_FOOTER)
        var position = itemTypes.size
        // Continues the feed index from the count the presenter already holds; with 5 feeds
        // loaded, the first new feed gets index 5.
        var size = mHomeFeedPresenter.feedSize

        for (feed in list) {
            itemTypes.add(TYPE_FEED)
            mHomeFeedPresenter.addData(position, size, feed)
            position += 1
            size += 1
        }
        itemTypes.add(TYPE_FOOTER)
    }

    /**
     * Linear scan for the position of the belt row; returns -1 when there is none, which happens
     * when no banner was set before setData.
     */
    fun getChildBannerPosition(): Int {
        itemTypes.forEachIndexed { index, item ->
            if (item == TYPE_BELT) {
                return index
            }
        }
        return -1
    }

    /**
     * Same scan for the child play row; returns -1 when setData skipped it for missing coordinates
     * or empty data.
     */
    fun getChildPlayModelPosition(): Int {
        itemTypes.forEachIndexed { index, item ->
            if (item == TYPE_CHILD_PLAY) {
                return index
            }
        }
        return -1
    }

    /**
     * Only updates the footer presenter; no row is added or removed here.
     */
    fun refreshFooterStatus(status: Int) {
        mHomeFooterPresenter.refreshFootStatus(status)
    }
}

/*
 * Drives the weather tab's live view card. onCreatedView finds the views, sets up a horizontal
 * list and registers with EventBus. onBindViewData moves the observer onto the LiveData of the
 * card's city and asks the view module for data. Incoming data either shows the card, with a title
 * and city label, or hides it. Taps route by the last shown source type. eventLiveViewCard
 * measures the card against the list's visible area and sends top-edge, bottom-edge and full-view
 * exposure events, each once per entry into view.
 */
package com.dradenix.newliveview.weathertab

import android.graphics.Rect
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.base.event.PraiseEvent
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.snsforum.entity.WeatherLiveView
import com.dradenix.newliveview.R
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import com.dradenix.tool.log.MJLogger
import com.dradenix.weatherprovider.provider.WeatherProvider

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class WeatherLiveViewPresenter : View.OnClickListener {
    private var liveViewParent: ViewGroup? = null
    private var moreButton: ImageView? = null
    private var titleView: TextView? = null
    private var cityView: TextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: WeatherLiveViewAdapter? = null
    private var areaInfo: AreaInfo? = null
    private var viewModule: WeatherLiveViewViewModule? = null
    private var liveData: LiveData<WeatherLiveView?>? = null
    /**
     * Each exposure flag is set when its event is sent and cleared when that part leaves the
     * visible area, so each event fires once per entry into view.
     */
    private var fullyVisibleReported = false

    private var topEdgeReported = false

    private var bottomEdgeReported = false

    /**
     * Shows the card only when the data belongs to the currently bound city. Null data, or data
     * for another city, hides it.
     */
    private var dataObserver: Observer<WeatherLiveView?> = object : Observer<WeatherLiveView?> {
        override fun onChanged(t: WeatherLiveView?) {
            if (t != null && t.cityID == areaInfo?.cityId) {
                showLiveView(t)
            } else {
                hide()
            }
        }
    }

    /**
     * Holds the source type of the last shown data. A value of 1 sends clicks to the city page,
     * and any other value sends them to the hot page. It is 1 before any data arrives.
     */
    private var sourceType: Int = 1

    private fun hide() {
        MJLogger.i(TAG, "onDataReady city: ${areaInfo?.cityId}")
        liveViewParent?.visibility = View.GONE
    }

    /**
     * Any early return clears all flags, so a card that was hidden, detached or not yet measured
     * reports again once it is shown.
     */
    fun eventLiveViewCard(listView: View?, tabHeight: Float) {
        val liveParent = liveViewParent ?: run {
            resetExposure()
            return
        }
        if (listView == null || liveParent.visibility != View.VISIBLE || !liveParent.isAttachedToWindow) {
            resetExposure()
            return
        }
        val width = liveParent.width
        val height = liveParent.height
        if (width <= 0 || height <= 0) {
            resetExposure()
            return
        }
        liveParent.getLocationInWindow(location)
        val locationX = location[0]
        val locationY = location[1]
        val bottomY = locationY + height
        listView.getGlobalVisibleRect(visibleRect)
        // Trims the tab bar height plus one pixel off the visible bottom. For example, a bottom of
        // 1800 with tabHeight 150.5 gives 1648.5, which truncates to 1648.
        visibleRect.bottom = (visibleRect.bottom - tabHeight - 1).toInt()
        checkTopExposure(locationY)
        checkBottomExposure(bottomY)
        // The card counts as fully visible only when its whole rect lies inside the trimmed rect.
        // The flag resets only once the card is entirely above or below that rect, so a partly
        // clipped card neither sends nor clears.
        if (locationX >= visibleRect.left && locationY >= visibleRect.top
            && locationX + width <= visibleRect.right && bottomY <= visibleRect.bottom
        ) {
            if (!fullyVisibleReported) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_NEWLIVI_SW, "0")
                fullyVisibleReported = true
            }
        } else if (bottomY < visibleRect.top || locationY > visibleRect.bottom) {
            fullyVisibleReported = false
        }
    }

    /**
     * Re-requests data for the bound city after login, passing true where binding passes false. It
     * does nothing unless a city with a positive id is bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventLoginSuccess(event: BusEventCommon.LoginSuccessEvent) {
        val info = areaInfo
        if (info != null && info.cityId > 0) {
            viewModule?.request(info, true)
        }
    }

    fun getResLayoutId(): Int = R.layout.layout_weather_tab_liveview

    /**
     * Does nothing until onCreatedView has run and the card has a city with a positive id, a
     * module and a fragment.
     */
    fun onBindViewData(card: WeatherLiveViewCard?) {
        liveViewParent ?: return
        if (card?.cityInfo == null || (card.cityInfo?.cityId ?: 0) <= 0L || card.module == null || card.fragment == null) {
            return
        }
        val info = card.cityInfo
        MJLogger.i(TAG, "onBindViewData city:${info?.cityId}")
        areaInfo = card.cityInfo
        viewModule = card.module
        val fragment = card.fragment!!

        // Detaches from the previous city's LiveData first, so its updates stop reaching
        // dataObserver. removeObservers(fragment) also drops every other observer that fragment
        // holds on it.
        val liveData = this.liveData
        if (liveData?.hasObservers() == true) {
            MJLogger.d(TAG, "onBindViewData has observers")
            liveData.removeObserver(dataObserver)
            liveData.removeObservers(fragment)
            MJLogger.d(TAG, "onBindViewData ${liveData.hasObservers()}")
        }
        this.liveData = viewModule?.getData(areaInfo!!)
        this.liveData?.observe(fragment, dataObserver)
        viewModule?.request(areaInfo!!, false)

        // onClick reads the city back from these tags.
        moreButton?.tag = areaInfo
        cityView?.tag = areaInfo
    }

    override fun onClick(v: View?) {
        // Drops taps that Utils.canClick rejects and taps from any view other than the more arrow
        // or the city label.
        if (!Utils.canClick()) {
            return
        }
        if (v == null || !(v.id == R.id.weather_liveview_title_more || v.id == R.id.weather_liveview_city)) {
            return
        }
        if (sourceType == 1 && v.tag is AreaInfo) {//定位城市
            val routerCard = MJRouter.getInstance().build("newlive/cityWater")
            var pCityId: Long? = 0
            var pCityName: String? = null
            // Prefers the parent city id and name from the cached weather detail when the id is
            // positive and the name is non-empty. Otherwise it uses the tapped city's own id and
            // name. In both cases "市" is removed from the name.
            val weather = WeatherProvider.getInstance().getWeather(v.tag as AreaInfo)
            if (weather?.mDetail != null) {
                pCityId = weather.mDetail.pCityId
                pCityName = weather.mDetail.pCityName?.replace("市", "")
            }

            if (pCityId != null && pCityId > 0 && !TextUtils.isEmpty(pCityName)) {
                routerCard.withLong("id_key", pCityId).withString("id_title", pCityName)
            } else {
                routerCard.withLong("id_key", (v.tag as AreaInfo).cityId.toLong())
                    .withString("id_title", (v.tag as AreaInfo).cityName.replace("市", ""))
            }
            routerCard.start()
        } else {
            // The hot page is opened with -1 as its id.
            MJRouter.getInstance().build("newlive/hotRecommend").withLong("id_key", -1)
                .withString("id_title", DeviceTool.getStringById(R.string.weather_liveview_card_title_hot)).start()
        }
        // The click event is sent after either route.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_NEWLIVIMORE_CK)
    }

    fun onCreatedView(view: View) {
        liveViewParent = view.findViewById(R.id.weather_liveview_parent)
        moreButton = view.findViewById(R.id.weather_liveview_title_more)
        titleView = view.findViewById(R.id.weather_liveview_title)
        cityView = view.findViewById(R.id.weather_liveview_city)
        recyclerView = view.findViewById(R.id.weather_liveview_recycler)
        moreButton?.setImageDrawable(MJStateDrawable(R.drawable.weather_liveview_arrow, 0))
        adapter = WeatherLiveViewAdapter()
        recyclerView?.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView?.adapter = adapter
        recyclerView?.addItemDecoration(WeatherLiveViewItemDecorator())
        moreButton?.setOnClickListener(this)
        cityView?.setOnClickListener(this)

        // The isRegistered check keeps a repeated onCreatedView from registering twice, which
        // EventBus rejects. onDestroy undoes the registration.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * Forwards praise events to the adapter on the main thread and drops null events.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPraiseEvent(event: PraiseEvent?) {
        if (event == null) {
            return
        }
        adapter?.onPraiseEvent(event)
    }

    companion object {
        const val TAG = "WeatherLiveViewPresenter"
    }

    /**
     * For source type 1, the label shows the parent city name unless that name is empty or a
     * single space, in which case it shows the city's own name. If neither name is usable, the
     * label's visibility is left unchanged.
     */
    private fun showLiveView(t: WeatherLiveView) {
        MJLogger.i(TAG, "onDataReady city: ${t.cityID}")
        liveViewParent?.visibility = View.VISIBLE
        adapter?.update(t, viewModule)
        if (t.source_type == 1) {
            titleView?.setText(R.string.weather_liveview_card_title_local)
            val weather = WeatherProvider.getInstance().getWeather(areaInfo)
            if (weather != null && weather.mDetail != null && (!TextUtils.isEmpty(weather.mDetail.pCityName) && weather.mDetail.pCityName != " " || !TextUtils.isEmpty(weather.mDetail.mCityName))) {
                cityView?.visibility = View.VISIBLE
                cityView?.text = if (!TextUtils.isEmpty(weather.mDetail.pCityName) && weather.mDetail.pCityName != " ") weather.mDetail.pCityName else weather.mDetail.mCityName
            }
        } else {
            titleView?.setText(R.string.weather_liveview_card_title_hot)
            cityView?.visibility = View.GONE
        }
        // Recorded last, so that onClick routes by the source of the data now on screen.
        sourceType = t.source_type
    }

    private fun resetExposure() {
        fullyVisibleReported = false
        topEdgeReported = false
        bottomEdgeReported = false
    }

    /**
     * Fires when the top edge is strictly inside the trimmed rect, for example 500 within 200 to
     * 1648. At or beyond either bound the flag clears, so the event can fire again.
     */
    private fun checkTopExposure(topY: Int) {
        if (topY > visibleRect.top && topY < visibleRect.bottom) {
            if (!topEdgeReported) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_NEWLIVI_SW, "1")
                topEdgeReported = true
            }
        } else {
            topEdgeReported = false
        }
    }

    /**
     * Applies the same rule to the bottom edge, sending "2" instead of "1".
     */
    private fun checkBottomExposure(bottomY: Int) {
        if (bottomY > visibleRect.top && bottomY < visibleRect.bottom) {
            if (!bottomEdgeReported) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_NEWLIVI_SW, "2")
                bottomEdgeReported = true
            }
        } else {
            bottomEdgeReported = false
        }
    }

    fun checkStayTime(visible: Boolean) {
    }


    /**
     * These are reused buffers, so the exposure checks allocate nothing on each call.
     */
    private val location = IntArray(2)
    private val visibleRect = Rect()

    /**
     * Adds 8 dp to the right of every item in the horizontal list.
     */
    class WeatherLiveViewItemDecorator : RecyclerView.ItemDecoration() {
        private val spacing = DeviceTool.dp2px(8f).toInt()

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            outRect.set(0, 0, spacing, 0)
        }
    }
}

/*
 * Shows a two-tab trip screen: tab 0 holds LocalTripFragment and tab 1 OffSiteTripFragment, paged
 * by mViewPager and linked to the mIndicator tab strip. onCreate pushes the strip below the status
 * bar, installs the adapter, and opens tab 1 when isWeatherChanged finds that the located and
 * current areas resolve to different parent city ids. The settings icon tracks shared state:
 * selecting tab 1 hides it, and the observer of viewModel.localLiveDate enables it only after a
 * code 0 result. That result also sets requestSuccess, which stops tab 0 from requesting local
 * data again.
 */
package com.dradenix.mjtravel

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.common.area.AreaInfo
import com.dradenix.mjtravel.common.LocalTravelAll
import com.dradenix.mjtravel.local.LocalTripFragment
import com.dradenix.mjtravel.offsite.OffSiteTripFragment
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.weatherprovider.provider.WeatherProvider
import kotlinx.android.synthetic.main.activity_city_travel_main.*

@Router(path = "trip/main")
class CityTravelMainActivity : MJActivity(), ViewPager.OnPageChangeListener {
    private val viewModel: CityTravelViewModel by lazy { ViewModelProviders.of(this@CityTravelMainActivity).get(CityTravelViewModel::class.java) }
    private lateinit var localTripFragment: LocalTripFragment
    private lateinit var offSiteTripFragment: OffSiteTripFragment
    // Both areas are read once, on first use, so area changes made later in this activity's life
    // are not seen here.
    private val locationArea: AreaInfo? by lazy { MJAreaManager.getLocationArea() }
    private val currentArea: AreaInfo? by lazy { MJAreaManager.getCurrentArea() }

    companion object {
        const val PAGE_TAG = "transport"
        /**
         * Kept in the companion, so the value is shared by every instance; if neither SDK branch
         * in onCreate runs, it keeps its earlier value, starting at 0.
         */
        var mStatusBarHeight: Int = 0
        const val EDIT_REQUEST_CODE = 1024
    }

    private var requestSuccess = false
    // Answers true when either area is missing or the two areas map to different cities, and false
    // when the current area has no weather. Each side takes pCityId, or mCityId when pCityId is 0;
    // e.g. current pCityId 0 with mCityId 101 gives 101, location pCityId 101 gives 101, so the
    // result is false.
    private fun isWeatherChanged(): Boolean {
        // The null branch returns, so location is non-null from here on.
        val location = if (locationArea == null || currentArea == null) {
            return true
        } else {
            locationArea
        }
        var weatherPCityId: Long
        val curWeather = WeatherProvider.getInstance().getWeather(location)
        val currentWeather = WeatherProvider.getInstance().getWeather(currentArea)
        if (currentWeather != null) {
            weatherPCityId = currentWeather.mDetail.pCityId
            if (weatherPCityId.toInt() == 0) {
                weatherPCityId = currentWeather.mDetail.mCityId
            }
        } else {
            return false
        }
        if (curWeather == null || curWeather.mDetail == null || weatherPCityId != (if (curWeather.mDetail.pCityId.toInt() == 0) curWeather.mDetail.mCityId else curWeather.mDetail.pCityId)) {
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_city_travel_main)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mStatusBarHeight = DeviceTool.getMaxStatusHeight(mIndicator.rootWindowInsets)
        } else if (DeviceTool.isSDKHigh4_4()) {
            mStatusBarHeight = DeviceTool.getStatusBarHeight()
        }
        val params = mIndicator.layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = mStatusBarHeight
        mIndicator.layoutParams = params
        for (i in 0..1) {
            mIndicator.addTab(mIndicator.newTab())
        }
        mIndicator.setRoundConnerIndicator(true)
        mIndicator.setupWithViewPager(mViewPager, false)
        localTripFragment = LocalTripFragment()
        offSiteTripFragment = OffSiteTripFragment()
        val fragmentManager = supportFragmentManager
        val adapter = TabPagerFragmentAdapter(fragmentManager)
        mViewPager!!.adapter = adapter
        // The event value "1" or "0" matches the tab shown, the same values onPageSelected later
        // sends as the position.
        if (isWeatherChanged()) {
            if (!DeviceTool.isConnected()) {
                ToastTool.showToast(R.string.no_network)
            }
            mViewPager!!.currentItem = 1
            ivSetting!!.visibility = View.GONE
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_PAGE_SW, "1")
        } else {
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_PAGE_SW, "0")
        }
        // The listener is added only after currentItem is set, so the initial switch does not fire
        // onPageSelected; that is why settings is hidden and the event sent by hand above.
        mViewPager!!.addOnPageChangeListener(this)
        ivBack!!.setOnClickListener { finish() }
        if (locationArea == null) {
            /*
             定位没有城市的话 不能进行编辑
             */
            ivSetting!!.isClickable = false
            ivSetting!!.alpha = 0.4f
        }
        // Bound to this activity's lifecycle, so results are delivered only while it is active.
        viewModel.localLiveDate.observe(this, liveDataObserver)
    }

    inner class TabPagerFragmentAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            // Returns the single instances made in onCreate, which the other methods also call
            // directly.
            return if (i == 0) localTripFragment else offSiteTripFragment
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return arrayOf("本地", "跨城")[position]
        }

        override fun getCount(): Int {
            return 2
        }
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    override fun onPageSelected(position: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_PAGE_SW, position.toString())
        if (position == 1) {
            ivSetting.visibility = View.GONE
        } else {
            ivSetting!!.visibility = View.VISIBLE
            // Local data is requested again only if no code 0 result has arrived yet. The located
            // area is read fresh here, not from the cached locationArea.
            if (!requestSuccess && DeviceTool.isConnected() && MJAreaManager.getLocationArea() != null) {
                localTripFragment.requestData()
            }
        }
    }

    override fun getPageTag(): String {
        return PAGE_TAG
    }

    // Codes other than 0, and a null value, leave settings dimmed and unclickable. requestSuccess
    // is never reset to false here.
    private val liveDataObserver = object : Observer<LocalTravelAll> {
        override fun onChanged(t: LocalTravelAll?) {
            if (t != null) {
                when (t.code) {
                    0 -> {
                        requestSuccess = true
                        ivSetting.alpha = 1.0f
                        // setOnClickListener also makes the view clickable again, undoing any
                        // earlier isClickable = false.
                        ivSetting!!.setOnClickListener { localTripFragment.startEditActivity() }
                    }
                    10 -> {
                        ivSetting!!.isClickable = false
                        ivSetting.alpha = 0.4f
                    }
                    else -> {
                        ivSetting!!.isClickable = false
                        ivSetting.alpha = 0.4f
                    }
                }
            } else {
                ivSetting!!.isClickable = false
                ivSetting.alpha = 0.4f
            }
        }
    }
}

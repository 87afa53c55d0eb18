/*
 * Shows the local-trip content page, where three section views are stacked into one container and
 * filled from LiveData on a CityTravelViewModel shared with the host activity. When a located area
 * exists, requestData builds way and index id lists from cached selections or defaults and asks
 * the view model for data at a coordinate. onChanged then switches the status layout between
 * content, no-data and error states, and may request one-day-trip data, whose observer shows or
 * hides the fourth section. Without a located area, a prompt starts locating: a permission check,
 * a weather update, then applyLocatedWeather stores the new area and requests data again. Scroll
 * and lifecycle hooks report a ticket-section show event, guarded by a flag that pause, hiding or
 * scrolling far away clears.
 */
package com.dradenix.mjtravel.local

import android.Manifest
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJFragment
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dialog.control.MJDialogLoadingControl
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.location.provider.HistoryLocationHelper
import com.dradenix.mjtravel.CityTravelEditActivity
import com.dradenix.mjtravel.CityTravelMainActivity
import com.dradenix.mjtravel.CityTravelViewModel
import com.dradenix.mjtravel.OneDayTripBean
import com.dradenix.mjtravel.R
import com.dradenix.mjtravel.common.LocalTravelAll
import com.dradenix.mjtravel.common.LocalTravelIndex
import com.dradenix.mjtravel.common.LocalTravelSelect
import com.dradenix.mjtravel.common.LocalTravelWay
import com.dradenix.mjtravel.common.TravelPackageHelper
import com.dradenix.mjtravel.common.TravelPrefer
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.scrollview.ScrollViewMonitor
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.viewcontrol.MJViewControl
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result
import com.dradenix.weatherprovider.update.WeatherUpdateListener
import com.dradenix.weatherprovider.update.WeatherUpdater
import com.garvenia.area.controller.AutoLocatingController
import com.garvenia.area.controller.LocationPermManager
import com.garvenia.area.event.AddCityEvent

/*
 * 本地出行（内容）页
 */
class LocalTripFragment : MJFragment(), Observer<LocalTravelAll> {
    /**
     * 城市信息
     */
    private var area: AreaInfo? = null

    /**
     * 自动定位相关的控制类
     */
    private val autoLocation by lazy {
        // Created on first use, with a Handler bound to the thread that first reads it;
        // showLocatingDialog only uses it to animate the icons in the locating dialog.
        AutoLocatingController(this@LocalTripFragment, Handler())
    }
    private val logTag = "LocalTripFragment"

    /**
     * UI组件
     */
    private val viewControls = ArrayList<MJViewControl<*>>()
    /**
     * Built on first use by updateWeather2 and reused for every later locating attempt.
     */
    private val mWeatherUpdater by lazy {
        WeatherUpdater()
    }
    /**
     * Assigned a new Dialog each time showLocatingDialog runs, so dismissal always acts on the
     * most recent one.
     */
    private lateinit var mLocatingDialog: Dialog
    /**
     * Keeps the last permission prompt so showLocationServiceDialog can dismiss one that is still
     * showing before building another.
     */
    private var openLocationDialog: MJDialog<*>? = null
    /**
     * Used after a denial to open the permission settings, and after a failed weather update to
     * show the permission dialogs.
     */
    private val mLocPermMgr by lazy {
        LocationPermManager(this@LocalTripFragment)
    }

    /**
     * 出行方式 (1)
     */
    private val viewPart1TripMode by lazy {
        // Each section view dereferences context!!, so it must first be read while the fragment is
        // attached; onCreateView is the first reader.
        LocalView1TripMode(context!!)
    }

    /**
     * 出行指数 (3)
     */
    private val viewPart3TripExponent by lazy {
        LocalView3TripExponent(context!!)
    }

    /**
     * 一日游项目 (4)
     */
    private val viewPart4TripSpot by lazy {
        LocalView4TripSpot(context!!)
    }

    /**
     * Scoped to the activity, so the same instance and its LiveData are shared with the host. lazy
     * caches a null result too, so if the fragment is detached on first access, every later call
     * sees null and is skipped.
     */
    private val viewModel by lazy {
        if (activity == null) {
            null
        } else {
            ViewModelProviders.of(activity!!).get(CityTravelViewModel::class.java)
        }
    }

    /**
     * Read once on first access and then kept for the fragment's lifetime. When it is null,
     * requestData sends nothing for location areas and onActivityResult sends nothing at all.
     */
    private val location by lazy {
        HistoryLocationHelper.getHistoryLocation(AppDelegate.getAppContext(), MJLocationSource.AMAP_LOCATION)
    }

    /**
     * 缓存工具类
     */
    private val prefer by lazy {
        // Holds the user's way and index selections as JSON strings, which requestData parses.
        TravelPrefer(AppDelegate.getAppContext())
    }

    /**
     * json 工具类
     */
    private val gson by lazy {
        Gson()
    }

    /**
     * onCreateView
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Each addView appends below the previous one, so the sections appear in the order mode,
        // index, spot; viewControls keeps the same order for onDestroy.
        val rootView = inflater.inflate(R.layout.fragment_local_trip_content, null)
        rootView.findViewById<LinearLayout>(R.id.fragment1Container).addView(viewPart1TripMode.createView())
        rootView.findViewById<LinearLayout>(R.id.fragment1Container).addView(viewPart3TripExponent.createView())
        rootView.findViewById<LinearLayout>(R.id.fragment1Container)?.addView(viewPart4TripSpot.createView())

        viewControls.add(viewPart1TripMode)
        viewControls.add(viewPart3TripExponent)
        viewControls.add(viewPart4TripSpot)

        // The spot section starts hidden; only onedayTripObserver, given a non-empty result list,
        // shows it.
        viewPart4TripSpot.hideView()

        return rootView
    }

    /**
     * Forwards destruction to every section control registered in onCreateView.
     */
    override fun onDestroy() {
        super.onDestroy()
        for (viewControl in viewControls) {
            viewControl.onDestroy()
        }
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag lets onResume report the ticket show again after the page comes back.
        hasReportedTicketShow = false
    }

    /**
     * 请求定位权限的时间
     */
    private var requestLocationPermissionTime: Long = 0

    /**
     * For request code 128, when EasyPermissions.needCheckAppOps() holds, the AppOps result is
     * checked again. If it equals 4 and DeviceTool.getMIUIVersion() is positive, a one-off
     * location attempt decides the outcome. Otherwise the settings screen opens only when the
     * denial comes within 400 ms of the last request stamp. showLocationServiceDialog also calls
     * this method directly when its dialog is cancelled.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        super.onPermissionsDenied(requestCode, perms)
        if (requestCode == 128 && EasyPermissions.needCheckAppOps()) {
            // 通过AppOps再次确认定位权限状态
            if (EasyPermissions.getAppOpsCode(context, EasyPermissions.getAppOpsPermission(Manifest.permission.ACCESS_FINE_LOCATION)) == 4 && DeviceTool.getMIUIVersion() > 0) {
                // A separate MJLocationManager makes one attempt. Only a fix with errorCode 0
                // counts as granted, and errors are ignored; the return below skips the settings
                // jump whatever the outcome.
                val locationManager = MJLocationManager()
                locationManager.startLocation(context, MJLocationSource.AMAP_LOCATION, object : MJLocationListener {
                    override fun onLocateSuccess(location: MJLocation?) {
                        if (location != null && location.errorCode == 0) {
                            //能定位成功则视为已授权
                            onPermissionsGranted(requestCode, listOf(*LocationPermManager.getLOCATION_GROUP()))
                            startLocating()
                        }
                    }

                    override fun onLocateError(location: MJLocation) {

                    }

                    override fun onOtherDataReady(location: MJLocation) {

                    }
                })
                return
            }
            // Example: a stamp at 10000 ms and a denial at 10300 ms give 300 < 400, so settings
            // open. If no request was ever made, the stamp is still 0, the difference is huge, and
            // nothing happens.
            if (System.currentTimeMillis() - requestLocationPermissionTime < 400) {
                mLocPermMgr.jump2PermSetting()
                mLocPermMgr.notifyGoSystemLocationPermissionSetting(2)
            }
        }

    }

    /**
     * 加载提示
     */
    private val mLoadingDialog by lazy {
        // Cannot be dismissed by an outside touch. applyLocatedWeather shows it, and every
        // onChanged call dismisses it first.
        MJDialogLoadingControl.Builder(context!!).canceledOnTouchOutside(false).build()
    }

    /**
     * Only grantResults[0] decides the outcome. Empty arrays, which a cancelled request produces,
     * cause neither locating nor a toast.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // If request is cancelled, the result arrays are empty.
        if (permissions.isNotEmpty() && grantResults.isNotEmpty()) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocating()
            } else {
                PatchedToast.makeText(context!!, "定位失败", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Rechecks the ticket position because onPause cleared the reported flag.
     */
    override fun onResume() {
        super.onResume()
        checkTicketVisibility()

    }

    /**
     * Anchor view for checkTicketVisibility; it stays null until onViewCreated, and the check does
     * nothing while it is null.
     */
    private var part4TitleView: TextView? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        part4TitleView = view.findViewById(R.id.tvPart4Title)

        // The fragment itself observes the local data through onChanged. Both observers are bound
        // to the fragment's lifecycle, so LiveData stops delivering once it is destroyed.
        viewModel?.localLiveDate?.observe(this, this)
        viewModel?.onedayTripLiveDate?.observe(this, onedayTripObserver)

        // requestData returns early while this is null; applyLocatedWeather replaces it later.
        area = TravelPackageHelper.getArea()

        // The branch tests MJAreaManager's located area, not the area field. Without a located
        // area, only the need-location panel is shown, and its action button starts locating.
        if (MJAreaManager.getLocationArea() == null) {//没有定位城市，显示空页面
            view.findViewById<LinearLayout>(R.id.fragment1Container)?.visibility = View.GONE
            view.findViewById<LinearLayout>(R.id.llNeedLocation)?.visibility = View.VISIBLE
            view.findViewById<TextView>(R.id.tv_action_view)?.setOnClickListener {
                startLocating()
            }
        } else {
            view.findViewById<LinearLayout>(R.id.fragment1Container)?.visibility = View.VISIBLE
            view.findViewById<LinearLayout>(R.id.llNeedLocation)?.visibility = View.GONE
            if (DeviceTool.isConnected()) {
                // Data is requested before the loading view is shown; onChanged later replaces
                // that view with content or an error state.
                requestData()
                requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showLoadingView()
                requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.city_travel_background)
            } else {
                requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showNoNetworkView(retryClickListener)
                requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.city_travel_background)
            }
        }

        //背景图上移状态栏高度和toolbar的48dp
        val lpBg = requireView().findViewById<ImageView>(R.id.imageLocalBackground).layoutParams as RelativeLayout.LayoutParams
        // Example: a status bar height of 72 and dp2px(48f) of 144 give a top margin of -216,
        // pulling the background up under both bars.
        lpBg.topMargin = -(CityTravelMainActivity.mStatusBarHeight + DeviceTool.dp2px(48f))
        requireView().findViewById<ImageView>(R.id.imageLocalBackground).setLayoutParams(lpBg)

        requireView().findViewById<ScrollViewMonitor>(R.id.scrollView).setOnScrollListener(object : ScrollViewMonitor.OnScrollListener {
            override fun onScrollStopped() {
                // Each time scrolling stops, the ticket title's position is checked again.
                checkTicketVisibility()
            }

            override fun onScroll(scrollY: Int) {

            }
        })
        // Returning false leaves the touch unconsumed, so the scroll view still scrolls. On
        // finger-up, the monitor's scroller task is started.
        requireView().findViewById<ScrollViewMonitor>(R.id.scrollView).setOnTouchListener { _, event ->
            if (event!!.action == MotionEvent.ACTION_UP) {
                // if you are on touch up, then call scroll end
                requireView().findViewById<ScrollViewMonitor>(R.id.scrollView).startScrollerTask()
            }
            false
        }

    }

    /**
     * Reports the ticket show only when it has not been reported yet and the title's window y lies
     * strictly between 0 and the screen height minus the x114 dimension. Example: screen 2000 and
     * x114 = 150 give a limit of 1850. y = 1200 reports and sets the flag. y = 1900 only returns.
     * y = 2100 also clears the flag, so scrolling back can report again.
     */
    private fun checkTicketVisibility() {
        if (null == part4TitleView) {
            return
        }
        val location = IntArray(2)
        part4TitleView!!.getLocationInWindow(location)
        val y = location[1]

        val shouldReportTickeyY = DeviceTool.getScreenHeight() - DeviceTool.getDeminVal(R.dimen.x114)
        if (hasReportedTicketShow.or(y <= 0).or(y >= shouldReportTickeyY)) {
            if (y > DeviceTool.getScreenHeight()) {//划出下拉list页面了
                hasReportedTicketShow = false
            }
            return
        }
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_TRANSPORT_TICKET_SW)
        hasReportedTicketShow = true

    }

    /**
     * 一日游内容
     */
    private val onedayTripObserver = Observer<OneDayTripBean?> {
        if (it != null && it.data != null && it.data.list != null && it.data.list.results != null && it.data.list.results.isNotEmpty()) {
            viewPart4TripSpot.showView()
            viewPart4TripSpot.fillData(it)
        } else {
            viewPart4TripSpot.hideView()
        }
    }

    /**
     * While still offline, a tap does nothing and the current status view stays.
     */
    private val retryClickListener = View.OnClickListener {
        if (DeviceTool.isConnected()) {
            requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showLoadingView()
            requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.city_travel_background)
            requestData()
        }
    }

    /**
     * Fixed type ids sent with every local-data request, including the one from onActivityResult.
     */
    private val typeIds = arrayListOf(1, 3)

    /**
     * 获取数据
     */
    fun requestData() {

        //缓存中的配置
        val wayListString = prefer.getWayListDefault()
        val indexListString = prefer.getIndexListDefault()
        val wayIds: ArrayList<Int>
        val indexIds: ArrayList<Int>

        //没有缓存，取默认的配置信息
        if (wayListString.isNullOrEmpty()) {
            wayIds = arrayListOf(1, 2, 3, 4, 5, 6)//默认
        } else {//根据选中，取出wayIds
            // The TypeToken carries the generic List<LocalTravelWay> type, so Gson builds typed
            // items that expose isChecked and id.
            val wayList = gson.fromJson<List<LocalTravelWay>>(wayListString, object : TypeToken<List<LocalTravelWay>>() {}.type)
            wayIds = ArrayList()
            for (item in wayList) {
                if (item.isChecked) {
                    wayIds.add(item.id)
                }
            }
        }

        //没有缓存，取默认的配置信息
        if (indexListString.isNullOrEmpty()) {
            indexIds = arrayListOf(1, 2, 5, 6, 7)//默认
        } else {

            //根据选中，取出indexIds
            val indexList = gson.fromJson<List<LocalTravelIndex>>(indexListString, object : TypeToken<List<LocalTravelIndex>>() {}.type)
            indexIds = ArrayList()
            for (item in indexList) {
                if (item.isChecked) {
                    indexIds.add(item.id)
                }
            }
        }

        if (area == null) {
            return
        }
        // Stored in the field because onChanged later reads its detail to choose the city name for
        // the one-day-trip request.
        weather = WeatherProvider.getInstance().getWeather(area)
        val locationArea = area!!
        // Located areas use the cached history coordinate; other areas use the lon and lat from
        // the weather detail. Either one being null means no request is sent.
        if (locationArea.isLocation) {
            location?.let {
                viewModel?.requestLocalData(it.longitude, it.latitude, locationArea.cityId, typeIds, wayIds, indexIds)
            }
        } else {
            weather?.mDetail?.let {
                viewModel?.requestLocalData(it.lon, it.lat, locationArea.cityId, typeIds, wayIds, indexIds)
            }
        }
    }

    /**
     * Becoming visible checks the ticket position; becoming hidden clears the flag so the next
     * showing can report again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            checkTicketVisibility()
        } else {
            hasReportedTicketShow = false
        }
    }

    private var hasReportedTicketShow = false

    private var weather: Weather? = null

    /**
     * 编辑
     */
    fun startEditActivity() {
        if (null == context) {
            return
        }
        val intent = Intent(context, CityTravelEditActivity::class.java)
        // Request code 1024 is matched in onActivityResult.
        startActivityForResult(intent, 1024)


    }

    /**
     * Re-requests with the edited lists carried in the result, not the cached ones. It always uses
     * the history coordinate, even for non-located areas, and assumes area is already set.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1024) {
            val selectData = data?.getParcelableExtra<LocalTravelSelect>("localTravelSelect")
            if (selectData != null) {
                if (location != null) {
                    viewModel?.requestLocalData(location!!.longitude, location!!.latitude, area!!.cityId, typeIds, selectData.waySelectList, selectData.indexSelectList)
                }
            }
        }
    }

    /**
     * Both list checks must pass, or the generic server-error view is shown whatever the code is.
     * Code 0 shows the content and also hides the need-location panel, which applyLocatedWeather
     * leaves visible. Code 10 shows the no-data status, and any other code shows the server-error
     * view; both offer retry.
     */
    override fun onChanged(localTravelAll: LocalTravelAll?) {
        mLoadingDialog.dismiss()
        if (localTravelAll != null && !localTravelAll.tripWayList.isNullOrEmpty() && !localTravelAll.tripIndexList.isNullOrEmpty()) {
            when (localTravelAll.code) {
                0 -> {  //正确 展示正常UI
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showContentView()
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.transparent)
                    requireView().findViewById<LinearLayout>(R.id.fragment1Container).visibility = View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.llNeedLocation).visibility = View.GONE

                    if (localTravelAll.show == 1) {//有一日游
                        //没有省名时取市名
                        val cityName = if (weather?.mDetail?.pCityName?.trim().isNullOrEmpty()) {
                            weather?.mDetail?.mCityName
                        } else {
                            weather?.mDetail?.pCityName
                        }
                        if (!cityName.isNullOrEmpty()) {
                            viewModel?.requestOneDayTrip(TravelPackageHelper.getCityName(cityName))
                        }
                    } else {
                        viewPart4TripSpot.hideView()
                    }

                    // Sections are filled after any one-day-trip request is started; that
                    // request's result comes back through onedayTripObserver.
                    viewPart1TripMode.fillData(localTravelAll)
                    viewPart3TripExponent.fillData(localTravelAll.tripIndexList)
                }
                10 -> {
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showStatusView(R.drawable.view_icon_error, getString(R.string.server_no_data),
                            null, 1, getString(R.string.click_retry), retryClickListener)
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.city_travel_background)
                }
                else -> {//其他错误码展示异常UI
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showServerErrorView(retryClickListener, 1)
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.city_travel_background)
                }
            }

        } else {
            requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).showServerErrorView(retryClickListener)
            requireView().findViewById<MJMultipleStatusLayout>(R.id.tripStatusLayout).setBackgroundResource(R.color.city_travel_background)
        }
    }

    // 检查是否有定位权限，没有时弹出提示框
    private fun checkLocationPermission(): Boolean {
        // When the location group is not held, a prompt is shown and the caller stops; locating
        // resumes only through the permission callbacks.
        if (!EasyPermissions.hasPermissions(context, *LocationPermManager.getLOCATION_GROUP())) {
            showLocationServiceDialog(layoutInflater)
            return false
        }
        return true
    }

    /**
     * 自动定位
     */
    private fun startLocating() {
        // Below API 23, location permission is granted at install time, so the runtime check is
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkLocationPermission()) {
                return
            }
        }
        if (DeviceTool.isConnected()) {
            showLocatingDialog()
            // Uses the existing located area, or a blank AreaInfo marked as a location area when
            // none exists. It is copied into a val so the listener reads one fixed reference.
            var areaInfo = MJAreaManager.getLocationArea()
            if (areaInfo == null) {
                areaInfo = AreaInfo()
                areaInfo.isLocation = true
            }
            val finalAreaInfo = areaInfo
            updateWeather2(areaInfo, object : WeatherUpdateListener {
                override fun onSuccess(weathers: MutableList<out Weather>?, result: Result?) {
                    // On success, the weather is looked up again for the same AreaInfo; a null
                    // result leaves the locating dialog open.
                    val weather = WeatherProvider.getInstance().getWeather(finalAreaInfo)
                    if (weather != null) {
                        applyLocatedWeather(weather)
                    }
                }

                // Takes the first failed area, or null. Codes 7 and 14 show permission dialogs but
                // still fall through to the toast and failure handling. Code 3 uses the cached
                // weather as a success and returns; it assumes that weather exists.
                override fun onFailure(areas: MutableList<out AreaInfo>?, result: Result?) {
                    var area: AreaInfo? = null
                    if (areas != null && areas.isNotEmpty()) {
                        area = areas.get(0)
                    }
                    if (result != null && result.getErrorCode(area) == 7) {
                        mLocPermMgr.showNoLocPermDialog()
                    } else if (result != null && result.getErrorCode(area) == 14) {
                        mLocPermMgr.showLocPermRequestDialog()
                    } else if (result != null && result.getErrorCode(area) == 3) {//直接使用已有的天气数据
                        val weather = WeatherProvider.getInstance().getWeather(area)
                        applyLocatedWeather(weather!!)
                        return
                    }

                    // Assumes the updater always supplies a result on failure; the code is then
                    // mapped to a toast by dealFailure.
                    dealFailure(result!!.getErrorCode(area))

                    onLocationFailed()
                }

                override fun onLocated(info: AreaInfo?, location: MJLocation?) {
                }
            })
        } else {
            ToastTool.showToast(R.string.network_unaviable)
            onLocationFailed()
        }
    }

    /**
     * 定位成功
     */
    private fun applyLocatedWeather(weather: Weather) {
        PatchedToast.makeText(context!!, "定位成功", Toast.LENGTH_SHORT).show()
        dismissLocatingDialog()

        area = AreaInfo()
        area?.let {
            val detail = weather.mDetail
            it.cityName = detail.mCityName
            it.streetName = detail.mStreetName
            it.cityId = detail.mCityId.toInt()
            it.isLocation = true
            // The timestamp is the current time in milliseconds, stored as a string.
            it.timestamp = "" + System.currentTimeMillis().toString()

            MJAreaManager.addArea(it)
            MJAreaManager.setCurrentArea(it)

            Bus.getInstance().post(AddCityEvent(0, it, it.cityName))

            requestData()
            mLoadingDialog.show()
        }
    }

    /**
     * 关闭loading
     */
    private fun dismissLocatingDialog() {
        // mLocatingDialog is lateinit, so it is dismissed only once showLocatingDialog has
        // assigned it.
        if (::mLocatingDialog.isInitialized && mLocatingDialog.isShowing) {
            try {
                mLocatingDialog.dismiss()
            } catch (e: Exception) {
                MJLogger.e(logTag, e)
            }
        }
    }

    /**
     * 失败时
     */
    private fun onLocationFailed() {
        PatchedToast.makeText(context!!, "定位失败", Toast.LENGTH_SHORT).show()
        dismissLocatingDialog()

        val areaInfo = AreaInfo()
        areaInfo.isLocation = true
        MJAreaManager.deleteArea(areaInfo)
    }

    /**
     * 失败的toast提示
     */
    fun dealFailure(errCode: Int) {
        when (errCode) {
            2 -> PatchedToast.makeText(context!!, R.string.location_failure, Toast.LENGTH_SHORT).show()
            7 -> PatchedToast.makeText(context!!, R.string.location_failure_no_permission, Toast.LENGTH_SHORT).show()
            12 -> PatchedToast.makeText(context!!, R.string.network_exception, Toast.LENGTH_SHORT).show()
            15 -> PatchedToast.makeText(context!!, R.string.server_exception, Toast.LENGTH_SHORT).show()
            16 -> PatchedToast.makeText(context!!, R.string.network_exception, Toast.LENGTH_SHORT).show()
            17 -> PatchedToast.makeText(context!!, R.string.server_exception, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 定位loading
     */
    private fun showLocatingDialog() {
        // Builds a new dialog on every call. The width is 210 dp scaled by density; a density of 3
        // gives 630 px. Any exception is logged and swallowed, which can leave mLocatingDialog
        // unassigned.
        if (context == null) {
            return
        }
        try {
            val dialog = View.inflate(context, com.garvenia.area.R.layout.pop_firstrun_auto_location, null)// 加载自定义布局
            val dialogTheme = com.garvenia.area.R.style.myDialogTheme
            mLocatingDialog = Dialog(context!!, dialogTheme)
            mLocatingDialog.setContentView(dialog)// 设定自定义对话框面板的布局
            val dialogWindow = mLocatingDialog.window
            val params = dialogWindow!!.attributes
            params.width = (210 * DeviceTool.getDensity()).toInt()//dialog宽度
            val mButtonNegative = dialog.findViewById<TextView>(com.garvenia.area.R.id.pop_cancle)// pop_cancle取消按钮
            val locationIcon = dialog.findViewById<ImageView>(com.garvenia.area.R.id.locating_icon)// 定位icon
            locationIcon.bringToFront()
            val ivLocationBg = dialog.findViewById<ImageView>(com.garvenia.area.R.id.iv_location_big)
            val ivLocationSmall = dialog.findViewById<ImageView>(com.garvenia.area.R.id.iv_location_small)
            autoLocation.setLocationAnim(locationIcon, ivLocationBg, ivLocationSmall)
            // Cancel only closes the dialog; nothing here stops the weather update that
            // startLocating has already begun.
            mButtonNegative.setOnClickListener { dismissLocatingDialog() }
            mLocatingDialog.setCanceledOnTouchOutside(false) // 点击外部不取消
            mLocatingDialog.show()
        } catch (e: Exception) {
            MJLogger.e("ERROR", e)
        }
    }

    /**
     * Passes the area and listener to the shared updater; the listener's callbacks drive the
     * outcome of startLocating.
     */
    private fun updateWeather2(areaInfo: AreaInfo?, weatherUpdateListener: WeatherUpdateListener) {
        mWeatherUpdater.updateWeather(areaInfo, weatherUpdateListener)
    }

    /**
     * Needs a context and replaces any prompt still showing. The dialog can only be closed through
     * its buttons. Confirming stamps the time and requests the location group with code 128.
     */
    private fun showLocationServiceDialog(inflater: LayoutInflater) {
        if (context == null) {
            return
        }

        if (openLocationDialog?.isShowing == true) {
            openLocationDialog?.dismiss()
        }
        val dialogView = inflater.inflate(com.garvenia.area.R.layout.dialog_open_location_service, null)
        val btnPositive = dialogView.findViewById<TextView>(com.garvenia.area.R.id.open_location_positive)
        val btnNegative = dialogView.findViewById<TextView>(com.garvenia.area.R.id.open_location_negative)
        val btnClose = dialogView.findViewById<View>(com.garvenia.area.R.id.open_location_close)
        val dialog = MJDialogCustomControl.Builder(context!!).customView(dialogView).needBg(false).build()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // 去定位
        btnPositive.setOnClickListener {
            dialog.dismiss()
            //申请权限
            requestLocationPermissionTime = System.currentTimeMillis()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
            EasyPermissions.requestPermissions(this, null, null,
                    android.R.string.ok, android.R.string.cancel, 128,
                    true, *LocationPermManager.getLOCATION_GROUP())
        }

        // 取消
        val onClickListener = View.OnClickListener { view ->
            dialog.dismiss()
            // Cancel and close log different events but then follow the same denial path.
            when (view) {
                btnNegative -> EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
                btnClose -> EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
            }
            // Blocks the calling thread, here the UI thread, for 200 ms before the denial is
            // handled as if the system had reported it.
            SystemClock.sleep(200)
            onPermissionsDenied(128,
                    mutableListOf(*LocationPermManager.getLOCATION_GROUP()))
        }
        btnNegative.paint.isUnderlineText = true
        btnNegative.setOnClickListener(onClickListener)
        btnClose.setOnClickListener(onClickListener)
        openLocationDialog = dialog
        dialog.show()
        // Logs that the prompt was shown, plus a general show event, each time it appears.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS)

    }

}

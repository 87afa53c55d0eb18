/*
 * Hosts the home screen for the mood weather view. The fragment picks the current area, shows any
 * cached weather, and either asks for location permission or sends a request to
 * MoodWeatherViewModel. Results come back through the view model's requestResult observer into
 * handleResult, which switches the multi-status layout between loading, error, no-network and
 * content states. Permission callbacks, event-bus events (splash dismissal, city added) and
 * updateCurCity all feed back into loadWeather or requestData. Each lifecycle step also logs
 * statistics events, including how long the screen stays visible between onStart and onStop.
 */
package com.dradenix.mjweather.mjb

import android.Manifest
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.dradenix.appupdate.StoragePermissionDialogManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJFragment
import com.dradenix.bus.Bus
import com.dradenix.common.area.AreaInfo
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogCustomControl
import com.dradenix.dynamic.DynamicLoadManager
import com.dradenix.location.MJLocationListener
import com.dradenix.location.MJLocationManager
import com.dradenix.location.MJLocationSource
import com.dradenix.location.entity.MJLocation
import com.dradenix.mjad.tab.SplashDismissEvent
import com.dradenix.mjad.tab.TabAdRequestManager
import com.dradenix.mjweather.NavigationManager
import com.dradenix.mjweather.mjb.viewmodel.MoodWeatherViewModel
import com.dradenix.multiplestatuslayout.MJMultipleStatusLayout
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.ToastTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.permission.EasyPermissions
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.WeatherUpdater
import com.garvenia.area.event.AddCityEvent
import moji.com.mjweather.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainMoodFragment : MJFragment(), View.OnClickListener {
    companion object {
        /**
         * Log tag passed to MJLogger in the dialog and rationale error paths.
         */
        const val TAG = "ShortMainFragment"
    }

    /**
     * Created in onViewCreated; loadWeather, requestData and updateCurCity read it, so they must
     * not run before that point.
     */
    private lateinit var mDataViewModel: MoodWeatherViewModel
    /**
     * Area currently shown; loadWeather returns early while it is null, and requestData
     * force-unwraps it.
     */
    private var areaInfo: AreaInfo? = null
    /**
     * Cached weather for the area, read once in onViewCreated; loadWeather uses it to show content
     * before a fresh request finishes.
     */
    private var weather: Weather? = null
    /**
     * Set in onStart and read in onStop to report visible duration.
     */
    private var startTimeStamp = 0L

    /**
     * Reset for each new view in onCreateView, so the dynamic-load check runs at most once per
     * view even though onResume fires repeatedly.
     */
    private var dynamicCheckDone = false

    // 定位权限对话框
    private var locationPermissionDialog: MJDialog<*>? = null
    /**
     * Set when the user taps the positive button of the custom location dialog;
     * onPermissionsDenied compares it with the denial time.
     */
    private var locationPermissionTimeStamp = 0L
    /**
     * The dialog that guides the user to system settings; it is kept so a second call can dismiss
     * the earlier one first.
     */
    private var mNoPermDialog: MJDialog<*>? = null
    /**
     * Request code passed to the permission-settings screen.
     */
    private val permissionSettingRequestCode = 111
    /**
     * Storage permissions requested after the splash screen closes.
     */
    private val storagePermissions =
        arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registers for @Subscribe handlers such as onSplashDismissEvent and eventAddAreaWeather.
        Bus.getInstance().register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        dynamicCheckDone = false
        return inflater.inflate(R.layout.fragment_mood_main, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases LocationPermissionManager state together with the view, because the dialogs and
        // status layout depend on the view.
        LocationPermissionManager.release()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        super.onPermissionsDenied(requestCode, perms)
        // Every branch below needs an activity, so nothing happens once the fragment is detached.
        val activity = activity ?: return
        if (requestCode == LocationPermissionManager.PERMISSION_CODE_STORAGE_GROUP) {
            // If the denial comes within 400 ms of the timestamp EasyPermissions recorded, the
            // user is sent to the permission settings screen instead of only logging the denial.
            if (System.currentTimeMillis() - EasyPermissions.getTimeStamp() < 400) {
                NavigationManager.gotoPermissionSetting(activity, 0)
            }
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK)
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "0")
        } else if (requestCode == LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP) {
            // With the app-ops check on, the code for fine location decides the path: code 4 on a
            // device with a positive MIUI version starts a real location attempt, and any other
            // case may open settings.
            if (EasyPermissions.needCheckAppOps()) {
                val appOpsCode: Int = EasyPermissions.getAppOpsCode(
                    activity, EasyPermissions.getAppOpsPermission(
                        Manifest.permission.ACCESS_FINE_LOCATION
                    )
                )
                if (appOpsCode != 4 || DeviceTool.getMIUIVersion() <= 0) {
                    // Example: positive tap at t=1000 and denial at t=1300 gives 300 < 400, so
                    // settings open; a denial at t=1500 does not.
                    if (System.currentTimeMillis() - locationPermissionTimeStamp < 400) {
                        NavigationManager.gotoPermissionSetting(activity, 0)
                    }
                } else {
                    MJLocationManager().startLocation(
                        activity, MJLocationSource.AMAP_LOCATION,
                        object : MJLocationListener {
                            override fun onLocateSuccess(location: MJLocation?) {
                                // A fix with errorCode 0 counts as proof of access and is routed
                                // through onPermissionsGranted, which calls requestData again.
                                if (location != null && location.errorCode == 0) {
                                    onPermissionsGranted(
                                        LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP,
                                        LocationPermissionManager.LOCATION_GROUP.asList()
                                    )
                                }
                            }

                            override fun onLocateError(location: MJLocation) {
                            }

                            override fun onOtherDataReady(location: MJLocation) {
                            }
                        })
                }
            }
            // Runs on every location denial, so a request still goes out and the error view comes
            // from the result code (for example 14) instead of a blank loading screen.
            requestData()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Storage grants only log events; a location grant triggers the data request that
        // loadWeather held back.
        if (requestCode == LocationPermissionManager.PERMISSION_CODE_STORAGE_GROUP) {
            //埋点：获取保存图片权限——同意
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_CK)
            //埋点：存储权限开关
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_STORAGE_SW, "1")
        } else if (requestCode == LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP) {
            requestData()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs the dynamic-load check on an IO thread so it stays off the main thread;
        // initDynamicCheck's flag makes repeat resumes no-ops.
        MJThreadManager.getInstance().execute(
            object : MJRunnable(ThreadPriority.NORMAL) {
                override fun run() {
                    initDynamicCheck()
                }
            }, ThreadType.IO_THREAD
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSplashDismissEvent(splashDismissEvent: SplashDismissEvent) {
        // The storage request waits until the splash is dismissed, and only when a permission is
        // missing and StoragePermissionDialogManager allows another prompt.
        if (!EasyPermissions.hasPermissions(context, *storagePermissions)) {
            if (StoragePermissionDialogManager.shouldShowStoragePermissionDialog()) {
                val title: String = DeviceTool.getStringById(R.string.need_storage_permission)
                val titleContent: String = DeviceTool.getStringById(R.string.we_need_storage_permission_content)
                EasyPermissions.requestPermissions(
                    this@MainMoodFragment, title, titleContent, android.R.string.ok,
                    android.R.string.cancel, (LocationPermissionManager.PERMISSION_CODE_STORAGE_GROUP), false,
                    *storagePermissions
                )
                // Recorded after the request so the manager can limit how often the prompt
                // reappears.
                StoragePermissionDialogManager.recordStorageDialogShow()
                // 埋点：显示保存图片权限申请框
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SAVEPOP_SW)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        startTimeStamp = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()
        // Example: onStart at 10,000 ms and onStop at 25,000 ms reports 15,000 ms.
        EventManager.getInstance().notifEvent(
            EVENT_TAG_MJB.UGMOOD_APP_HOME_LENGTH_DU,
            "",
            System.currentTimeMillis() - startTimeStamp
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ProcessPrefer()
        mDataViewModel = ViewModelProviders.of(this).get(MoodWeatherViewModel::class.java)
        // Observer tied to the view lifecycle, so results delivered after onDestroyView do not
        // reach handleResult.
        mDataViewModel.requestResult.observe(viewLifecycleOwner, nonNullObserver {
            handleResult(it)
        })

        areaInfo = MJAreaManager.getCurrentArea()
        areaInfo?.let {
            weather = WeatherProvider.getInstance().getWeather(it)
        }

        // The nested scroll view carries a BottomSheetBehavior in its CoordinatorLayout params;
        // expanded and collapsed states are forwarded to the weather days sheet, and other states
        // are ignored.
        val nsvContent = requireView().findViewById<NestedScrollView>(R.id.mNsvSheetContent)
        val layoutParams = nsvContent.layoutParams as CoordinatorLayout.LayoutParams
        val behavior = layoutParams.behavior
        if (behavior is com.google.android.material.bottomsheet.BottomSheetBehavior<*>) {
            behavior.setBottomSheetCallback(
                object : com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback() {
                    override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    }

                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        if (newState == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED) {
                            requireView().findViewById<WeatherDaysSheetView>(R.id.mWeatherSheetView).onExpanded()
                        } else if (newState == com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED) {
                            requireView().findViewById<WeatherDaysSheetView>(R.id.mWeatherSheetView).onCollapsed()
                        }
                    }
                }
            )
        }
        // Called last because it needs mDataViewModel and areaInfo, which are both set above.
        loadWeather()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventAddAreaWeather(event: AddCityEvent) {
        // An event with a null area is ignored; otherwise the added city becomes the shown area
        // and is loaded.
        event.areaInfo?.let {
            areaInfo = it
            loadWeather()
        }
    }

    fun updateCurCity() {
        val curArea = MJAreaManager.getCurrentArea()
        // Same area means the same location flag and city id; if they differ the current area
        // replaces areaInfo and is loaded.
        if (curArea.isLocation == areaInfo?.isLocation == true &&
            curArea.cityId == areaInfo?.cityId
        ) {
            // 当前天气详情城市和城市管理中的当前城市一样，防止多次刷新
            val result = mDataViewModel.requestResult.value
            val w = result?.weather
            // The cached result is reused only if its weather matches the same location flag and
            // city id, and the view model reports that no new request is needed.
            if (result != null && w != null && w.isLocation() == (areaInfo?.isLocation == true) &&
                w.mDetail.mCityId == (areaInfo?.cityId ?: 0).toLong()
            ) {
                if (!mDataViewModel.checkNeedWeatherRequest(w)) {
                    handleResult(result)
                    updateCurrentFragmentAd()
                    return
                }
            }
            loadWeather()
        } else {
            areaInfo = curArea
            loadWeather()
        }
    }

    fun updateCurrentFragmentAd() {
        // Forwards the ad refresh to the child MoodWeatherFragment if that is what the container
        // holds.
        val moodFragment = childFragmentManager.findFragmentById(R.id.mMoodWeatherFragment)
        if (moodFragment is MoodWeatherFragment) {
            moodFragment.adVoiceBroadcastUnderAndAbove()
        }
    }

    private fun handleResult(result: MoodWeatherResult) {
        // Result code mapping: 0 shows content; 12 shows the no-network view; 14 shows an error
        // saying location is off; any other non-zero code shows a generic update failure. Each
        // error view retries through loadWeather.
        if (result.resultCode != 0) {
            if (result.resultCode == 12) {
                requireView().findViewById<MJMultipleStatusLayout>(R.id.mMainMulti).showNoNetworkView {
                    loadWeather()
                }
            } else {
                requireView().findViewById<MJMultipleStatusLayout>(R.id.mMainMulti).showErrorView(
                    if (result.resultCode == 14)
                        "定位关闭，请开启定位后重试"
                    else
                        "更新失败，再刷新试试吧"
                ) {
                    loadWeather()
                }
            }
        } else {
            // Skips showContentView when content is already visible, so repeated successful
            // results do not reset the layout.
            if (!requireView().findViewById<MJMultipleStatusLayout>(R.id.mMainMulti).isShowContent()) {
                requireView().findViewById<MJMultipleStatusLayout>(R.id.mMainMulti).showContentView()
            }
        }
    }

    private fun loadWeather() {
        val area = areaInfo ?: return
        // With cached weather and a previous homeMood that reports OK, content is shown at once;
        // the code then still continues to the permission check or a fresh request.
        if (weather != null && mDataViewModel.requestResult.value?.homeMood?.OK() == true) {
            handleResult(MoodWeatherResult(weather, mDataViewModel.requestResult.value?.homeMood, 0))
        }
        // A located area without location permission never reaches requestData here: a rationale
        // leads to the custom request dialog, and no rationale leads to the settings guide dialog.
        if (area.isLocation && !LocationPermissionManager.hasLocationPermission()) {
            // 定位权限申请
            if (shouldShowLocationRationale(LocationPermissionManager.LOCATION_GROUP)) {
                requestLocationPermission()
            } else {
                showPermissionSettingDialog()
            }
        } else {
            requestData()
        }
    }

    private fun openPermissionSetting() {
        activity?.let {
            NavigationManager.gotoPermissionSetting(it, permissionSettingRequestCode)
        }
    }

    /** 引导用户去设置页开启定位权限*/
    private fun showPermissionSettingDialog() {
        // With no activity, only the SETTING_SHOWS event at the end is sent.
        val activity = activity
        if (activity != null) {
            if (mNoPermDialog?.isShowing == true) {
                mNoPermDialog?.dismiss()
            }
            val contentView = LayoutInflater.from(activity)
                .inflate(R.layout.dialog_open_location_service, null)
            val tvPositive = contentView.findViewById<TextView>(R.id.open_location_positive)
            val tvNegative = contentView.findViewById<TextView>(R.id.open_location_negative)
            val ivClose = contentView.findViewById<View>(R.id.open_location_close)

            mNoPermDialog = MJDialogCustomControl.Builder(activity)
                .customView(contentView)
                .needBg(false)
                .build()
            // Not cancelable, so the dialog closes only through its positive, negative or close
            // controls.
            mNoPermDialog?.setCancelable(false)
            mNoPermDialog?.setCanceledOnTouchOutside(false)
            tvPositive.setOnClickListener {
                mNoPermDialog?.dismiss()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
                openPermissionSetting()
            }
            // Negative and close share one handler; only the logged event differs. Both show a
            // toast and a missing-permission error view whose retry calls loadWeather.
            val closeLeft = View.OnClickListener {
                mNoPermDialog?.dismiss()
                if (it == tvNegative) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
                } else if (it == ivClose) {
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
                }
                if (this@MainMoodFragment.activity != null) {
                    MJLogger.i(TAG, "location no perm dialog quit click")
                    ToastTool.showToast(R.string.permission_location_city_no_location)
                    //去掉加载页，显示无定位权限的页面
                    requireView().findViewById<MJMultipleStatusLayout>(R.id.mMainMulti).showErrorView("缺少定位权限") {
                        loadWeather()
                    }
                }
            }
            tvNegative.paint.isUnderlineText = true
            tvNegative.setOnClickListener(closeLeft)
            ivClose.setOnClickListener(closeLeft)
            // Clears the ad manager flag on any dismissal, matching the flag set after show below.
            mNoPermDialog?.setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
                TabAdRequestManager.isShowPermissionSettingDialog = false
            })
            // Shows the dialog only while the activity is still running; a failure to show is
            // logged, and the flag is set either way.
            if (!activity.isFinishing) {
                try {
                    mNoPermDialog?.show()
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
                } catch (throwable: Throwable) {
                    MJLogger.e(TAG, throwable)
                }
                TabAdRequestManager.isShowPermissionSettingDialog = true
            }
        }
        EventManager.getInstance().notifEvent(EVENT_TAG.SETTING_SHOWS)
    }

    private fun initDynamicCheck() {
        // Flag is checked and set on the IO thread that onResume uses.
        if (dynamicCheckDone) return
        dynamicCheckDone = true
        DynamicLoadManager.checkOnStartSync(activity)
    }

    private fun requestData() {
        val view = requireView().findViewById<MJMultipleStatusLayout>(R.id.mMainMulti)
        // Shows the loading view unless it is already visible, then the view model result arrives
        // later through the requestResult observer.
        if (!view.isShowLoading()) {
            view.showLoadingView()
        }
        // Needs areaInfo to be set; loadWeather checks this before calling.
        mDataViewModel.requestDataForAreaInfo(areaInfo!!, WeatherUpdater.UPDATE_TYPE.OTHER)
    }

    private fun requestLocationPermission() {
        val activity = activity ?: return
        // Replaces any open request dialog so that only one is tracked in
        // locationPermissionDialog.
        if (locationPermissionDialog?.isShowing == true) {
            locationPermissionDialog?.dismiss()
        }
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_open_location_service, null)
        val tvPositive = contentView.findViewById<TextView>(R.id.open_location_positive)
        val tvNegative = contentView.findViewById<TextView>(R.id.open_location_negative)
        val ivClose = contentView.findViewById<View>(R.id.open_location_close)

        val dialog = MJDialogCustomControl.Builder(activity)
            .customView(contentView)
            .needBg(false)
            .build()
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        tvPositive.setOnClickListener {
            dialog.dismiss()
            // Stamped before the system request so that onPermissionsDenied can measure how
            // quickly a denial came back.
            locationPermissionTimeStamp = System.currentTimeMillis()
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSOPEN_CK)
            EasyPermissions.requestPermissions(
                this@MainMoodFragment, null, null,
                android.R.string.ok, android.R.string.cancel,
                LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP, true,
                *LocationPermissionManager.LOCATION_GROUP
            )
        }
        val closeLeft = View.OnClickListener {
            dialog.dismiss()
            if (it == tvNegative) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCANCEL_CK)
            } else if (it == ivClose) {
                // 关闭弹窗的点击事件
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPSCLOSE_CK)
            }
            // Pauses 200 ms on the calling thread, then treats dismissal as a denial so the
            // location-group denial path and its data request still run.
            SystemClock.sleep(200)
            onPermissionsDenied(
                LocationPermissionManager.PERMISSION_CODE_LOCATION_GROUP,
                LocationPermissionManager.LOCATION_GROUP.asList()
            )
        }
        tvNegative.paint.isUnderlineText = true
        tvNegative.setOnClickListener(closeLeft)
        ivClose.setOnClickListener(closeLeft)
        locationPermissionDialog = dialog
        dialog.show()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_LOCATIONTIPS_SW)
        EventManager.getInstance().notifEvent(EVENT_TAG.NO_SHOWS)
    }

    /**
     * Returns true at once when the app-ops check applies and fine location's code is 4. Otherwise
     * it ORs the system rationale for each permission; example: [false, true] gives true. If an
     * exception is thrown, the value gathered so far is returned.
     */
    private fun shouldShowLocationRationale(perms: Array<String>): Boolean {
        var result = false
        try {
            for (perm in perms) {
                // 精确定位在 AppOps 中被忽略时，直接视为需要提示
                if (perm.equals(Manifest.permission.ACCESS_FINE_LOCATION, true)) {

                    if (EasyPermissions.needCheckAppOps()) {
                        val appOpsCode = EasyPermissions.getAppOpsCode(
                            activity,
                            EasyPermissions.getAppOpsPermission(perm)
                        )
                        if (appOpsCode == 4) {
                            return true
                        }
                    }
                }
                result = result || shouldShowRequestPermissionRationale(perm)
            }
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
        }
        return result
    }

    override fun onClick(v: View?) {
    }
}

/*
 * Shows the weather-alert detail screen for a city, reached either from a push or through a normal
 * launch. A push launch records an open event and asks WeatherAlertPresenter for fresh data by
 * city id. The presenter reports back through WeatherAlertCallbackImpl into showWeather or the
 * status views. A normal launch reads cached weather for the current area in initData. Both paths
 * set the title bar and fill mRvAlertList with an AlertAdapter. The share action captures the
 * alert list as a bitmap, then composes it with a QR code on an IO thread and hands the result to
 * mShareManager, which doShare must create first.
 */
package com.dradenix.mjweather.mjb

import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dradenix.api.APIManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.weather.entity.AlertOperateEntity
import com.dradenix.iapi.uihelper.IUIHelper
import com.dradenix.mjweather.mjb.adapter.AlertAdapter
import com.dradenix.mjweather.mjb.presenter.WeatherAlertPresenter
import com.dradenix.push.PushType
import com.dradenix.router.annotation.Router
import com.dradenix.share.BackgroundColorStyle
import com.dradenix.share.MJThirdShareManager
import com.dradenix.share.ShareImageManager
import com.dradenix.share.entity.ShareChannelType
import com.dradenix.share.entity.ShareContentConfig
import com.dradenix.share.entity.ShareContentType
import com.dradenix.share.entity.ShareFromType
import com.dradenix.share.image.ShareImageControl
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EventManager
import com.dradenix.statistics.EventParams
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.toast.ToastUtil
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.tool.toast.PatchedToast
import com.dradenix.weatherprovider.data.Weather
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.dradenix.weatherprovider.update.Result

import kotlinx.android.synthetic.main.activity_mjb_alert.*

import moji.com.mjweather.R

/**
 * 预警详情
 */
@Router(path = "mjb/weather/alert")
class MJBAlertActivity : MJShareBaseActivity() {
    /**
     * Created in onCreate before any request can run; requestAlertData calls it null-safely.
     */
    private var mWeatherAlertPresenter: WeatherAlertPresenter? = null
    /**
     * Assigned anew on each doShare call, before buildShareContent, because the background task
     * started by composeAndShare reads it.
     */
    private lateinit var mShareManager: MJThirdShareManager
    private val TAG = "MJShareBaseActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mjb_alert)
        mWeatherAlertPresenter = WeatherAlertPresenter(WeatherAlertCallbackImpl())
        // Stays 0 unless the push carries a non-empty cityid, and requestAlertData treats 0 as no
        // valid city.
        var pushCityId = 0
        if (intent != null) {
            val where = intent.getStringExtra("where")
            // Only a launch whose where extra is "push" takes this branch; any other or missing
            // value falls through to initData.
            if (!TextUtils.isEmpty(where) && "push" == where) {
                //如果是推送跳转到这里，打开详情需要加统计
                val pushType = intent.getStringExtra("msgtype")
                val params = intent.getStringExtra("cityid")
                if (!TextUtils.isEmpty(params)) {
                    pushCityId = Integer.valueOf(params!!)
                }
                if (!TextUtils.isEmpty(pushType)) {
                    // When the push has a msgtype, it is sent as event properties; otherwise the
                    // open event carries only the weather-alert push tag.
                    val eventParams = EventParams.getProperty(pushType!!)
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_ALERT.tag, eventParams)
                } else {
                    EventManager.getInstance().notifEvent(EVENT_TAG.PUSH_OPEN_SUCCESS, PushType.WEATHER_ALERT.tag)
                }
                // When offline, the retry click on the no-network view reruns the request with the
                // same pushed city id.
                if (DeviceTool.isConnected()) {
                    requestAlertData(pushCityId)
                } else {
                    mMslAlertStatus.showNoNetworkView(View.OnClickListener { requestAlertData(pushCityId) })
                }
                // Returning here skips initData, so the current area's cached weather never
                // replaces the pushed city's data.
                return
            }
        }
        initData()
    }

    private fun initData() {
        // With no current area, the title, the share action and the list are all left unset.
        val curArea = MJAreaManager.getCurrentArea()
        if (curArea != null) {
            //设置CityName
            if (curArea.isLocation) {
                val uiHelper = APIManager.getLocal(IUIHelper::class.java)
                if (uiHelper != null) {
                    val address = uiHelper.formatLocationAddressUseWeatherData()
                    mjbTitlebar.setTitleText(address)
                    mjbTitlebar.setTitleDrawables(R.drawable.mjb_location, 0, 0, 0)
                    mjbTitlebar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
                }
            } else {
                mjbTitlebar.setTitleText(curArea.cityName)
                mjbTitlebar.removeTitleLeftIcon()
            }
            // This is the first action added, so buildShareContent hides and restores it at index
            // 0.
            val action = object : MJTitleBar.ActionIcon(R.drawable.mjb_share) {
                override fun performAction(view: View) {
                    doShare()
                }
            }
            mjbTitlebar.addAction(action)

            //加载weather
            val area = MJAreaManager.getCurrentArea()
            if (area != null) {
                val weather = WeatherProvider.getInstance().getWeather(area)
                val alertList = weather?.mDetail?.mAlertList?.mAlert
                // With no cached weather or no alerts, the method returns and leaves the list
                // without an adapter.
                if (alertList.isNullOrEmpty()) return
                mRvAlertList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                // The !! cannot fail here, since the line above returned for a null or empty list.
                mRvAlertList.adapter = AlertAdapter(this, weather!!.mDetail.mAlertList.mAlert!!)
            }
        }
    }

    /**
     * Called on presenter success. A null weather, detail or alert list, or an empty list, ends in
     * showNotValidView. The title is still updated whenever the list is non-null, even when it is
     * empty.
     */
    private fun showWeather(weather: Weather?) {
        mMslAlertStatus.showContentView()
        if (weather?.mDetail != null) {
            val weatherAlerts = weather.mDetail.mAlertList?.mAlert
            if (weatherAlerts != null) {
                if (weather.isLocation) {
                    val uiHelper = APIManager.getLocal(IUIHelper::class.java)
                    if (uiHelper != null) {
                        val address = uiHelper.formatLocationAddressUseWeatherData()
                        mjbTitlebar.setTitleText(address)
                        mjbTitlebar.setTitleDrawables(R.drawable.mjb_location, 0, 0, 0)
                        mjbTitlebar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
                    }
                } else {
                    mjbTitlebar.setTitleText(weather.mDetail.mCityName)
                    mjbTitlebar.removeTitleLeftIcon()
                }
                if (weatherAlerts.isNotEmpty()) {
                    mRvAlertList.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
                    mRvAlertList.adapter = AlertAdapter(this, weather.mDetail.mAlertList.mAlert!!)
                    return
                }
            }
        }
        showNotValidView()
    }


    /**
     * Builds a picture share for WeChat friends that points at a fixed file in the app's share
     * directory. composeAndShare writes that file later on another thread, so build() returns
     * before the picture exists. Returns null after a toast if capturing the list throws or runs
     * out of memory.
     */
    private fun buildShareContent(): ShareContentConfig? {
        val title = mjbTitlebar.getTitleText()
        val path = FileTool.getFilesDir(AppDelegate.getAppContext(), "share").absolutePath + "/" + "picture_weather_alert_detail.png"
        val builder = ShareContentConfig.Builder(title, title)
        builder.localImagePath(path).putShareType(ShareChannelType.WX_FRIEND, ShareContentType.PIC)
        // Hidden during the capture; the finally block shows both again whether or not the capture
        // fails.
        mjbTitlebar.hideBackView()
        mjbTitlebar.hideActionAt(0)
        try {
            // Captures mRvAlertList at its current laid-out width and height.
            val preViewBitmap = ShareImageManager.loadBitmapFromView(mRvAlertList, mRvAlertList.width, mRvAlertList.height, true)
            composeAndShare(path, preViewBitmap)
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT).show()
            return null
        } catch (e: OutOfMemoryError) {
            MJLogger.e(TAG, e)
            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT).show()
            return null
        } finally {
            mjbTitlebar.showBackView()
            mjbTitlebar.showActionAt(0)
        }
        return builder.build()
    }


    /**
     * Places each bitmap at offset 0,0 into one composed image on a gray background, adds a QR
     * code, and passes the result to mShareManager.prepareSuccess from the IO thread.
     */
    private fun composeAndShare(imagePath: String, vararg preViewBitmap: Bitmap) {
        MJThreadManager.getInstance().execute(object : MJRunnable(ThreadPriority.NORMAL) {
            override fun run() {
                val bitmapComposeList = ArrayList<ShareImageManager.BitmapCompose>()
                for (bitmap in preViewBitmap) {
                    bitmapComposeList.add(ShareImageManager.BitmapCompose.getInstance(bitmap, 0, 0))
                }
                val sharedImage = ShareImageControl(ShareImageManager.composeBitmap(bitmapComposeList), BackgroundColorStyle.GRAY, imagePath)
                val controlNew = ShareImageManager.addQR2Share(AppDelegate.getAppContext(), sharedImage)
                mShareManager.prepareSuccess(controlNew)
            }

        }, ThreadType.IO_THREAD)
    }


    /**
     * Routes presenter results into this activity's views; operateList does nothing.
     */
    private inner class WeatherAlertCallbackImpl : WeatherAlertPresenter.WeatherAlertCallback {
        override fun operateList(result: AlertOperateEntity, refresh: Boolean) {

        }

        override fun onWeatherUpdateSuccess(weather: Weather) {
            showWeather(weather)
        }

        override fun onWeatherUpdateFailure(info: AreaInfo, result: Result) {
            // Error code 15 shows the server-error view and 12 the no-network view, each retrying
            // with the failed area's city id; any other code shows the not-valid view.
            if (result.getErrorCode(info) == 15) {
                mMslAlertStatus.showServerErrorView(View.OnClickListener { requestAlertData(info.cityId) })
            } else if (result.getErrorCode(info) == 12) {
                mMslAlertStatus.showNoNetworkView(View.OnClickListener { requestAlertData(info.cityId) })
            } else {
                showNotValidView()
            }

        }

        override fun showCityInfo(areaInfo: AreaInfo) {
            mjbTitlebar.setTitleText(areaInfo.cityName)
            mjbTitlebar.removeTitleLeftIcon()
        }

        /**
         * Unlike initData, this path marks the located city with a right-side location_tag icon.
         */
        override fun showLocationedCityInfo(areaInfo: AreaInfo) {
            val uiHelper = APIManager.getLocal(IUIHelper::class.java)
            if (uiHelper != null) {
                val address = uiHelper.formatLocationAddressUseWeatherData()
                mjbTitlebar.setTitleRightIcon(R.drawable.location_tag)
                mjbTitlebar.setTitleText(address)
                mjbTitlebar.setTitleEllipsize(TextUtils.TruncateAt.MIDDLE)
            }

        }
    }

    /**
     * Only toggles the two views; mMslAlertStatus keeps whatever state it had.
     */
    private fun showNotValidView() {
        mTvNotValid.visibility = View.VISIBLE
        mRvAlertList.visibility = View.GONE
    }

    private fun requestAlertData(cityId: Int) {
        when (cityId) {
            0 -> {
                showNotValidView()
            }
            else -> {
                // Looks up a saved non-location city first; if there is none, the location area is
                // accepted only when its id matches. For example, cityId 101 with no saved city
                // 101 but a location area of 101 loads the location area, while a location area of
                // 202 shows the not-valid view.
                var areaInfo = MJAreaManager.getNonLocArea(cityId)
                if (areaInfo == null) {
                    areaInfo = MJAreaManager.getLocationArea()
                    if (areaInfo == null || areaInfo.cityId != cityId) {
                        showNotValidView()
                        return
                    }
                }
                // The loading view shows until the presenter callback replaces it with content or
                // an error view.
                mMslAlertStatus.showLoadingView()
                mWeatherAlertPresenter?.requestWeatherAlertData(areaInfo)
            }
        }
    }

    /**
     * Triggered by the title bar share action. A null config, from a failed capture, ends in a
     * failure toast instead of a share.
     */
    fun doShare() {
        mShareManager = MJThirdShareManager(this, null)
        val contentConfig = buildShareContent()
        contentConfig?.let {
            mShareManager.doShare(ShareFromType.WeatherAlertAct, it, true)
        } ?: ToastUtil.showToast(AppDelegate.getAppContext(), R.string.share_content_failed, Toast.LENGTH_SHORT)
    }

}

/*
 * Loads the live home page and the world-moment picture feed, and publishes each result through
 * its own LiveData. loadHomeData collects area and location ids, refreshes ad data through a
 * shared LiveHomePageAdPresenter, then sends the home request. On success it merges any finished
 * ad sections into the response before posting it. The presenter also reports banner, icon and
 * city ad lists back through the update callbacks, which fill separate LiveData. Null is posted
 * when the device is offline or a request fails, so observers must treat null as "no data".
 */
package com.dradenix.newliveview.home.module

import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.google.gson.GsonBuilder
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.common.area.AreaInfo
import com.dradenix.http.snsforum.LiveHomePageV8Request
import com.dradenix.http.snsforum.WorldNowRequestV8
import com.dradenix.http.snsforum.entity.City
import com.dradenix.http.snsforum.entity.HomePageInfoV8
import com.dradenix.http.snsforum.entity.WorldNowWaterFallPictureResult
import com.dradenix.mjad.common.data.LiveHomePageAdPresenter
import com.dradenix.newliveview.base.LiveViewPrefer
import com.dradenix.requestcore.MJSimpleCallback
import com.dradenix.tool.DeviceTool
import kotlin.math.max

class DiscoverViewModel(application: Application) : AndroidViewModel(application),
    LiveHomePageAdPresenter.LiveHomePageAdCallback {
    /**
     * Each LiveData is created only on first access through its getter below.
     */
    private val homePageInfoV8Lazy = lazy { MutableLiveData<HomePageInfoV8?>() }
    private val wordMomentDataLazy = lazy { MutableLiveData<WorldNowWaterFallPictureResult?>() }

    private val bannerListLazy =lazy {  MutableLiveData<MutableList<HomePageInfoV8.Banner>>() }
    private val iconListLazy = lazy { MutableLiveData<MutableList<HomePageInfoV8.Module>>() }
    private val cityListLazy = lazy { MutableLiveData<MutableList<City>>() }

    /**
     * Must be set, for example through context(Activity), before the first loadHomeData call. That
     * call passes it to the ad presenter, and reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Activity

    val bannerList: MutableLiveData<MutableList<HomePageInfoV8.Banner>>
        get() = bannerListLazy.value

    val cityList: MutableLiveData<MutableList<City>>
        get() = cityListLazy.value

    val homePageInfoV8: MutableLiveData<HomePageInfoV8?>
        get() = homePageInfoV8Lazy.value

    val iconList: MutableLiveData<MutableList<HomePageInfoV8.Module>>
        get() = iconListLazy.value

    /**
     * Each load replaces these references, so the cancel methods reach only the most recent
     * request.
     */
    var mLiveHomePageV8Request: LiveHomePageV8Request? = null
    var mWorldNowRequestV8: WorldNowRequestV8? = null
    /**
     * Set to true just before execute and back to false in both onSuccess and onFailed. The
     * offline early returns leave these flags unchanged.
     */
    var mLiveHomePageV8RequestLoading: Boolean = false
    var mWorldNowRequestV8Loading: Boolean = false

    val wordMomentData: MutableLiveData<WorldNowWaterFallPictureResult?>
        get() = wordMomentDataLazy.value

    /**
     * Created on the first loadHomeData call and reused afterwards, so its ad state carries over
     * across refreshes.
     */
    var mLiveHomePageAdPresenter: LiveHomePageAdPresenter? = null

    fun cancelLiveHomePageV8Request() {
        if (mLiveHomePageV8Request != null) mLiveHomePageV8Request!!.cancelRequest()
    }

    fun cancelWorldNowRequestV8() {
        if (mWorldNowRequestV8 != null) mWorldNowRequestV8!!.cancelRequest()
    }

    fun context(context: Activity){
        this.context = context
    }

    /**
     * firstRefresh is copied onto the response as isFirstLoad. When offline, null is posted at
     * once and no request or ad refresh is started.
     */
    fun loadHomeData(firstRefresh: Boolean) {
        if (!DeviceTool.isConnected()) {
            homePageInfoV8?.setValue(null)
            return
        }

        // Negative location ids are clamped to 0, and 0 is also used when there is no location
        // area. For example, a real id of -3 is sent as 0.
        val lat = if (MJAreaManager.hasLocationArea()) max(0, MJAreaManager.getLocationAreaRealId())  else 0
        val curArea: AreaInfo? = MJAreaManager.getCurrentArea()
        // Collects the city id of every saved area. The list stays empty if getAllAreas returns
        // null.
        val cityIdList: MutableList<Int> = ArrayList()
        val areaList = MJAreaManager.getAllAreas()
        if (null != areaList) {
            for (areaInfo in areaList) {
                cityIdList.add(areaInfo.cityId)
            }
        }
        if (null == mLiveHomePageAdPresenter) {
            mLiveHomePageAdPresenter = LiveHomePageAdPresenter(this, context)
        }
        // The page-info finished flag is cleared before the ad refresh and set back to true in
        // both request callbacks below.
        mLiveHomePageAdPresenter?.setLiveHomePageInfoFinished(false)
        mLiveHomePageAdPresenter?.updateAdData()
        // The current city id falls back to -1 when there is no current area.
        mLiveHomePageV8Request = LiveHomePageV8Request(curArea?.cityId?:-1, lat, cityIdList)
        mLiveHomePageV8RequestLoading = true
        mLiveHomePageV8Request!!.execute(object :MJSimpleCallback<HomePageInfoV8>(){
            override fun onFailed(code: Int, desc: String) {
                mLiveHomePageV8RequestLoading = false
                mLiveHomePageAdPresenter?.setLiveHomePageInfo(null)
                mLiveHomePageAdPresenter?.setLiveHomePageInfoFinished(true)
                homePageInfoV8?.setValue(null)
            }

            // Only responses whose OK() returns true are cached, as Gson JSON together with the
            // current time in milliseconds. Failures leave the previous cache in place.
            override fun onConvertNotUI(info: HomePageInfoV8?) {
                super.onConvertNotUI(info)
                if (info != null && info.OK()) {
                    val gson = GsonBuilder().create()
                    val content = gson.toJson(info)
                    val viewPrefer = LiveViewPrefer.getInstance()
                    viewPrefer.setHomeResponseData(content)
                    viewPrefer.setHomeResponseTime(System.currentTimeMillis())
                }
            }

            override fun onSuccess(info: HomePageInfoV8) {
                mLiveHomePageV8RequestLoading = false
                info.isFirstLoad = firstRefresh
                mLiveHomePageAdPresenter?.setLiveHomePageInfo(info)
                mLiveHomePageAdPresenter?.setLiveHomePageInfoFinished(true)
                // Ads are merged only into sections whose ad loading the presenter has marked
                // finished. Other sections keep the server lists unchanged.
                if (true == mLiveHomePageAdPresenter?.mHasTopBannerAdFinished) {
                    info.banner_list = mLiveHomePageAdPresenter?.insertTopBannerAd(mLiveHomePageAdPresenter?.mTopBannerAdControls, info)
                }
                if (true == mLiveHomePageAdPresenter?.mHasIconAdFinished) {
                    info.module_list = mLiveHomePageAdPresenter?.replaceIconAd(mLiveHomePageAdPresenter?.mIconAdControls, info.module_list)
                }
                if (true == mLiveHomePageAdPresenter?.mHasCityAdFinished) {
                    info.city_list = mLiveHomePageAdPresenter?.replaceCityAd(mLiveHomePageAdPresenter?.mCityAdControls, info.city_list)
                }
                // setValue is the main-thread LiveData setter. It publishes the merged response to
                // homePageInfoV8 observers.
                homePageInfoV8?.setValue(info)
            }
        })
    }


    /**
     * page_size, page_no and mul_callback are forwarded unchanged, and the city id falls back to
     * -1 when there is no current area. When offline, null is posted and no request is made.
     */
    fun loadWordMomentData(page_size: Int, page_no: Int, mul_callback: String?) {
        if (!DeviceTool.isConnected()) {
            wordMomentData?.setValue(null)
            return
        }
        val curArea: AreaInfo? = MJAreaManager.getCurrentArea()
        mWorldNowRequestV8 = WorldNowRequestV8(
            page_size,
            page_no,
            (curArea?.cityId?:-1) ?: -1,
            mul_callback
        )
        mWorldNowRequestV8Loading = true
        mWorldNowRequestV8!!.execute(object : MJSimpleCallback<WorldNowWaterFallPictureResult>() {
            override fun onFailed(code: Int, desc: String) {
                mWorldNowRequestV8Loading = false
                wordMomentData?.setValue(null)
            }

            override fun onSuccess(result: WorldNowWaterFallPictureResult) {
                mWorldNowRequestV8Loading = false
                wordMomentData?.setValue(result)
            }
        })
    }

    /**
     * These presenter callbacks publish ad-adjusted lists into their own LiveData. They are
     * separate from homePageInfoV8 and may carry null.
     */
    override fun updateCityAd(cityList: MutableList<City>?) {
        this.cityList.setValue(cityList)
    }

    override fun updateIconAd(iconList: MutableList<HomePageInfoV8.Module>?) {
        this.iconList.setValue(iconList)
    }

    override fun updateTopBannerAd(bannerList: MutableList<HomePageInfoV8.Banner>?) {
       this.bannerList.setValue(bannerList)
    }

}

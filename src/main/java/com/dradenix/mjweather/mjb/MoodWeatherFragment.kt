/*
 * Shows the mood home screen: today's weather, a strip of today's mood tabs, a semicircle picker
 * for choosing a new mood, and two ad slots. Weather and mood data reach the screen through
 * MoodWeatherViewModel and MoodSubmitViewModel, which are scoped to the parent fragment and
 * observed here. handleWeatherResult draws the weather, then calls updateWeatherUi to draw the
 * tabs, then loads the ads. Adding or re-pulling moods goes through addMood and
 * handleModifyResult, which drive a shared loading overlay. showLoading, showLoadingFailure and
 * hideLoading switch that overlay between its states, and the retry helpers wire its tap handler.
 */
package com.dradenix.mjweather.mjb

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieDrawable
import com.chenyu.semicirclemenu.SemicircleMenu
import com.dradenix.MjbAdManager
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.AlertInfo
import com.dradenix.base.MJFragment
import com.dradenix.credit.util.nonNullObserver
import com.dradenix.launchserver.AdCommonInterface.AdPosition
import com.dradenix.mjad.cache.data.LocalAdHolder
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.common.listener.AbsCommonViewVisibleListenerImpl
import com.dradenix.mjad.common.network.AdCommonMergeRequest
import com.dradenix.mjad.common.network.AdCommonRequestCallBack
import com.dradenix.mjad.common.view.FeedAdView
import com.dradenix.mjad.enumdata.ERROR_CODE
import com.dradenix.mjad.enumdata.MojiAdGoneType
import com.dradenix.mjad.enumdata.MojiAdPositionStat
import com.dradenix.mjad.util.AdUtil
import com.dradenix.mjad.util.AdDispatcher.getMojiAdPosition
import com.dradenix.mjweather.helper.UIHelper
import com.dradenix.mjweather.mjb.adapter.MoodTabsAdapter
import com.dradenix.mjweather.mjb.entity.ItemMoodDataChange
import com.dradenix.mjweather.mjb.entity.MoodModifyAndPullResult
import com.dradenix.mjweather.mjb.http.MoodEntity
import com.dradenix.mjweather.mjb.utils.MjbLottieAsset
import com.dradenix.mjweather.mjb.utils.MoodPrefer
import com.dradenix.mjweather.mjb.utils.MoodUtil
import com.dradenix.mjweather.mjb.utils.WeatherUtil
import com.dradenix.mjweather.mjb.viewmodel.MoodSubmitViewModel
import com.dradenix.mjweather.mjb.viewmodel.MoodWeatherViewModel
import com.dradenix.router.MJRouter
import com.dradenix.shorttime.shorttimedetail.feed.RecordDialogFragment
import com.dradenix.statistics.EVENT_TAG_MJB
import com.dradenix.statistics.EventManager
import com.dradenix.tool.DateFormatTool
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.weatherprovider.data.AlertList
import com.dradenix.weatherprovider.provider.WeatherProvider
import com.garvenia.area.AddAreaActivity
import com.garvenia.area.event.AddCityEvent
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_mood_weather.*
import moji.com.mjweather.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MoodWeatherFragment : MJFragment() {

    /**
     * Index of the item currently centred in the semicircle menu, set by the central-item callback
     * and read by showRecordDialog to choose the mood type. It starts at 1 and must stay a valid
     * index into moodTypes.
     */
    var mCurrentPosition: Int = 1
    private var mDataViewModel: MoodWeatherViewModel? = null
    private var mMoodSubmitViewModel: MoodSubmitViewModel? = null
    private var mMoodTabsAdapter: MoodTabsAdapter? = null
    private val recordDialogTag = "TAG_RECORD_DIALOG_FRAGMENT"

    /**
     * A five-type cycle repeated five times (25 entries). A menu position indexes this array and
     * menuText at the same time, so both must keep the same order.
     */
    private val moodTypes = arrayOf(MoodUtil.MOOD_HAPPY_TYPE, MoodUtil.MOOD_HAPPY_NORMAL, MoodUtil.MOOD_HAPPY_ANGRY, MoodUtil.MOOD_HAPPY_SAD,
        MoodUtil.MOOD_HAPPY_CRY, MoodUtil.MOOD_HAPPY_TYPE, MoodUtil.MOOD_HAPPY_NORMAL, MoodUtil.MOOD_HAPPY_ANGRY, MoodUtil.MOOD_HAPPY_SAD,
        MoodUtil.MOOD_HAPPY_CRY, MoodUtil.MOOD_HAPPY_TYPE, MoodUtil.MOOD_HAPPY_NORMAL, MoodUtil.MOOD_HAPPY_ANGRY, MoodUtil.MOOD_HAPPY_SAD,
        MoodUtil.MOOD_HAPPY_CRY, MoodUtil.MOOD_HAPPY_TYPE, MoodUtil.MOOD_HAPPY_NORMAL, MoodUtil.MOOD_HAPPY_ANGRY, MoodUtil.MOOD_HAPPY_SAD,
        MoodUtil.MOOD_HAPPY_CRY, MoodUtil.MOOD_HAPPY_TYPE, MoodUtil.MOOD_HAPPY_NORMAL, MoodUtil.MOOD_HAPPY_ANGRY, MoodUtil.MOOD_HAPPY_SAD,
        MoodUtil.MOOD_HAPPY_CRY)
    /**
     * Labels shown under the menu and in mTvMoodSelect. Entry i must describe moodTypes[i].
     */
    private val menuText = arrayOf("开心", "一般", "生气", "悲伤", "哭泣", "开心", "一般", "生气", "悲伤", "哭泣", "开心", "一般", "生气",
        "悲伤", "哭泣", "开心", "一般", "生气", "悲伤", "哭泣", "开心", "一般", "生气", "悲伤", "哭泣")
    private val menuIcons = intArrayOf(R.drawable.mjb_color_happy, R.drawable.mjb_color_normal, R.drawable.mjb_color_angry, R.drawable.mjb_color_sad,
        R.drawable.mjb_color_cry, R.drawable.mjb_color_happy, R.drawable.mjb_color_normal, R.drawable.mjb_color_angry, R.drawable.mjb_color_sad,
        R.drawable.mjb_color_cry, R.drawable.mjb_color_happy, R.drawable.mjb_color_normal, R.drawable.mjb_color_angry, R.drawable.mjb_color_sad,
        R.drawable.mjb_color_cry, R.drawable.mjb_color_happy, R.drawable.mjb_color_normal, R.drawable.mjb_color_angry, R.drawable.mjb_color_sad,
        R.drawable.mjb_color_cry)
    /**
     * Holds the one-time flag for the "add a new mood" tip that handleModifyResult shows.
     */
    private val moodPrefer: MoodPrefer = MoodPrefer()
    companion object {
        // Argument key under which showRecordDialog passes the chosen mood type to
        // RecordDialogFragment.
        const val MOOD_SELECT_TYPE = "MOOD_SELECT_TYPE"
    }

    /**
     * Loads a locally cached fallback ad into a slot after the live ad fails. It does nothing if
     * the view, the position or the ad is null. The slot becomes visible only from the visible
     * callback, which also records a show. The gone callback records a non-show without changing
     * visibility.
     */
    private fun showHolderAd(holderAdView: FeedAdView?, adPosition: AdPosition?, adCommon: AdCommon?) {
        if (holderAdView != null && adCommon != null && adPosition != null) {
            holderAdView.loadAd(adCommon, object : AbsCommonViewVisibleListenerImpl(holderAdView) {
                override fun onAdCommonViewGone(mGoneType: MojiAdGoneType) {
                    holderAdView.recordShow(false, false, false, true)
                }

                override fun onAdCommonViewVisible() {
                    holderAdView.visibility = View.VISIBLE
                    holderAdView.recordShow(true, true, false, true)
                }
            }, adCommon.sessionId)
        }

    }

    /**
     * Tints an alert icon with the level colour. Calling mutate() on the wrapped drawable gives it
     * its own state, so the tint does not spread to other views sharing the same resource. The
     * caller must set the returned wrapper back on the view, because that is the object that
     * carries the tint.
     */
    private fun tintDrawable(drawable: Drawable?, color: Int): Drawable? {
        if (drawable == null) {
            return null
        }
        val wrappedDrawable = DrawableCompat.wrap(drawable).mutate()
        DrawableCompat.setTint(wrappedDrawable, color)
        drawable.invalidateSelf()
        return wrappedDrawable
    }

    /**
     * Puts the overlay into its busy state. The empty click listener swallows taps so they don't
     * reach views underneath, and it replaces any retry handler left by showLoadingFailure. The
     * animation is started only when it isn't already running, so repeated calls don't restart it.
     */
    private fun showLoading() {
        mMainCenterLoading.visibility = View.VISIBLE
        mMainCenterLoading.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
            }

        })
        mFlMoodCenterLoadingLottie.visibility = View.VISIBLE
        if (!mMoodCenterLoadingLottie.isAnimating) {
            mMoodCenterLoadingLottie.playAnimation()
        }
        mMoodLoadingMsg.text = "正在上传"
        mTvCancelRefresh.visibility = View.GONE
        mIvMoodLoadingFail.visibility = View.GONE
    }

    /**
     * Shows the overlay and asks the weather view model to request moods again, using the weather
     * from the last result. Both !! calls require that a result holding weather was already
     * delivered. onItemMoodDataChange checks this before it calls here.
     */
    private fun refreshMood() {
        showLoading()
        val dataViewModel = mDataViewModel ?: return
        val requestResult = dataViewModel.requestResult.value!!
        val weatherToUse = requestResult.weather!!
        dataViewModel.requestMood(weatherToUse, true)

    }

    /**
     * Dismisses any dialog still shown under the same tag, so that only one record dialog exists
     * at a time. It then shows a new dialog for the mood type at mCurrentPosition. showNow runs
     * the transaction at once instead of queueing it.
     */
    private fun showRecordDialog() {
        val fragmentManager = fragmentManager
        val dialogFragment = fragmentManager?.findFragmentByTag(recordDialogTag)
        if (dialogFragment != null && dialogFragment is DialogFragment) {
            dialogFragment.dismissAllowingStateLoss()
        }
        val recordDialogFragment = RecordDialogFragment()
        val args = Bundle()
        args.putInt(MOOD_SELECT_TYPE, moodTypes[this.mCurrentPosition])
        recordDialogFragment.arguments = args
        recordDialogFragment.showNow(fragmentManager, recordDialogTag)
    }

    /**
     * Opens the weather alert page by router path. Both alert views call this from their click
     * listeners.
     */
    private fun openWeatherAlert() {
        MJRouter.getInstance().build("mjb/weather/alert").start()
    }

    /**
     * A location-based area shows the formatted address with a location icon at the start. A fixed
     * city shows its plain name. Both keep the down-arrow icon at the end, which marks the text as
     * the city picker.
     */
    private fun updateCityName() {
        val mCurrentArea = MJAreaManager.getCurrentArea()
        if (mCurrentArea.isLocation) {
            mTvCityName.text = UIHelper.formatLocationAddressUseWeatherData()
            mTvCityName.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.mjb_location, 0, R.drawable.mjb_arrow_down, 0)
        } else {
            mTvCityName.text = mCurrentArea.cityName
            mTvCityName.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.mjb_arrow_down, 0)
        }
    }

    /**
     * Requests both voice-broadcast ad slots in one merged call. The above slot is requested only
     * when its view exists and the device is not low-end. The city id falls back to -1 when there
     * is no current area. Each returned ad is matched to its slot by position, and the live ad is
     * loaded. A show or network failure then falls back to a cached holder ad. Any slot left
     * without a usable ad is hidden.
     */
    fun adVoiceBroadcastUnderAndAbove() {
        val mCurrentArea = MJAreaManager.getCurrentArea()
        val adPositionList = ArrayList<AdPosition>()
        if (adVoiceBroadcastAbove != null && !DeviceTool.isLowEndDevice()) {
            adPositionList.add(AdPosition.POS_VOICE_BROADCAST_ABOVE)
        }
        if (adVoiceBroadcastUnder != null) {
            adPositionList.add(AdPosition.POS_VOICE_BROADCAST_UNDER)
        }

        val adCommonMergeRequest = AdCommonMergeRequest(context, mCurrentArea?.cityId
            ?: -1, adPositionList)
        adCommonMergeRequest.getAdInfo(object : AdCommonRequestCallBack() {
            override fun onSuccess(result: List<AdCommon>?, sessionId: String?) {
                var underShow = false
                var aboveShow = false
                if (result != null && result.isNotEmpty()) {
                    for (aAdCommon in result) {
                        AdUtil.mjAdLog("merge_ads", aAdCommon.toString())
                        // An ad counts only when its state is not AD_UNAVAILABLE and its position
                        // is the above slot. The same test is applied for the under slot below, so
                        // an ad for any other position is ignored.
                        if ((aAdCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) && (aAdCommon.position == getMojiAdPosition(AdPosition.POS_VOICE_BROADCAST_ABOVE))) {
                            aboveShow = true
                            if (adVoiceBroadcastAbove != null && !DeviceTool.isLowEndDevice()) {
                                adVoiceBroadcastAbove.loadAd(aAdCommon, object : AbsCommonViewVisibleListenerImpl(adVoiceBroadcastAbove) {
                                    override fun onAdCommonViewGone(mGoneType: MojiAdGoneType?) {
                                        // Only show or network errors try the cached holder ad.
                                        // Any other reason for going away hides the slot and
                                        // records a non-show.
                                        if (mGoneType != null && (mGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || mGoneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            val adHolder = LocalAdHolder(mCurrentArea).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_ABOVE)
                                            if (adHolder != null && adVoiceBroadcastAbove != null) {
                                                showHolderAd(adVoiceBroadcastAbove, AdPosition.POS_VOICE_BROADCAST_ABOVE, adHolder)
                                            } else {
                                                adVoiceBroadcastAbove.visibility = View.GONE
                                                adVoiceBroadcastAbove.recordShow(false, false, false, true)
                                            }
                                        } else {
                                            adVoiceBroadcastAbove.visibility = View.GONE
                                            adVoiceBroadcastAbove.recordShow(false, false, false, true)
                                        }
                                    }

                                    override fun onAdCommonViewVisible() {
                                        adVoiceBroadcastAbove.visibility = View.VISIBLE
                                        adVoiceBroadcastAbove.recordShow(true, true, false, true)
                                    }
                                }, sessionId)

                            }
                        } else if ((aAdCommon.adPositionStat != MojiAdPositionStat.AD_UNAVAILABLE) && (aAdCommon.position == getMojiAdPosition(AdPosition.POS_VOICE_BROADCAST_UNDER))) {
                            underShow = true
                            if (adVoiceBroadcastUnder != null) {
                                adVoiceBroadcastUnder.loadAd(aAdCommon, object : AbsCommonViewVisibleListenerImpl(adVoiceBroadcastUnder) {
                                    override fun onAdCommonViewGone(mGoneType: MojiAdGoneType?) {
                                        // Same fallback rule as the above slot: a show or network
                                        // error tries the cached holder ad, and anything else
                                        // hides the slot.
                                        if (mGoneType != null && (mGoneType == MojiAdGoneType.GONE_WITH_SHOW_ERROR || mGoneType == MojiAdGoneType.GONE_WITH_NET_ERROR)) {
                                            val adHolder = LocalAdHolder(mCurrentArea).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_UNDER)
                                            if (adHolder != null && adVoiceBroadcastUnder != null) {
                                                showHolderAd(adVoiceBroadcastUnder, AdPosition.POS_VOICE_BROADCAST_UNDER, adHolder)
                                            } else {
                                                adVoiceBroadcastUnder.visibility = View.GONE
                                                adVoiceBroadcastUnder.recordShow(false, false, false, true)
                                            }
                                        } else {
                                            adVoiceBroadcastUnder.visibility = View.GONE
                                            adVoiceBroadcastUnder.recordShow(false, false, false, true)
                                        }
                                    }

                                    override fun onAdCommonViewVisible() {
                                        adVoiceBroadcastUnder.visibility = View.VISIBLE
                                        adVoiceBroadcastUnder.recordShow(true, true, false, true)
                                    }
                                }, sessionId)
                            }
                        }

                    }
                }
                // Runs after the loop, and also for a null or empty result. A slot that got no
                // available ad is recorded as not shown and hidden.
                if (!underShow && adVoiceBroadcastUnder != null) {
                    adVoiceBroadcastUnder.recordShow(false, false, false, true)
                    adVoiceBroadcastUnder.visibility = View.GONE
                }
                if (!aboveShow && adVoiceBroadcastAbove != null) {
                    adVoiceBroadcastAbove.recordShow(false, false, false, true)
                    adVoiceBroadcastAbove.visibility = View.GONE
                }
            }

            // When ads are on, only the NODATA, NONET, SOCKET_FAIL and TIMEOUT errors fall back to
            // cached holder ads, one per slot. Other error codes leave both slots as they are.
            // When ads are off, both slots are recorded as not shown and hidden.
            override fun onFailed(errorCode: ERROR_CODE?, sessionId: String?) {
                if (MjbAdManager.isAdOpen()) {
                    if (errorCode != null && (errorCode == ERROR_CODE.NODATA || errorCode == ERROR_CODE.NONET || errorCode == ERROR_CODE.SOCKET_FAIL || errorCode == ERROR_CODE.TIMEOUT)) {
                        val adHolder = LocalAdHolder(mCurrentArea).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_UNDER)
                        if (adHolder != null && adVoiceBroadcastUnder != null) {
                            showHolderAd(adVoiceBroadcastUnder, AdPosition.POS_VOICE_BROADCAST_UNDER, adHolder)
                        }
                        val adHolder1 = LocalAdHolder(mCurrentArea).getLocalAdHolder(AdPosition.POS_VOICE_BROADCAST_ABOVE)
                        if (adHolder1 != null && adVoiceBroadcastAbove != null) {
                            showHolderAd(adVoiceBroadcastAbove, AdPosition.POS_VOICE_BROADCAST_ABOVE, adHolder1)
                        }
                    }

                } else {
                    if (adVoiceBroadcastUnder != null) {
                        adVoiceBroadcastUnder.recordShow(false, false, false, true)
                        adVoiceBroadcastUnder.visibility = View.GONE
                    }
                    if (adVoiceBroadcastAbove != null) {
                        adVoiceBroadcastAbove.recordShow(false, false, false, true)
                        adVoiceBroadcastAbove.visibility = View.GONE

                    }
                }
            }

        })
    }

    /**
     * Called on the main thread when a city is added. Events without area info are ignored.
     * Otherwise only the city label is redrawn, from whatever MJAreaManager now reports as
     * current.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventAddAreaWeather(event: AddCityEvent) {
        if (event.areaInfo == null) {
            return
        }
        updateCityName()
    }

    /**
     * Registers with EventBus here and unregisters in onDestroyView, so events are received only
     * while the view exists and the synthetic view fields can be touched.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        EventBus.getDefault().register(this)
        return inflater.inflate(R.layout.fragment_mood_weather, container, false)
    }

    /**
     * Stops the loading animation so it doesn't keep running after the view is torn down.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        if (mMoodCenterLoadingLottie.isAnimating) {
            mMoodCenterLoadingLottie.cancelAnimation()
        }
    }

    /**
     * Refreshes the tabs only when the changed mood belongs to today. Its tm is in seconds, so
     * 1700000000 becomes 1700000000000 ms before the day strings are compared. The refresh also
     * needs weather already loaded and a connection, because refreshMood dereferences the weather
     * with !!.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onItemMoodDataChange(itemMoodDataChange: ItemMoodDataChange) {
        // 根据 moodEntity tm 判断是不是今日心情  是 刷新列表
        val tm = itemMoodDataChange.moodEntity.tm * 1000
        if (DateFormatTool.format(System.currentTimeMillis(), "yyyy-MM-dd") == DateFormatTool.format(tm, "yyyy-MM-dd")) {
            val weatherToUse = mDataViewModel?.requestResult?.value?.weather
            if (weatherToUse != null && DeviceTool.isConnected()) {
                refreshMood()
            }
        }
    }

    /**
     * Stops the weather animation while paused. updateWeatherUi starts it again on the next
     * result.
     */
    override fun onPause() {
        super.onPause()
        mWeatherLottie.cancelAnimation()
    }

    /**
     * Reports the page-shown statistic each time the fragment starts, with the current city id, or
     * "0" when there is no area.
     */
    override fun onStart() {
        super.onStart()
        // 心情首页，天气服务卡片统计
        val currentArea = MJAreaManager.getCurrentArea()
        EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_APP_HOME_PAGE1_SW, currentArea?.cityId?.toString() ?: "0")
    }

    /**
     * Both view models come from the parent fragment, so sibling fragments share the same
     * instances and data. Observers are bound to viewLifecycleOwner, so they stop when the view is
     * destroyed. With no parent fragment both stay null, and every handler that uses them does
     * nothing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        parentFragment?.let {

            mDataViewModel = ViewModelProviders.of(it).get(MoodWeatherViewModel::class.java).apply {
                requestResult.observe(viewLifecycleOwner, Observer {
                    handleWeatherResult(it)
                })
            }

            mMoodSubmitViewModel = ViewModelProviders.of(it).get(MoodSubmitViewModel::class.java).apply {
                // needAddNewMood is read from the MoodSubmitViewModel type, not from this
                // instance. Any non-null mood posted there starts an upload through addMood.
                MoodSubmitViewModel.needAddNewMood.observe(viewLifecycleOwner, nonNullObserver { addMood(it) })
                moodAddResult.observe(viewLifecycleOwner, nonNullObserver {
                    handleModifyResult(it)
                })
            }
        }
        // Opens the area picker with a bottom-in transition. Utils.canClick() throttles repeated
        // taps, and the statistic is sent before the activity starts.
        mTvCityName.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (activity != null && Utils.canClick()) {
                    val intent = Intent(activity, AddAreaActivity::class.java)
                    EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_CITY_HOME_CITYSEARCH_CK)
                    startActivity(intent)
                    activity!!.overridePendingTransition(R.anim.open_activity_bottom_in, R.anim.anim_empty_instead)
                }
            }
        })

        // Without a context, the rest of the setup is skipped: the tab strip, menu and card
        // listeners are never installed.
        context ?: return
        mRvMoodLabels.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        mMoodTabsAdapter = MoodTabsAdapter(context!!, ::tabClick)
        mRvMoodLabels.adapter = mMoodTabsAdapter
        // Reports one swipe statistic per user drag. userDragged is set when a drag begins and
        // cleared on the first onScrolled after it, so neither fling frames nor programmatic
        // scrolls add more events. The value is "1" for dx > 0 and "2" otherwise.
        mRvMoodLabels.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            var userDragged = false
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    userDragged = true
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (userDragged) {
                    userDragged = false
                    EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_HOME_CARD_SD, if (dx > 0) "1" else "2")
                }
            }
        })

        mIvMoodList.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MENO_HOME_MOODRECORD_CK)
                startActivity(Intent(context, MoodListActivity::class.java))
            }
        })

        // The menu receives the icon and text arrays here. The callback below reports positions
        // that are used as indexes into menuText and moodTypes.
        mCircleMenu.setMenuItemIconsAndTexts(menuIcons, menuText)
        mMoodSelectRecord.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_HOME_MARK_CK)
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_MOODPOPUP_PAGE_SW)
                showRecordDialog()
            }
        })
        // Called when an item settles in the centre. The chosen position becomes the type
        // submitted by showRecordDialog, and its label is shown.
        mCircleMenu.setOnCentralItemCallback(object : SemicircleMenu.OnCentralItemCallback {

            override fun centralItemOperate(pos: Int) {
                mTvMoodSelect.text = menuText[pos]
                mCurrentPosition = pos
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_HOME_MARKFACE_SD, moodTypes[pos].toString())
            }
        })

        // Tab 0 is the add tab, and tab n maps to moodEntities[n - 1]. For example, tab 2 with
        // three entries opens entry 1. The detail screen opens only for an in-range mood tab. The
        // click statistic is sent in every case that passes the throttle.
        mClMoodData.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                val tabPos = mMoodTabsAdapter?.getMCurrentPosition() ?: 0
                val result = mDataViewModel?.requestResult?.value
                val moodEntities = result?.homeMood?.data

                if (tabPos > 0 && moodEntities != null && moodEntities.isNotEmpty() && moodEntities.size > tabPos - 1) {
                    val intent = Intent()
                    context?.let {
                        intent.setClass(it, MoodDetailActivity::class.java)
                        intent.putExtra("MOOD_DETAIL", moodEntities[tabPos - 1])
                        intent.putExtra("MOOD_POSITION", -1)
                        startActivity(intent)
                    }

                }
                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_HOME_MARKCARD_CK)
            }
        })

        // Shares the mood of the selected tab, using the same n - 1 mapping as the card click.
        // Sharing happens only when the host activity is an MJShareBaseActivity. The statistic is
        // sent either way.
        mMoodShare.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                val tabPos = mMoodTabsAdapter?.getMCurrentPosition() ?: 0
                val result = mDataViewModel?.requestResult?.value
                val moodEntities = result?.homeMood?.data

                if (tabPos > 0 && moodEntities != null && moodEntities.isNotEmpty() && moodEntities.size > tabPos - 1) {
                    val moodEntity = moodEntities[tabPos - 1]
                    if (activity is MJShareBaseActivity) {
                        (activity as MJShareBaseActivity).doShare(moodEntity)
                    }
                }


                EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_SHARE_HOME_SHARE_CK)

            }
        })

    }

    /**
     * Called by the adapter on a tab tap, and directly after data changes. A mood tab whose index
     * maps into the list shows that mood's card. Tab 0 swaps to the picker. Positions above 0 with
     * no matching entry change nothing.
     */
    private fun tabClick(tabPos: Int) {
        val result = mDataViewModel?.requestResult?.value
        val moodEntities = result?.homeMood?.data

        if (tabPos > 0 && moodEntities != null && moodEntities.isNotEmpty() && moodEntities.size > tabPos - 1) {
            val it = moodEntities[tabPos - 1]
            // 更新心情内容
            mClMoodData.visibility = View.VISIBLE
            mClMoodSelect.visibility = View.GONE

            mTvCurrentMoodDate.visibility = View.VISIBLE
            // tm is in seconds.
            mTvCurrentMoodDate.text = DateFormatTool.formatHourMinTime(it.tm * 1000)
            mTvMood.text = MoodUtil.getMoodLabelByType(it.type)
            mMoodIcon.setBackgroundResource(MoodUtil.getMoodIconResByType(it.type))
            // Falls back to a fixed caption when the mood has no text of its own.
            mTvCurrentMoodLabel.text = if (it.cnt.isNullOrEmpty()) "心情如图" else it.cnt
            EventManager.getInstance().notifEvent(EVENT_TAG_MJB.UGMOOD_MARK_HOME_CARD_SW)
        } else if (tabPos == 0) {
            // 添加
            mClMoodData.visibility = View.GONE
            // The add tips stay hidden here. Only handleModifyResult reveals them, once, after a
            // successful add.
            mClMoodSelect.visibility = View.VISIBLE
            mTvMoodAddTips.visibility = View.GONE
            mTvMoodAddTipsArrow.visibility = View.GONE
            mTvCurrentMoodDate.visibility = View.INVISIBLE

        }
    }

    /**
     * Results with a non-zero resultCode are dropped entirely: no weather, tabs or ads are drawn.
     * Otherwise the method draws the temperature, the date and the first alert. It then always
     * calls updateWeatherUi and reloads the ads, even when the weather is null.
     */
    private fun handleWeatherResult(it: MoodWeatherResult) {
        if (it.resultCode != 0) {
            return
        }
        it.weather?.let { w ->
            w.mDetail?.let { d ->
                val forecastList = d.mForecastDayList
                if (forecastList != null && !forecastList.isEmpty()) {
                    val timeZone = d.timeZone
                    val todayIndex = WeatherProvider.getInstance().getTodayIndex(timeZone, forecastList.mForecastDay)

                    // When mForecastDay is null the bound becomes -1, so the indexing below is
                    // skipped. For example, today index 0 with five days reads entry 0.
                    if (todayIndex < (forecastList.mForecastDay?.size ?: -1)) {
                        val todayDetail = forecastList.mForecastDay[todayIndex]
                        mSimpleDayLine.setWeatherData(todayDetail.mTemperatureLow, todayDetail.mTemperatureHigh)
                    }

                }
                mTvConTemp.text = StringBuilder().append(w.mDetail.mCondition?.mTemperature).append('°').toString()
                updateCityName()
                val instance = Calendar.getInstance()
                // Calendar months are zero-based, hence the + 1. Both parts are zero-padded, so 3
                // March reads "03/" and "03".
                val month = instance.get(Calendar.MONTH) + 1
                val date = instance.get(Calendar.DAY_OF_MONTH)
                mTvTodayMooth.text = StringBuilder().append(if (month < 10) "0$month" else month.toString()).append('/').toString()
                mTvTodayDate.text = if (date < 10) "0$date" else date.toString()

                d.mAlertList.let { alertList ->
                    if (!alertList.isEmpty && alertList.mAlert != null && alertList.mAlert.size > 0) {
                        // Only the first alert is shown. Its icon string is parsed as an int, and
                        // a value that isn't numeric falls back to 0 so an AlertInfo is still
                        // built.
                        val alert: AlertList.Alert = alertList.mAlert[0]
                        val alertBean: AlertInfo = try {
                            AlertInfo((alert.mIcon).toInt(), alert.mAlertTypeId)
                        } catch (e: NumberFormatException) {
                            AlertInfo(0, alert.mAlertTypeId)
                        }

                        mTvAlert.visibility = View.VISIBLE
                        mIvAlertIcon.visibility = View.VISIBLE
                        mTvAlert.text = alert.mIconDesc
                        val colorResId = WeatherUtil.getAlertColorByType(alertBean.mAlertLevel)
                        val alertColor = DeviceTool.getColorById(colorResId)
                        // Tinting runs only after Picasso has set the image, because the drawable
                        // to tint exists only then. A load error leaves the icon untinted.
                        Picasso.get().load(alertBean.mAlertResID).into(mIvAlertIcon, object : Callback {
                            override fun onSuccess() {
                                mIvAlertIcon.setImageDrawable(tintDrawable(mIvAlertIcon.drawable, alertColor))
                            }

                            override fun onError(e: Exception?) {
                            }
                        })
                        mTvAlert.setBackgroundResource(WeatherUtil.getAlertBgByType(alertBean.mAlertLevel))
                        mTvAlert.setTextColor(alertColor)
                        mTvAlert.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (!Utils.canClick()) {
                                    return
                                }
                                openWeatherAlert()
                            }
                        })
                        mIvAlertIcon.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                if (!Utils.canClick()) {
                                    return
                                }
                                openWeatherAlert()
                            }
                        })
                    } else {
                        mTvAlert.visibility = View.GONE
                        mIvAlertIcon.visibility = View.GONE
                    }
                }
            }
        }
        updateWeatherUi(it)
        adVoiceBroadcastUnderAndAbove()
    }

    /**
     * Shows the overlay before the upload so the user can't trigger another action meanwhile. When
     * offline, it goes straight to the retry state, whose tap calls reAddNewMood.
     */
    private fun addMood(it: MoodEntity) {
        showLoading()
        if (DeviceTool.isConnected()) {
            mMoodSubmitViewModel?.addNewMood(it) // 上传  获取首页心情数据
        } else {
            showRetryAdd("网络异常，点击重试")
        }

    }

    /**
     * Keeps the overlay up but replaces the animation with a failure icon, the message and a
     * cancel button. The cancel button only hides the overlay. Tapping the overlay runs f, which
     * replaces the tap-swallowing listener installed by showLoading.
     */
    private fun showLoadingFailure(failText: String, f: (v: View) -> Unit) {
        mMainCenterLoading.visibility = View.VISIBLE
        mFlMoodCenterLoadingLottie.visibility = View.GONE
        if (mMoodCenterLoadingLottie.isAnimating) mMoodCenterLoadingLottie.cancelAnimation()
        mMoodLoadingMsg.text = failText
        mIvMoodLoadingFail.visibility = View.VISIBLE
        mTvCancelRefresh.visibility = View.VISIBLE
        mTvCancelRefresh.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                hideLoading()
            }
        })
        mMainCenterLoading.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (!Utils.canClick()) {
                    return
                }
                f(v)
            }
        })
    }

    /**
     * Hides the overlay and stops its animation. The listeners stay installed for the next time
     * the overlay is shown.
     */
    private fun hideLoading() {
        mMainCenterLoading.visibility = View.GONE
        if (mMoodCenterLoadingLottie.isAnimating) mMoodCenterLoadingLottie.cancelAnimation()
    }

    /**
     * A success needs both the add and the pull to return 0. The pulled moods are then copied into
     * the weather result, and the screen is redrawn from it. A failed add takes priority over a
     * failed pull when the retry path is chosen.
     */
    private fun handleModifyResult(it: MoodModifyAndPullResult) {
        if (it.moodPullResultCode == 0 && it.moodModifyResultCode == 0) {
            hideLoading()
            if (mDataViewModel?.requestResult?.value != null && mMoodSubmitViewModel?.requestResult?.value?.homeMood != null) {
                mDataViewModel!!.requestResult.value!!.homeMood = mMoodSubmitViewModel?.requestResult?.value?.homeMood
                // updateWeatherUi selects tab 0 through tabClick(0). The next lines then move the
                // selection to tab 1, the first mood, and show its card only when the adapter has
                // more items than the add tab alone.
                updateWeatherUi(mDataViewModel!!.requestResult.value!!)
                mMoodTabsAdapter?.setTabChoose(1)
                if ((mMoodTabsAdapter?.itemCount ?: 0) > 1) {
                    tabClick(1)
                }
            }
            // The tip is shown once: the flag is cleared before it is displayed. The span covers
            // characters 3 to 5, which styles two characters of the tip.
            if (moodPrefer.getMoodAddTipsShow()) {
                moodPrefer.setMoodAddTipsShow(false)
                val ssb = SpannableStringBuilder("点击可打卡新心情")
                ssb.setSpan(TextAppearanceSpan(activity, R.style.mood_record), 3, 5, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                mTvMoodAddTips.text = ssb
                mTvMoodAddTips.visibility = View.VISIBLE
                mTvMoodAddTipsArrow.visibility = View.VISIBLE
            } else {
                mTvMoodAddTips.visibility = View.GONE
                mTvMoodAddTipsArrow.visibility = View.GONE
            }
        } else {
            when {
                it.moodModifyResultCode != 0 -> showRetryAdd("上传失败，点击重试")
                else -> showRetryPull("更新失败,点击重试", 0)
            }
        }
    }

    /**
     * Sets up a retry for a failed pull. retryType 0 re-pulls through the submit view model, and
     * any other value runs refreshMood through the weather view model. When offline at tap time it
     * switches to the add-retry state, so the next tap re-adds instead of re-pulling.
     */
    private fun showRetryPull(failedText: String, retryType: Int) {
        showLoadingFailure(failedText) {
            showLoading()
            if (DeviceTool.isConnected()) {
                when (retryType) {
                    0 -> mMoodSubmitViewModel?.addNewMoodOnlyPull()
                    else -> refreshMood()
                }
            } else
                showRetryAdd("网络异常，点击重试")
        }
    }

    /**
     * Each tap shows loading and retries the add through reAddNewMood. When still offline, it
     * installs this same handler again with the network message, so the user can keep retrying.
     */
    private fun showRetryAdd(s: String) {
        showLoadingFailure(s) {
            showLoading()
            if (DeviceTool.isConnected()) {
                mMoodSubmitViewModel?.reAddNewMood()
            } else
                showRetryAdd("网络异常，点击重试")
        }
    }

    private fun updateWeatherUi(it: MoodWeatherResult) {

        it.weather?.let { w ->
            w.mDetail?.let { d ->
                mTvCurrentWeatherCondition.text = d.mCondition?.mCondition
                // The asset folder and the animation file are both chosen from the condition icon,
                // with 0 when the icon is missing. Both must be set before playAnimation.
                mWeatherLottie.imageAssetsFolder = MjbLottieAsset.getWeatherLottieYellowAsset(d.mCondition?.mIcon ?: 0)
                mWeatherLottie.setAnimation(MjbLottieAsset.getWeatherLottieYellowFileName(d.mCondition?.mIcon ?: 0))
                // With repeatCount 1 and RESTART, the animation plays twice from the start and
                // then stops.
                mWeatherLottie.repeatCount = 1
                mWeatherLottie.repeatMode = LottieDrawable.RESTART
                mWeatherLottie.playAnimation()

                // A description from the stored mood config, keyed by the condition icon, takes
                // priority. A missing config, a missing key or an empty string falls back to the
                // built-in default for the icon.
                val moodConfRes = MoodPrefer().getMoodConfRes()
                var wDes: String? = null
                val wDesc = moodConfRes?.wDesc
                if (moodConfRes != null && wDesc != null) {
                    wDes = wDesc[d.mCondition?.mIcon]
                }
                if (TextUtils.isEmpty(wDes)) {
                    wDes = MoodUtil.getDefaultMoodWeatherDes(d.mCondition?.mIcon ?: 0)

                }
                mTvCurrentWeatherLabel.text = wDes
            }
        }

        // 更新心情标签
        it.homeMood?.let { d ->
            if (d.OK()) {
                // A valid mood list ends any loading state, replaces the tab data and resets the
                // screen to the add tab.
                hideLoading()
                mMoodTabsAdapter?.setTabData(d.data)
                tabClick(0)
                mTvCurrentMoodDate.visibility = View.INVISIBLE

            } else {
                // An invalid or missing mood list leaves the overlay in its failure state. The
                // retry here uses type 1, which goes through refreshMood.
                showRetryPull("更新失败,点击重试", 1)
            }
        } ?: run {
            showRetryPull("更新失败,点击重试", 1)
        }


    }
}

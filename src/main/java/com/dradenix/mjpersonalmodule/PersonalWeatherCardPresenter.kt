/*
 * Shows a personal-services card on the weather home screen. The card is a pager of grid pages
 * that mix followed service items with up to four ad items, and it has a manage entry with a dot
 * badge and a login prompt. onCreateView binds the views and must run before onBindViewData, which
 * registers on EventBus, loads concern data and requests index ads. Both an ad result and a
 * WeatherIndexRefreshEvent for the bound city end in rebuildPages, which lays the items out as a
 * first page plus overflow pages of sixteen. The host passes its viewport to eventIndexViewCard,
 * which sends exposure statistics for the area, its edges, the badge and each grid item once per
 * entry into view. onDestroy unregisters from EventBus.
 */
package com.dradenix.mjpersonalmodule

import android.content.DialogInterface
import android.graphics.Rect
import android.util.SparseBooleanArray
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.util.ObjectsCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.dradenix.account.data.AccountProvider
import com.dradenix.badge.BadgeBuilder
import com.dradenix.badge.BadgeView
import com.dradenix.base.event.PersonalChangeEvent
import com.dradenix.bus.event.BusEventCommon
import com.dradenix.dialog.MJDialog
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.dialog.type.ETypeAction
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.mjad.MojiAdRequest
import com.dradenix.mjad.common.CommonAdCallback
import com.dradenix.mjad.common.control.CommonAdControl
import com.dradenix.mjad.common.data.AdCommon
import com.dradenix.mjad.enumdata.ERROR_CODE
import com.dradenix.mjad.util.WeatherFeedsTopManager
import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.adapter.PersonalWeatherGridAdapter
import com.dradenix.mjpersonalmodule.adapter.PersonalWeatherPagerAdapter
import com.dradenix.mjpersonalmodule.data.AdPersonalGridItem
import com.dradenix.mjpersonalmodule.data.ConcernPersonalGridItem
import com.dradenix.mjpersonalmodule.data.IPersonalGridItem
import com.dradenix.mjpersonalmodule.data.IndexCard
import com.dradenix.mjpersonalmodule.data.PersonalHideBadgeEvent
import com.dradenix.mjpersonalmodule.data.PersonalWeatherPageItem
import com.dradenix.mjpersonalmodule.data.WeatherIndexRefreshEvent
import com.dradenix.mjpersonalmodule.view.WeatherIndexViewPager
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.dradenix.preferences.units.ELanguage
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.MD5Util
import com.dradenix.tool.Utils
import com.dradenix.tool.log.MJLogger
import com.dradenix.viewpagerindicator.CirclePageIndicator
import java.util.Collections
import kotlin.math.ceil
import kotlin.math.min
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Acts as the pager's page listener, so scroll callbacks both blend the pager height and re-check
 * item exposure. The callback decides whether ad impressions may be recorded and opens login.
 */
class PersonalWeatherCardPresenter(
    private val activity: FragmentActivity,
    private val callback: PersonalWeatherCardPresenter.Callback
) : ViewPager.OnPageChangeListener {

    interface Callback {
        /**
         * Read by recordAdShow: true lets the current ad list record impressions once, and false
         * re-arms recording for the next true.
         */
        fun isRecordShow(): Boolean
        fun openLogin()
    }

    /**
     * Kept so that a repeated click dismisses the open prompt before a new one is shown; the
     * dismiss listener sets it back to null.
     */
    private var loginDialog: MJDialog<*>? = null
    /**
     * The card root; its visibility and window attachment gate all exposure reporting in
     * eventIndexViewCard.
     */
    private var rootView: View? = null
    private var contentView: View? = null
    /**
     * The pager's height is applied to this container's layout params, not to the pager itself.
     */
    private var pagerContainer: View? = null
    private var pager: ViewPager? = null
    private var indicator: View? = null
    private var manageBadge: BadgeView? = null
    private var titleView: TextView? = null
    private var manageView: TextView? = null

    /**
     * The concern data last read from the view model; it stays null until a matching refresh event
     * arrives, and rebuildPages reads it.
     */
    private var concernInfo: MojiConcern.ConcernInfo? = null
    /**
     * The bound card; its area's cityId decides which refresh events apply and which city the ad
     * and data requests use.
     */
    private var indexCard: IndexCard? = null
    /**
     * True once the current ad list has recorded its impressions; it is cleared whenever a new
     * non-empty ad result is stored, so that list counts again.
     */
    @Volatile
    private var recorded = false

    /**
     * The latest ad list, stored on the UI dispatcher, even when null or empty; recordAdShow
     * iterates it.
     */
    @Volatile
    private var commonAdControls: List<CommonAdControl>? = null

    /**
     * Digest of the last applied ad list; when a new non-empty list has the same digest, the pages
     * are not rebuilt.
     */
    @Volatile
    private var indexMd5: String? = null
    private var language: ELanguage? = null

    /**
     * Used as the height of one grid row in calcPageHeight.
     */
    private val itemWidth = activity.resources.getDimensionPixelSize(R.dimen.x92)

    // 上报信息
    private var areaReported = false
    /**
     * Together with areaReported, these flags turn true once their exposure event is sent and are
     * cleared when the target leaves view, so each re-entry reports again.
     */
    private var topReported = false
    private var bottomReported = false
    private var badgeReported = false

    // adapters
    private val pagerAdapter = PersonalWeatherPagerAdapter(activity)

    // grid items
    private val gridItems = mutableListOf<IPersonalGridItem>()

    // page items
    private val pageItems = mutableListOf<PersonalWeatherPageItem>()

    private val adRequest by lazy { MojiAdRequest(activity) }
    private val viewModel by lazy {
        ViewModelProviders.of(activity)
            .get(PersonalWeatherViewModel::class.java)
    }

    private val prefs by lazy { PersonalServicePrefer.getInstance() }

    /**
     * Scratch rects reused on every scroll check: visibleRect receives getGlobalVisibleRect
     * results and viewportRect holds the last viewport passed in.
     */
    private val visibleRect = Rect()
    private val viewportRect = Rect()

    /**
     * Keyed by grid item id: true once that item's exposure has been sent, and false again after
     * the item fully leaves the viewport.
     */
    private val reportedItems = SparseBooleanArray()

    fun getResLayoutId(): Int {
        return R.layout.personal_weather_card_layout
    }

    /**
     * A missing cityId counts as -1, so two cards without a city are never treated as the same
     * city.
     */
    private fun isSameCity(card: IndexCard?): Boolean {
        val cityId = card?.areaInfo?.cityId ?: -1
        val innerCityId = indexCard?.areaInfo?.cityId ?: -1

        return (cityId == innerCityId) && cityId != -1
    }

    /**
     * 将广告数据转换为网格元素
     */
    private fun updateAdItems(list: List<CommonAdControl>) {
        // Keeps only ads with a non-null title, takes the first four in the current (sorted)
        // order, and wraps each one. For example, six ads with one untitled yield the first four
        // of the five titled ones.
        gridItems.clear()
        gridItems.addAll(list.filter { it.adInfo?.title != null }
            .take(4)
            .map { AdPersonalGridItem(it) })
    }

    /**
     * 重新加载数据
     */
    private fun reloadData() {
        // Does nothing when no card is bound; unlike the call in onBindViewData, this one passes
        // true as the third argument.
        val areaInfo = indexCard?.areaInfo ?: return
        viewModel.loadData(areaInfo, SettingCenter.getInstance().currentLanguage, true)
    }

    /**
     * 获取指数广告
     */
    private fun requestAdIndex() {
        val areaInfo = indexCard?.areaInfo
        val cityId = areaInfo?.cityId ?: -1
        // The feeds-top state is checked again in onSuccess because it can change while the
        // request is pending.
        if (WeatherFeedsTopManager.isFeedsTop(cityId)) {
            MJLogger.i(
                TAG,
                "getAdIndex before is now feeds top abort for city:" + cityId
            )
            return
        }
        MJLogger.i(TAG, "getAdIndex city:" + cityId)
        adRequest.getWeatherIndexAdInfo(areaInfo, object : CommonAdCallback() {
            override fun onFailed(e: ERROR_CODE?, sessionId: String?) {
                MJLogger.w(
                    TAG,
                    "getAdIndex failed error:" + e + ", session:" + sessionId + ", city:" + cityId
                )
                // A failure still calls recordAdShow, so a previously stored ad list may record
                // its impressions.
                recordAdShow()
            }

            override fun onSuccess(commonAdControls: List<CommonAdControl>?, sessionId: String) {
                if (WeatherFeedsTopManager.isFeedsTop(cityId)) {
                    MJLogger.i(
                        TAG,
                        "getAdIndex success is now feeds top abort for city:" + cityId
                    )
                    return
                }
                MJLogger.i(TAG, "getAdIndex onSuccess city:" + cityId)
                // Sorts the callback's list in place, and only when it has two or more entries.
                // Ads with indexType 1 go after the others and are ordered among themselves by
                // ascending index; a null adInfo compares as equal. Because Collections.sort is
                // stable, the other ads keep their order. For example, A(type 0), B(type 1, index
                // 3), C(type 1, index 1) becomes A, C, B.
                commonAdControls?.takeIf { it.size > 1 }
                    ?.let {
                        //noinspection NullableProblems
                        Collections.sort(commonAdControls) { o1: CommonAdControl?, o2: CommonAdControl? ->
                            val commonAdControl1 = o1?.adInfo
                            val commonAdControl2 = o2?.adInfo
                            when {
                                commonAdControl1 == null || commonAdControl2 == null ->
                                    0

                                commonAdControl1.indexType == 1
                                        && commonAdControl2.indexType == 1 ->
                                    (commonAdControl1.index - commonAdControl2.index).toInt()

                                commonAdControl1.indexType == 1 ->
                                    1

                                commonAdControl2.indexType == 1 ->
                                    -1

                                else ->
                                    0
                            }
                        }
                    }

                // Storing runs on the UI dispatcher, so a null or empty result replaces the stored
                // ads but leaves the grid items unchanged.
                GlobalScope.launch(MJDispatchers.UI) {
                    val cur = commonAdControls
                    this@PersonalWeatherCardPresenter.commonAdControls = cur
                    if (cur != null && cur.isNotEmpty()) {
                        val md5 = buildIndexMD5(cur)
                        // Pages are rebuilt when there is no earlier digest or the digest differs.
                        // The recorded flag and the digest are updated either way, so every
                        // non-empty result re-arms impression recording.
                        if (indexMd5.isNullOrEmpty() ||
                            !ObjectsCompat.equals(md5, indexMd5)
                        ) {
                            updateAdItems(cur)
                            rebuildPages()
                        }
                        recorded = false
                        indexMd5 = md5
                    }

                    // Runs after any rebuild and also for null or empty results.
                    recordAdShow()
                }
            }
        })
    }

    private fun openManagePage() {
        MJRouter.getInstance().build("personal/manage")
            .start()
    }

    /**
     * badgeReported and reportedItems are not reset here; they follow their own visibility checks.
     */
    private fun resetReportFlags() {
        areaReported = false
        topReported = false
        bottomReported = false
    }

    /**
     * 是否显示管理入口的红点提示
     */
    private fun shouldShowManageBadge(): Boolean =
        (prefs.hasManageClicked.not()
                && System.currentTimeMillis() <= 1576339200000L)

    /**
     * The height comes from the page at the pager's current item, or 0 when there are no pages,
     * which setPagerHeight treats as "collapse". The indicator shows only when there are two or
     * more pages.
     */
    private fun updatePagerHeight() {
        pager?.let {
            val pageItem = pageItems.getOrNull(it.currentItem)
            setPagerHeight(pageItem?.pageHeight ?: 0)
            indicator?.apply { visibility = if (pageItems.size <= 1) View.GONE else View.VISIBLE }
        }
    }

    /**
     * 更新页面数据
     */
    private fun rebuildPages() {
        // The list is cleared before the try, so an exception leaves only the pages built so far
        // for the adapter.
        pageItems.clear()
        try {

            // VIP users get no ad cells, although gridItems itself is kept.
            val spaceForAd: List<IPersonalGridItem> = if (AccountProvider.getInstance().isVip) {
                // 会员用户不显示广告位
                listOf()
            } else {
                gridItems
            }

            // The first page holds twelve cells. Ads take up to four of them, so eight to twelve
            // remain for concerns.
            val total = 12 - spaceForAd.size // 关注城市的可用空间
            val limitConcernList = mutableListOf<ConcernPersonalGridItem>()
            val concernList = mutableListOf<IPersonalGridItem>()
            concernInfo?.let { ci ->
                ci.dataList?.forEach {
                    // An item is treated as limited only when the concern info has isEdit == 1 and
                    // the item reports isLimit, and at most eight are set aside. All other items
                    // and any overflow stay in concernList in their original order.
                    val isEdit = ci.isEdit == 1
                    val item = ConcernPersonalGridItem(it)
                    if (!isEdit || !item.isLimit || limitConcernList.size >= 8) {
                        concernList.add(item)
                    } else {
                        limitConcernList.add(item)
                    }
                }
            }

            // 首页普通关注项的可用空间 = total - 限制项数量
            val spaceForConcernedCity = total - limitConcernList.size

            // With four ads (total ≤ 8), the order is: normal items up to the remaining space,
            // then limited items, then ads. Otherwise, up to 8 − limited normal items come first,
            // then limited items, then ads, then the rest of the taken normal items. Example: two
            // ads, three limited, nine normal; total 10, space 7, cap 5. The page is five normal,
            // three limited, two ads, then the last two of the seven taken, twelve cells in all.
            val absConcernList = mutableListOf<IPersonalGridItem>()
            concernList.take(spaceForConcernedCity).also {
                if (total <= 8) {
                    absConcernList.addAll(it)
                    if (limitConcernList.isNotEmpty()) {
                        absConcernList.addAll(limitConcernList)
                    }
                    absConcernList.addAll(spaceForAd)
                } else {
                    val cap = 8 - limitConcernList.size
                    if (cap > 0) {
                        absConcernList.addAll(it.take(cap))
                    }
                    absConcernList.addAll(limitConcernList)
                    absConcernList.addAll(spaceForAd)
                    val left = it.size - cap
                    if (left > 0) {
                        absConcernList.addAll(it.takeLast(left))
                    }
                }
            }

            // The first page is added only if it has items; its height uses index 0, which caps it
            // at three rows.
            if (absConcernList.isNotEmpty()) {
                pageItems.add(
                    PersonalWeatherPageItem(
                        absConcernList,
                        calcPageHeight(absConcernList, 0)
                    )
                )
            }


            // Normal items that did not fit go onto pages of sixteen; pageCount includes the first
            // page, so the loop starts at 1. Example: 30 normal items with space 7 leave 23,
            // ceil(23/16) = 2, so pageCount is 3, giving pages [7, 23) and [23, 30).
            if (concernList.size > spaceForConcernedCity) {
                val pageSize = 16
                val spaceForRest = concernList.size - spaceForConcernedCity
                val pageCount = ceil(spaceForRest / pageSize.toDouble()).toInt() + 1
                for (i in 1 until pageCount) {
                    val offset = (i - 1) * pageSize + spaceForConcernedCity
                    val toIndex = min(offset + pageSize, concernList.size)
                    // The sublist is a view of concernList, which is local and not changed after
                    // this point.
                    val sub = concernList.subList(offset, toIndex)
                    val item = PersonalWeatherPageItem(sub, calcPageHeight(sub, i))
                    pageItems.add(item)
                }
            }

        } catch (t: Throwable) {
            // The failure is logged and reported, and the method still goes on to update the
            // adapter, badge and visibility.
            MJLogger.e(TAG, "update view failed.", t)
            MJLogger.postCatchedException(t)
        }

        if (manageBadge != null) {
            // The badge shows only until the manage entry has been clicked, and only while the
            // current time is at or before a fixed epoch-millisecond cutoff.
            if (shouldShowManageBadge()) {
                manageBadge?.show()
            } else {
                manageBadge?.hide()
            }
        }

        // The adapter gets the new pages first, and then the height is recomputed from the current
        // page.
        pagerAdapter.replaceData(pageItems)
        updatePagerHeight()

        // The content is hidden only when no concern info has been loaded and there are no pages;
        // loaded info with no items keeps it visible with a collapsed pager.
        contentView?.apply {
            visibility =
                if (concernInfo == null && pageItems.isEmpty()) View.GONE else View.VISIBLE
        }
    }

    /**
     * The viewport is compared with getGlobalVisibleRect results, so it is expected in the same
     * global coordinates. It is stored for the badge and item checks as well. When the root is not
     * visible or not attached, only the area and edge flags are reset.
     */
    fun eventIndexViewCard(left: Int, top: Int, right: Int, bottom: Int) {
        viewportRect.set(left, top, right, bottom)
        rootView?.takeIf { it.visibility == View.VISIBLE && it.isAttachedToWindow }
            ?.run {
                getGlobalVisibleRect(visibleRect)
                // Event "0" is sent once while the card lies fully inside the viewport. Partial
                // overlap neither sends nor resets; only complete separation re-arms it.
                if (viewportRect.contains(visibleRect)) {
                    if (!areaReported) {
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEAREA_SW, "0")
                        areaReported = true
                    }
                } else if (viewportRect.left > visibleRect.right
                    || viewportRect.top > visibleRect.bottom
                    || viewportRect.right < visibleRect.left
                    || viewportRect.bottom < visibleRect.top
                ) {
                    // 完全移出可视区域
                    areaReported = false
                }

                // Event "1" fires when the card's top edge lies strictly inside the viewport, and
                // "2" when the bottom edge does. Example: with viewport top 0 and bottom 1000, a
                // visible top of 900 sends "1", while a visible bottom of exactly 1000 does not
                // send "2".
                if (visibleRect.top > viewportRect.top && visibleRect.top < viewportRect.bottom) {
                    if (topReported.not()) {
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEAREA_SW, "1")
                        topReported = true
                    }
                } else {
                    topReported = false
                }

                if (visibleRect.bottom > viewportRect.top
                    && visibleRect.bottom < viewportRect.bottom
                ) {
                    if (bottomReported.not()) {
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEAREA_SW, "2")
                        bottomReported = true
                    }
                } else {
                    bottomReported = false
                }

                // Both checks reuse the viewport set above.
                updateBadgeReport()

                reportGridItemsShown()
            } ?: run { resetReportFlags() }
    }

    /**
     * Registration is guarded, so repeated binds register only once. The view model is asked to
     * load; the pages themselves are rebuilt only when a WeatherIndexRefreshEvent for this city
     * arrives or the ads change.
     */
    fun onBindViewData(indexCard: IndexCard) {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        titleView?.setText(R.string.personal_weather_card_title)
        manageView?.setText(R.string.personal_weather_card_manage)

        val currentLanguage = SettingCenter.getInstance().currentLanguage
        if (!isSameCity(indexCard) || language != currentLanguage) {
            language = SettingCenter.getInstance().currentLanguage
        }

        this.indexCard = indexCard
        // The current language is asserted non-null here.
        indexCard.areaInfo?.let { viewModel.loadData(it, currentLanguage!!) }

        requestAdIndex()
        updatePagerHeight()
    }

    /**
     * Views are bound here, and every field read later depends on this having run first. The
     * report state is reset because the views are new.
     */
    fun onCreateView(view: View) {
        rootView = view
        contentView = view.findViewById<FrameLayout>(R.id.mContentView)

        resetReportFlags()

        reportedItems.clear()

        titleView = view.findViewById(R.id.mTitleView)
        manageView = view.findViewById(R.id.mManageView)

        view.findViewById<TextView>(R.id.mManageView)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (!Utils.canClick()) return
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEAREA_CK)
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGE_CK)
                    // The warning click is counted only if the badge is on screen at click time.
                    // Saving the click makes shouldShowManageBadge false, and the posted event
                    // hides the badge in every subscribed presenter, including this one.
                    if (manageBadge?.isShown == true) {
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGEWARN_CK)
                    }
                    prefs.hasManageClicked = true
                    EventBus.getDefault().post(PersonalHideBadgeEvent())

                    // Logged-in users go straight to the manage route; others get a non-cancelable
                    // login prompt.
                    if (AccountProvider.getInstance().isLogin) {
                        openManagePage()
                    } else {
                        // Any earlier prompt is dismissed first; its listener clears the field
                        // before the new dialog is assigned.
                        loginDialog?.dismiss()

                        val dialog = MJDialogDefaultControl.Builder(activity)
                            .content(R.string.personal_manage_login_dialog_msg)
                            .cancelable(false)
                            .canceledOnTouchOutside(false)
                            .negativeText(R.string.personal_manage_login_dialog_negative)
                            .onNegative(object :
                                MJDialogDefaultControl.SingleButtonCallback {
                                override fun onClick(
                                    dialog: MJDialog<MJDialogDefaultControl.Builder>,
                                    which: ETypeAction
                                ) {
                                    EventManager.getInstance()
                                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICELOGNO_CK)
                                    dialog.dismiss()
                                }
                            })
                            .positiveText(R.string.personal_manage_login_dialog_positive)
                            .onPositive(object :
                                MJDialogDefaultControl.SingleButtonCallback {
                                override fun onClick(
                                    dialog: MJDialog<MJDialogDefaultControl.Builder>,
                                    which: ETypeAction
                                ) {
                                    dialog.dismiss()
                                    EventManager.getInstance()
                                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICELOGYES_CK)
                                    // The dialog is dismissed before opening login; the outcome
                                    // comes back through onLoginResult and the login event.
                                    callback.openLogin()
                                }
                            })
                            .build()
                        // Both buttons dismiss the dialog, so this listener clears loginDialog on
                        // either path.
                        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
                            override fun onDismiss(dialog: DialogInterface?) {
                                loginDialog = null
                            }
                        })
                        loginDialog = dialog
                        dialog.show()
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICELOG_SW)
                    }
                }
            })

        pagerContainer = view.findViewById<FrameLayout>(R.id.mPagerContainerView)
        // The pager gets the shared adapter and this presenter as its page listener; the circle
        // indicator follows the same pager.
        view.findViewById<WeatherIndexViewPager>(R.id.mPagerView)
            .apply {
                val view1 = this
                setAdapter(pagerAdapter)
                addOnPageChangeListener(this@PersonalWeatherCardPresenter)

                view.findViewById<CirclePageIndicator>(R.id.mIndicatorView)
                    .apply {
                        setViewPager(view1)
                        setStrokeFill()
                    }
            }.also {
                pager = it
            }

        indicator = view.findViewById<CirclePageIndicator>(R.id.mIndicatorView)
        // The badge is built hidden; rebuildPages decides later whether to show it.
        manageBadge = BadgeBuilder.context(activity)
            .style(12)
            .circleSize(6)
            .topMarginPixels(DeviceTool.getDeminVal(R.dimen.x14).toInt())
            .rightMarginPixels(DeviceTool.getDeminVal(R.dimen.x23).toInt())
            .position(1)
            .backgroundColor(
                ContextCompat.getColor(
                    AppDelegate.getAppContext(),
                    R.color.personal_weather_manage_dot
                )
            )
            .targetView(view.findViewById<TextView>(R.id.mManageView))
            .build()
            .hide()
    }

    fun onDestroy() {
        // Balances the registration done in onBindViewData.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHideManageBadgeEvent(event: PersonalHideBadgeEvent) {
        manageBadge?.hide()
    }

    /**
     * Only sends a statistic when login succeeded; the data reload comes through
     * onLoginSuccessEvent.
     */
    fun onLoginResult() {
        if (AccountProvider.getInstance().isLogin) {
            EventManager.getInstance()
                .notifEvent(EVENT_TAG.NEWLIVEVIEW_LOGIN_ENTRANCE_SUCCESS, "23")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginSuccessEvent(event: BusEventCommon.LoginSuccessEvent) {
        // Login and logout both reload the bound area's data with the third argument set to true.
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLogoutSuccessEvent(event: BusEventCommon.LogoutSuccessEvent) {
        reloadData()
    }

    override fun onPageScrollStateChanged(state: Int) {
    }

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
        // The last page has no next page to blend with.
        if (position == pageItems.size - 1) {
            return
        }

        // The height blends linearly between the current and next page while dragging. Example:
        // page heights 300 and 480 at offset 0.5 give 390.
        setPagerHeight(
            (pageItems[position].pageHeight * (1 - positionOffset) +
                    pageItems[position + 1].pageHeight * positionOffset).toInt()
        )
    }

    override fun onPageSelected(position: Int) {
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEAREA_ST)
        // Checks item exposure on the newly selected page against the last viewport passed in.
        reportGridItemsShown()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPersonalChangeEvent(event: PersonalChangeEvent) {
        // The cache is cleared before reloadData issues the new load.
        viewModel.clearCache()
        reloadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onWeatherIndexRefreshEvent(event: WeatherIndexRefreshEvent) {
        // Events are ignored when no card is bound or when they are for another city. Otherwise
        // concernInfo is replaced by the query result, which may be null, and the pages are
        // rebuilt.
        val cityId = indexCard?.areaInfo?.cityId ?: return
        val evtCityId = event.areaInfo.cityId
        if (cityId != evtCityId) return
        concernInfo = viewModel.query(event.areaInfo, SettingCenter.getInstance().currentLanguage)
        rebuildPages()
    }

    fun recordAdShow() {
        if (callback.isRecordShow()) {
            if (!recorded) {
                // Only entries with adInfo record an impression. The flag is set even when the
                // list is null, so a list that arrives later relies on onSuccess clearing it.
                commonAdControls?.forEach {
                    if (it.adInfo != null) {
                        it.recordShow()
                    }
                }
                recorded = true
            }
        } else {
            recorded = false
        }
    }

    companion object {
        /**
         * Concatenates each element's toString and hashes the result. A null or empty list yields
         * "", and because an empty stored digest always counts as changed, the next non-empty
         * result rebuilds the pages.
         */
        private fun buildIndexMD5(list: List<*>?): String {
            val sb = StringBuilder()
            list?.let {
                for (`object` in list) {
                    sb.append(`object`.toString())
                }
            }
            return if (sb.isEmpty()) {
                ""
            } else MD5Util.encryptToMD5(sb.toString())
                ?: ""
        }
    }

    /**
     * The first page uses zero to three rows; later pages use three or four. Examples: 12 items
     * give 3 rows and 5 items give 2 on the first page; a later page with 7 items computes 2,
     * which is raised to 3, and 16 items give 4.
     */
    private fun calcPageHeight(items: List<*>, index: Int): Int {
        val row = if (index == 0) {
            ceil((items.size.toFloat() / 4).toDouble()).toInt().coerceIn(0, 3)
        } else {
            ceil((items.size.toFloat() / 4).toDouble()).toInt().coerceIn(3, 4)
        }

        return row * itemWidth
    }

    /**
     * A height of zero or less hides both the container and the indicator. A positive height shows
     * the container but leaves the indicator to updatePagerHeight. The layout params are
     * reassigned only when the height changes, so scroll frames with an unchanged height do not
     * trigger a relayout.
     */
    private fun setPagerHeight(height: Int) {
        pagerContainer?.run {
            layoutParams?.let {
                if (height <= 0) {
                    if (View.GONE != visibility) {
                        visibility = View.GONE
                    }

                    indicator?.visibility = View.GONE
                } else if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
                if (it.height != height) {
                    it.height = height
                    layoutParams = it
                }
            }
        }
    }


    /**
     * Follows the same once-per-entry rule as the area report; when the badge is not shown, the
     * flag resets so that its next appearance reports again.
     */
    private fun updateBadgeReport() {
        manageBadge?.takeIf { it.isShown }
            ?.run {
                getGlobalVisibleRect(visibleRect)
                if (viewportRect.contains(visibleRect)) {
                    if (badgeReported.not()) {
                        EventManager.getInstance()
                            .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICEMANAGEWARN_SW)
                        badgeReported = true
                    }
                } else if (viewportRect.left > visibleRect.right
                    || viewportRect.top > visibleRect.bottom
                    || viewportRect.right < visibleRect.left
                    || viewportRect.bottom < visibleRect.top
                ) {
                    // 完全移出可视区域
                    badgeReported = false
                }
            } ?: run {
            badgeReported = false
        }
    }

    /**
     * Inspects the pager child at the current item's index. If that child is missing, is not a
     * RecyclerView, or has another adapter, all reported state is cleared.
     */
    private fun reportGridItemsShown() {
        val pg = pager

        if (null == pg) {
            reportedItems.clear()
            return
        }

        val view = pg.getChildAt(pg.currentItem)
        if (view !is RecyclerView) {
            reportedItems.clear()
            return
        }

        val adapter = view.adapter
        if (adapter !is PersonalWeatherGridAdapter) {
            reportedItems.clear()
            return
        }

        val count = view.childCount
        for (i in 0 until count) {
            val child = view.getChildAt(i)
            // Items that resolve to no id get -1 and are skipped.
            val itemId = adapter.getItem(view.getChildAdapterPosition(child))?.id ?: -1
            child.getGlobalVisibleRect(visibleRect)
            if (itemId < 0) {
                continue
            }
            // An item is reported once while it is fully inside the viewport; partial overlap
            // keeps its state, and full separation re-arms it.
            if (viewportRect.contains(visibleRect)) {
                if (reportedItems.get(itemId, false).not()) {
                    EventManager.getInstance()
                        .notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICE_SW, itemId.toString())
                    reportedItems.put(itemId, true)
                }
            } else if (viewportRect.left > visibleRect.right
                || viewportRect.top > visibleRect.bottom
                || viewportRect.right < visibleRect.left
                || viewportRect.bottom < visibleRect.top
            ) {
                reportedItems.put(itemId, false)
            }
        }
    }
}

/**
 * File-level tag shared by the presenter's log calls.
 */
private const val TAG = "PersonalWeatherCardPresenter"

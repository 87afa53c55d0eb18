/*
 * Drives the title bar of the me tab. It attaches a settings badge and a message badge, and routes
 * taps on the login, permission guide, message and settings icons to MJRouter routes and
 * statistics events. State comes from the activity-scoped TabMeViewModel: its user info, settings
 * badge and scroll LiveData are observed in onViewCreated. They toggle the login view and the
 * settings badge, and fade the bar from transparent with light icons to opaque with dark icons.
 * The permission guide bulb is checked again on every resume, and while a check fails it wiggles
 * every ten seconds until onPause disposes the timer.
 */
package com.dradenix.mjtabme.fragment

import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.CycleInterpolator
import android.view.animation.RotateAnimation
import androidx.core.content.ContextCompat
import androidx.core.math.MathUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.dradenix.account.data.AccountProvider
import com.dradenix.account.data.UserInfo
import com.dradenix.api.APIManager
import com.dradenix.badge.BadgeBuilder
import com.dradenix.badge.BadgeType
import com.dradenix.badge.BadgeView
import com.dradenix.badge.RedPointData
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.iapi.notify.INotifyAPI
import com.dradenix.mjtabme.R
import com.dradenix.mjtabme.data.TabMeScrollData
import com.dradenix.mjtabme.viewmodel.TabMeViewModel
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.SettingNotificationPrefer
import com.dradenix.router.MJRouter
import com.dradenix.statistics.EVENT_TAG
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.titlebar.MJTitleBar
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.Utils
import com.dradenix.tool.drawable.MJStateDrawable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.tab_me_title_fragment.*
import java.util.concurrent.TimeUnit

class TabMeTitleFragment : TabMeBaseFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.tab_me_title_fragment, container, false)
    }

    //region viewModels
    private lateinit var mViewModel: TabMeViewModel
    //endregion

    //region icons
    private val mPermissionGuideLightDrawable by lazy {
        // Each title icon has a light and a dark drawable, and each is lazy, so it is built the
        // first time applyLightIcons or applyDarkIcons hands it to its ImageView and is reused on
        // every later style switch.
        MJStateDrawable(R.drawable.tab_me_title_bulb_light_icon, 1)
    }
    private val mPermissionGuideDarkDrawable by lazy {
        MJStateDrawable(R.drawable.tab_me_title_bulb_dark_icon, 0)
    }
    private val mMessageLightDrawable by lazy {
        MJStateDrawable(R.drawable.tab_me_title_message_light_icon, 1)
    }
    private val mMessageDarkDrawable by lazy {
        MJStateDrawable(R.drawable.tab_me_title_message_dark_icon, 0)
    }
    private val mSettingsLightDrawable by lazy {
        MJStateDrawable(R.drawable.tab_me_title_settings_light_icon, 1)
    }
    private val mSettingsDarkDrawable by lazy {
        MJStateDrawable(R.drawable.tab_me_title_settings_dark_icon, 0)
    }
    //endregion

    //region values
    private val scrollThreshold: Int =
        AppDelegate.getAppContext().resources.getDimensionPixelOffset(R.dimen.x36)
    //endregion

    //region lazy vars
    private val mBulbAnim by lazy {
        // Rotates about the view's center, and CycleInterpolator(2f) runs progress through two
        // sine cycles, so the bulb swings between -20 and +20 degrees twice in each 1000 ms pass;
        // repeatCount 2 adds two more passes, about three seconds per wiggle.
        RotateAnimation(0f, 20f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f).apply {
            interpolator = CycleInterpolator(2f)
            repeatCount = 2
            duration = 1000
        }
    }
    //endregion

    private val mDefaultPrefer by lazy {
        // Read only by updatePermissionGuide, for the switch that decides whether the bulb may
        // appear at all.
        DefaultPrefer()
    }

    //region badge view
    private var badgeView: BadgeView? = null

    private fun setupBadges(v: View, activity: FragmentActivity) {
        // The light status bar flag used by applyDarkIcons exists only from API 23 (M), so on
        // older devices the status bar view gets MJTitleBar's default color instead, and
        // applyDarkIcons leaves the flag alone there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mStatusBarView.setBackgroundColor(MJTitleBar.defaultStatusBarColorValue())
        }
        val badgeViewSrc = mSettingsView
        val messageBadgeSrc = mMessageView

        val bgColor = ContextCompat.getColor(activity, R.color.tab_me_title_badge_bg)

        // The settings badge starts hidden and is kept in badgeView so that updateBadgeView and
        // openSettings can show or hide it later.
        badgeView = BadgeBuilder
                .context(activity)
                .style(12)
                .circleSize(7)
                .topMarginPixels(DeviceTool.getDeminVal(R.dimen.x8).toInt())
                .rightMarginPixels(DeviceTool.getDeminVal(R.dimen.x8).toInt())
                .position(1)
                .backgroundColor(bgColor)
                .targetView(badgeViewSrc)
                .build()
                .hide()

        // The message badge is not stored; it is shown at once and bound to
        // BadgeType.MESSAGE_TOTAL instead of being toggled by this fragment.
        BadgeBuilder
                .context(activity)
                .topMarginPixels(DeviceTool.getDeminVal(R.dimen.x5).toInt())
                .rightMarginPixels(DeviceTool.getDeminVal(R.dimen.x48).toInt())
                .position(1)
                .style(11)
                .type(BadgeType.MESSAGE_TOTAL)
                .backgroundColor(bgColor)
                .targetView(messageBadgeSrc)
                .build()
                .show()
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_BULLETIN_SHOW);
        // Listeners are bound here, before onViewCreated assigns mViewModel; openSettings, the
        // only handler that uses mViewModel, can only run on a later click.
        bindClickListeners()
    }
    //endregion

    //region guide view
    private fun isNotifyEnabled(): Boolean {
        // A missing notify API counts as enabled, so the absence of that module alone never makes
        // the permission guide appear.
        val notifyAPI = APIManager.getLocal(INotifyAPI::class.java)
        if (notifyAPI == null || notifyAPI.notifySwitch) {
            return true
        }
        return false
    }

    /**
     * Ten-second wiggle timer created by updatePermissionGuide and disposed in onPause, so no
     * ticks reach the view while the fragment is paused.
     */
    private var permissionGuideSubscription: Disposable? = null
    
    //endregion

    private fun isLoggedIn(): Boolean {
        return AccountProvider.getInstance().isLogin
    }

    //region click listeners
    private fun bindClickListeners() {
        mLoginView.setOnClickListener(this)
        mPermissionGuideView.setOnClickListener(this)
        mMessageView.setOnClickListener(this)
        mSettingsView.setOnClickListener(this)
    }

    private fun openMessage() {
        if (isLoggedIn()) {
            MJRouter.getInstance().build("message/msgCenter").start(this)
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG)
        } else {
            // Guests go to the message detail page instead, and clearReadedMessage is then called
            // for the MESSAGE_XIAOMO_COUNT badge type.
            val bundle = Bundle(3)
            bundle.putInt("OwnerMessageTypes", 1)
            MJRouter.getInstance().build("message/msgDetail").withBundle(bundle).start(this)
            EventManager.getInstance().notifEvent(EVENT_TAG.ME_MSG_NOTLAND)
            RedPointData.getInstance().clearReadedMessage(BadgeType.MESSAGE_XIAOMO_COUNT)
        }
    }

    private fun openPermissionGuide() {
        MJRouter.getInstance().build("permission/guide").start()
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_ICON_CK);
    }

    private fun openSettings() {
        // The view model records the click, and the badge is also hidden right away rather than
        // waiting for mSettingBadgeData to emit.
        mViewModel.updateSettingsClickedVersion()
        badgeView?.hide()

        MJRouter.getInstance().build("setting/main").start(this)
        // The settings click event carries "1" for a logged-in user and "0" otherwise.
        val loggedArg = if (isLoggedIn()) "1" else "0"
        EventManager.getInstance().notifEvent(EVENT_TAG.ME_SET_CLICK, loggedArg)

    }
    //endregion

    //region style
    private fun applyDarkIcons() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR makes the system draw dark status bar icons, to
            // match the dark title icons over the more opaque background.
            mStatusBarView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        mPermissionGuideView.setImageDrawable(mPermissionGuideDarkDrawable)
        mMessageView.setImageDrawable(mMessageDarkDrawable)
        mSettingsView.setImageDrawable(mSettingsDarkDrawable)
    }

    private fun applyLightIcons() {
        // Clearing all flags returns the status bar icons to their light default, the counterpart
        // of applyDarkIcons.
        mStatusBarView.systemUiVisibility = 0
        mPermissionGuideView.setImageDrawable(mPermissionGuideLightDrawable)
        mMessageView.setImageDrawable(mMessageLightDrawable)
        mSettingsView.setImageDrawable(mSettingsLightDrawable)
    }

    //endregion

    override fun onClick(v: View?) {
        // Taps are ignored unless Utils.canClick() allows them; the when compares the tapped view
        // with the four bound views, and any other view does nothing.
        if (Utils.canClick() && v != null) {
            when (v) {
                mLoginView -> loginDynamic(v.context)
                mSettingsView -> openSettings()
                mMessageView -> openMessage()
                mPermissionGuideView -> openPermissionGuide()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stopping the timer here pairs with the new subscription that each resume may create.
        permissionGuideSubscription?.dispose()

        // reset the status bar style
        mStatusBarView.systemUiVisibility = 0
    }

    override fun onResume() {
        super.onResume()

        // update permission guide
        updatePermissionGuide()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to the activity, so this fragment
        // shares TabMeViewModel with other fragments of that activity. Observers use
        // viewLifecycleOwner, so they detach when the view is destroyed and a fresh set is added
        // when it is recreated.
        activity?.apply {
            setupBadges(view, this)
            // init view models
            mViewModel = ViewModelProviders.of(this).get(TabMeViewModel::class.java)

            // login view
            mViewModel.mUserInfoData.observe(this@TabMeTitleFragment.viewLifecycleOwner, ::updateLoginView)
            // badge view
            mViewModel.mSettingBadgeData.observe(this@TabMeTitleFragment.viewLifecycleOwner, ::updateBadgeView)
            // background view
            mViewModel.mScrollData.observe(this@TabMeTitleFragment.viewLifecycleOwner, ::updateTitleBarStyle)
        }
    }

    //region help methods
    private fun updateLoginView(info: UserInfo?) {
        // The info argument is ignored and visibility follows the account provider's login flag,
        // so the LiveData serves only as the trigger.
        if (isLoggedIn()) {
            mLoginView.visibility = View.GONE
        } else {
            mLoginView.visibility = View.VISIBLE
        }
    }

    private fun updateTitleBarStyle(data: TabMeScrollData?) {
        // Three bands: at the top or with no data, the bar is transparent with light icons; from 1
        // px up to scrollThreshold, the scroll fraction sets the alpha; at or past the threshold,
        // the bar is opaque with dark icons.
        if (data == null || data.scrollY < 1) {
            mBackgroundView.alpha = 0f
            mStatusBarView.alpha = 0f
            mLoginView.alpha = 0f
            applyLightIcons()
        } else if (data.scrollY < scrollThreshold) {
            // Example: if scrollThreshold were 100 px, scrollY 30 gives f 0.3 and keeps light
            // icons at 30% alpha. scrollY 50 gives 0.5, past the 0.35 cutoff, so dark icons show
            // at 50% alpha. This band already keeps f below 1.
            val f = MathUtils.clamp(data.scrollY * 1f / scrollThreshold, 0f, 1f)
            if (f > 0.35f) {
                applyDarkIcons()
            } else {
                applyLightIcons()
            }
            mBackgroundView.alpha = f
            mStatusBarView.alpha = f
            mLoginView.alpha = f
        } else {
            mBackgroundView.alpha = 1f
            mStatusBarView.alpha = 1f
            mLoginView.alpha = 1f
            applyDarkIcons()
        }
    }

    private fun updateBadgeView(showBadge: Boolean?) {
        // A null value is treated like false, so the badge stays hidden until the view model emits
        // true.
        if (showBadge == true) {
            badgeView?.show()
        } else {
            badgeView?.hide()
        }
    }

    private fun isFloatBallSettled(): Boolean {
        val iFloatBallManager = APIManager.getLocal(IFloatBallManager::class.java)
        // With no float ball manager the float ball counts as settled. Otherwise it is settled
        // when overlay drawing is allowed and the ball has been shown, or when the server config
        // does not ask for it.
        if (iFloatBallManager == null) {
            return true
        }
        if ((iFloatBallManager.canDrawOverlays() && iFloatBallManager.hasFloatBallShown())) {
            return true
        }
        return !DefaultPrefer().needShowFloatBallByServerConfig()
    }

    private fun loginDynamic(context: Context) {
        AccountProvider.getInstance().loginDynamicWithSource(context, 9)
    }

    private fun updatePermissionGuide() {
        // 新版权限管理页开关是否开启
        val showGuideView = mDefaultPrefer.showTabmePermissionGuide

        // 不显示权限管理按钮
        if (!showGuideView) {
            // When the switch is off the bulb is hidden and no timer is started.
            mPermissionGuideView.visibility = View.GONE
            return
        }

        // 权限管理正常
        val spf = SettingNotificationPrefer.getInstance()
        // The bulb is hidden only when all three checks pass: the new-message setting, the float
        // ball state and the notification switch. Any one that fails shows it.
        if (spf.newMessageStat && isFloatBallSettled() && isNotifyEnabled()) {
            mPermissionGuideView.visibility = View.GONE
        } else {
            // 权限管理异常
            EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_ICON_SW)
            mPermissionGuideView.visibility = View.VISIBLE
            // This immediate wiggle is followed by the interval, whose first tick also fires at
            // once and then every 10000 ms. observeOn moves each tick from the interval's default
            // computation scheduler to the main thread, where startAnimation touches the view.
            mPermissionGuideView.startAnimation(mBulbAnim)

            // 每10s抖动一下权限管理按钮
            permissionGuideSubscription = Observable
                    .interval(0, 10000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { mPermissionGuideView.startAnimation(mBulbAnim) }
        }
    }
    //endregion
}

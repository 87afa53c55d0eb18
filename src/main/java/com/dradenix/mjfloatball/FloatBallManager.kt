/*
 * Process-wide entry point that decides whether the float ball should run, and starts or stops
 * FloatBallService. Its decisions combine a stored preference, the overlay permission and a
 * supported-version check. A missing permission sends the user to the "floatBall/permission"
 * route, with type 1 for overlay and type 2 for usage access. An AtomicBoolean records whether the
 * ball is shown: hide clears it, but neither show overload sets it, so only setFloatBallShow turns
 * it on.
 */
package com.dradenix.mjfloatball

import android.app.Activity
import android.content.Intent
import com.dradenix.bus.Bus
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjfloatball.data.FloatBallPreference
import com.dradenix.mjfloatball.data.ListenLauncherEvent
import com.dradenix.mjfloatball.data.UpdateFloatBallEvent
import com.dradenix.mjfloatball.util.FloatBallHelper
import com.dradenix.mjfloatball.util.FloatBallPermissionHelper
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.router.MJRouter
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

object FloatBallManager :IFloatBallManager{
    private const val TAG = "FloatBallManager"
    private val mDefaultPrefs by lazy { DefaultPrefer() }
    /**
     * Only setFloatBallShow and hide change this flag.
     */
    private val mIsFloatBallShow = AtomicBoolean()
    @JvmStatic
    val isFloatBallShow: Boolean get() = mIsFloatBallShow.get()

    @JvmStatic
    fun needShowFloatBall(): Boolean {
        return mDefaultPrefs.needShowFloatBall()
    }

    @JvmStatic
    fun setFloatBallShow(value: Boolean) {
        mIsFloatBallShow.set(value)
    }

    @JvmStatic
    fun shouldShowOnlyLauncher(): Boolean {
        return mDefaultPrefs.showFloatBallOnlyLauncher()
    }


    /**
     * 是否已经授予悬浮窗权限
     */
    override fun canDrawOverlays(): Boolean {
        return FloatBallPermissionHelper.hasFloatPermission()
    }

    /**
     * 是否已经开启悬浮球
     */
    override val floatBallShowON: Boolean
        get() = isFloatBallShow

    /**
     * 悬浮球是否显示/设置显示
     */
    override fun hasFloatBallShown(): Boolean {
        // && binds tighter than ||, so this is true if the ball is already shown, or if the
        // preference asks for it and overlay permission is granted.
        return isFloatBallShow || needShowFloatBall() && canDrawOverlays()
    }

    override fun hasUsagePermission(): Boolean {
        return FloatBallPermissionHelper.hasUsagePermission()
    }

    override fun hide() {
        try {
            // Failures while stopping the service are logged, not thrown.
            var intent = Intent(AppDelegate.getAppContext(), FloatBallService::class.java)
            AppDelegate.getAppContext().stopService(intent)
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
        } finally {
            // Placed in finally so the flag is cleared even when stopService throws.
            setFloatBallShow(false)
        }

    }

    override fun isSupportedVersion(): Boolean {
        return FloatBallHelper.isSupportedVersion()
    }

    override fun requestShowOnlyLauncher() {
        // The usage-permission page opens only on Lollipop and above when permission is missing.
        // Otherwise the launcher-only listening is switched on through the bus.
        if (!hasUsagePermission() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            MJRouter.getInstance()
                .build("floatBall/permission")
                .withInt("type", 2)
                .start()
        } else {
            Bus.getInstance().post(ListenLauncherEvent(true))
        }
    }

    override fun saveFloatBallGuideTime(time: Long) {
        FloatBallPreference().setShowFloatBallGuideTime(time)
    }

    override fun show(context: Activity) {
        // This overload shows the ball through the presenter for the given Activity; it neither
        // starts the service nor changes the flag.
        FloatBallPresenter().show(context)
    }

    override fun showIfAvailable(autoHide: Boolean) {
        if (needShowFloatBall() && canDrawOverlays()) {
            // Calls show with manual left false.
            show()
        } else if (autoHide) {
            hide()
        }
    }

    override fun showWithPermissionRequest() {
        // The checks run in order. An unsupported version returns without hiding. If the
        // preference is off, the ball is hidden. Missing overlay permission hides it before the
        // request page opens. Only when all checks pass is the service started with manual set to
        // true.
        if (!isSupportedVersion()) {
            return
        }
        if (!needShowFloatBall()) {
            hide()
            return
        }
        if (!canDrawOverlays()) {
            hide()
            MJRouter.getInstance()
                .build("floatBall/permission")
                .withInt("type", 1)
                .start()
            return
        }
        show(true)
    }

    fun updatePush(title: String,intent:Intent){
        Bus.getInstance().post(UpdateFloatBallEvent(title,intent))
    }


    /**
     * @param manual 是否是手动启动
     */
    fun show(manual: Boolean = false) {
        try {
            var intent = Intent(AppDelegate.getAppContext(), FloatBallService::class.java)
            // The "manual" extra tells the service whether the user started it. Failures from
            // startService are logged, not rethrown, and the shown flag is not changed here.
            intent.putExtra("manual", manual)
            AppDelegate.getAppContext().startService(intent)
        } catch (e: Throwable) {
            MJLogger.e(TAG, e)
        }
    }
}

/*
 * Shows a permission guide with three rows: push notifications, weather notification permission
 * and the desktop float ball. Each row is rebuilt on every resume. It becomes either a gray "已开启"
 * button that ignores taps, or a "去开启" button that logs a statistics event and then requests the
 * permission or opens a settings page. Back navigation from the arrow or the system key is
 * intercepted: the page closes at once only when handleBackPressed finds everything enabled, and
 * otherwise a confirm dialog asks first. The float ball manager is resolved once and may be null,
 * while notification state is re-read from the preference singletons at each check.
 */
package com.dradenix.mjweather.me.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dradenix.api.APIManager
import com.dradenix.base.MJActivity
import com.dradenix.base.notify.MJNotificationChannel
import com.dradenix.dialog.control.MJDialogDefaultControl
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjweather.NavigationManager
import com.dradenix.notify.NotifyPreference
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.preferences.SettingNotificationPrefer
import com.dradenix.push.PushDeviceTool
import com.dradenix.router.annotation.Router
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import moji.com.mjweather.R
import org.json.JSONObject

@Router(
        path = "permission/guide",
)
class PermissionGuideActivity : MJActivity() {

    private val defaultPrefLazy = lazy { DefaultPrefer() }
    /**
     * Kotlin's lazy caches a null result too, so a missing local implementation is looked up only
     * once and stays null for the activity's life.
     */
    private val floatBallManagerLazy = lazy<IFloatBallManager?> { APIManager.getLocal(IFloatBallManager::class.java) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_permission_guide)

        // 事件
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_PAGE_SW)

        // The back arrow uses the same check as the system back key.
        findViewById<ImageView>(R.id.guidePermissionBack).setOnClickListener {
            handleBackPressed()
        }
    }


    override fun onResume() {
        super.onResume()

        // Running these on every resume lets the rows reflect changes made in system settings or a
        // permission prompt before the user returns.
        onResumeNotifyInfo()
        onResumeFloatWindowInfo()
        onResumePermissionInfo()
    }

    /**
     * super is not called, so system back never closes the page directly; handleBackPressed
     * decides between finish() and the dialog.
     */
    override fun onBackPressed() {
        handleBackPressed()
    }

    /**
     * Each do-while(false) block serves as an early-exit scope: break jumps to the next check, and
     * only an explicit finish() plus return leaves. For example, with new-message stat on, the
     * notify switch on and no float ball manager, the first block finishes the page. With a
     * manager present, control always reaches the second block.
     */
    private fun handleBackPressed() {
        // 上报一个返回事件
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_BACK_CK)

        // 没有悬浮球管理时只检查通知开关
        val noFloatBallManager = floatBallManagerLazy.value == null

        // 通知开关是否已开启
        firstLabel@ do {
            val settingNotifyPrefer = SettingNotificationPrefer.getInstance()
            if (!settingNotifyPrefer.getNewMessageStat()) {   // 是否同意并启用
                break@firstLabel
            }
            val notifyPreference = NotifyPreference.getInstance(this)
            if (!notifyPreference.getNotifySwitch()) {
                break@firstLabel
            }

            if (noFloatBallManager) {
                finish()
                return
            }
        } while (false)

        // The page finishes here only when a manager exists, the new-message stat is on, overlays
        // are allowed, the ball is shown and the notify switch is on; any failed condition falls
        // through to the dialog.
        secondLabel@ do {
            // 悬浮窗是否开启了
            if (getFloatBallManager() == null) {
                break@secondLabel
            }
            val settingNotifyPrefer = SettingNotificationPrefer.getInstance()
            if (!settingNotifyPrefer.getNewMessageStat()) {   // 是否同意并启用
                break@secondLabel
            }
            // The non-null assertion depends on the null check above, because both read the same
            // cached lazy value.
            if (!floatBallManagerLazy.value!!.canDrawOverlays()) {
                break@secondLabel
            }
            if (floatBallManagerLazy.value!!.hasFloatBallShown()) {  // 悬浮球已显示
                val notifyPreference = NotifyPreference.getInstance(this)
                if (notifyPreference.getNotifySwitch()) {   // 启用通知权限
                    finish()
                    return
                }
            }
        } while (false)


        // Reached whenever neither block finished the activity.
        showConfirmDialog()
    }

    private fun showConfirmDialog() {
        // Confirming logs the popup event with "1", then dismisses and finishes. Cancelling only
        // dismisses, so the user stays on the page.
        MJDialogDefaultControl.Builder(this)
            .content("您还有未开启的权限，可能会错过许多重要信息，确定离开吗？")
            .positiveText("确定")
            .negativeText("我再想想")
            .onPositive { dialog, _ -> // 上报一个确认事件
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSON_POPUP_CK, "1")
                dialog.dismiss()
                finish()
            }
            .onNegative(showConfirmDialogNegative).show()

    }

    /**
     * As a property this is initialized at construction, before any back press can call
     * showConfirmDialog.
     */
    private val showConfirmDialogNegative = MJDialogDefaultControl.SingleButtonCallback { dialog, _ ->
        dialog.dismiss()
    }

    //点击开启通知
    private val onResumeNotifyClick = View.OnClickListener { // 上报一个去开启
        // Logs the "0" turn-on event. When the new-message stat is on it asks for the notification
        // permission directly; otherwise it opens the message settings page.
        val obj = JSONObject()
        obj.put("property1", "0")
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_TURNON_CK, "0", 0, obj)
        val settingNotificationPrefer = SettingNotificationPrefer.getInstance()
        if (settingNotificationPrefer.getNewMessageStat()) {  // 通知权限-是否全部通知
            PushDeviceTool.requestNotifyPerm(this)
        } else {
            NavigationManager.gotoSettingItemMessageFragment(this)

        }
    }

    //点击开启通知权限
    private val onResumePermissionClick = View.OnClickListener {
        val obj = JSONObject()
        obj.put("property1", "0")
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_TURNON_CK, "2", 0, obj)
        if (NotifyPreference.getInstance(this).notifySwitch) {
            PushDeviceTool.requestNotifyPerm(this)
        } else {
            NavigationManager.gotoSettingPersonalityFragment(this) // 跳转到个性化设置
        }
    }

    /**
     * 默认配置
     *
     * @return
     */
    private fun getDefaultPrefer(): DefaultPrefer {
        return defaultPrefLazy.value
    }

    private fun getFloatBallManager(): IFloatBallManager? {
        return floatBallManagerLazy.value
    }

    /**
     * 通知
     */
    private fun onResumeNotifyInfo() {
        val settingNotificationPrefer = SettingNotificationPrefer.getInstance()
        if (settingNotificationPrefer.getNewMessageStat()) {
            // This row checks the PUSH channel, while the permission row checks WEATHER.
            if (PushDeviceTool.isNotificationPermReady(this, MJNotificationChannel.PUSH)) {
                // 已开启
                findViewById<TextView>(R.id.tvOpenNotify).setBackgroundResource(R.drawable.permission_guide_button_gray_bg)
                findViewById<TextView>(R.id.tvOpenNotify).text = "已开启"

                // An empty listener replaces any earlier one, so tapping an enabled row does
                // nothing.
                findViewById<TextView>(R.id.tvOpenNotify).setOnClickListener { }

            } else {
                // 未开启
                findViewById<TextView>(R.id.tvOpenNotify).text = "去开启"


                findViewById<TextView>(R.id.tvOpenNotify).setOnClickListener(onResumeNotifyClick)
            }
        } else {
            findViewById<TextView>(R.id.tvOpenNotify).text = "去开启"

            findViewById<TextView>(R.id.tvOpenNotify).setOnClickListener(onResumeNotifyClick)

        }
    }

    /**
     * 通知权限
     */
    private fun onResumePermissionInfo() {

        // Inside apply, this is the preference, so activity calls need
        // this@PermissionGuideActivity.
        NotifyPreference.getInstance(this).apply {
            if (notifySwitch) {
                if (PushDeviceTool.isNotificationPermReady(this@PermissionGuideActivity, MJNotificationChannel.WEATHER)) {
                    findViewById<TextView>(R.id.tvOpenPermission).setBackgroundResource(R.drawable.permission_guide_button_gray_bg)
                    findViewById<TextView>(R.id.tvOpenPermission).text = "已开启"

                    findViewById<TextView>(R.id.tvOpenPermission).setOnClickListener { }
                } else {
                    findViewById<TextView>(R.id.tvOpenPermission).text = "去开启"

                    findViewById<TextView>(R.id.tvOpenPermission).setOnClickListener(onResumePermissionClick)
                }
            } else {
                findViewById<TextView>(R.id.tvOpenPermission).text = "去开启"
                // Logs the "2" turn-on event. The switch is re-read at click time, so the action
                // matches the current setting rather than the state at resume.
                findViewById<TextView>(R.id.tvOpenPermission).setOnClickListener{
                    val obj = JSONObject()
                    obj.put("property1", "0")
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_TURNON_CK, "2", 0, obj)


                    if (NotifyPreference.getInstance(this@PermissionGuideActivity).notifySwitch) {
                        PushDeviceTool.requestNotifyPerm(this@PermissionGuideActivity)
                    } else {
                        NavigationManager.gotoSettingPersonalityFragment(this@PermissionGuideActivity) // 跳转到个性化设置
                    }
                }
            }
        }
    }

    /**
     * 悬浮窗
     */
    private fun onResumeFloatWindowInfo() {
        // When the server config hides the float ball, the whole desktop row is gone and its
        // button is not updated.
        if (getDefaultPrefer().needShowFloatBallByServerConfig()) { // 是否需要展示（服务端配置）

            findViewById<RelativeLayout>(R.id.mDesktopLayout).visibility = View.VISIBLE

            // With no manager the row stays visible, but its text and listener are left as they
            // are.
            if (floatBallManagerLazy.value != null) {

                // Both checks must pass to show the enabled state. With overlays allowed but the
                // ball not shown, for example, control falls through to the "去开启" button below.
                if (floatBallManagerLazy.value!!.canDrawOverlays()) { // 先判断权限，再判断开关

                    if (floatBallManagerLazy.value!!.hasFloatBallShown()) { // 悬浮球已显示

                        findViewById<TextView>(R.id.tvOpenFloat).setBackgroundResource(R.drawable.permission_guide_button_gray_bg)
                        findViewById<TextView>(R.id.tvOpenFloat).text = "已开启"

                        findViewById<TextView>(R.id.tvOpenFloat).setOnClickListener { }
                        return
                    }

                }



                // Reached when overlay drawing is not allowed or the ball is not shown. The click
                // logs the "1" turn-on event and opens the desktop settings page.
                findViewById<TextView>(R.id.tvOpenFloat).text = "去开启"

                findViewById<TextView>(R.id.tvOpenFloat).setOnClickListener{
                    val obj = JSONObject()
                    obj.put("property1", "0")
                    EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_ME_PERMISSION_TURNON_CK, "1", 0, obj)

                    NavigationManager.gotoSettingItemDesktopFragment(this)
                }
            }

        } else {
            findViewById<RelativeLayout>(R.id.mDesktopLayout).visibility = View.GONE

        }
    }
}

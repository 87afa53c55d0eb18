/*
 * Preference screen for a desktop floating window, with one switch that shows or hides it and one
 * that requests launcher-only display. Changes to both switches route through onPreferenceChange
 * to handlers that call IFloatBallManager and return true. onResume re-syncs the switches from the
 * manager's permission checks, and every manager call is skipped when APIManager returns no
 * IFloatBallManager.
 */
package com.dradenix.mjweather.setting.activity

import android.preference.Preference
import com.dradenix.api.APIManager
import com.dradenix.iapi.floatball.IFloatBallManager
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceCategory
import com.dradenix.mjweather.settingpreference.pref.MJPreferenceWithSwitchButton
import com.dradenix.mvpframe.MJPreferenceFragment
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import moji.com.mjweather.R
import java.util.Calendar
import java.util.TimeZone

/**
 * 桌面助手设置
 */
class DeskHelperSettingFragment : MJPreferenceFragment(), Preference.OnPreferenceChangeListener {

    /**
     * Looked up once at construction and may be null; the switches still toggle then, but nothing
     * is shown, hidden or re-synced.
     */
    val floatBallManager: IFloatBallManager? = APIManager.getLocal(IFloatBallManager::class.java)

    override fun addOnClickListener() {
        super.addOnClickListener()
        val switchRoot: MJPreferenceCategory = findPreference("setting_desktop_helper_switch_root") as MJPreferenceCategory
        switchRoot.findPreference("setting_desktop_helper_switch").onPreferenceChangeListener = this
        switchRoot.findPreference("setting_desktop_helper_show_only_desk_switch").onPreferenceChangeListener = this
    }

    override fun onPreferenceChange(preference: Preference?, o: Any?): Boolean {
        // Returning true accepts the new value; a null preference, a null key or an unknown key is
        // accepted as well.
        preference?.key?.let {
            when (it) {
                "setting_desktop_helper_switch" ->
                    return handleDesktopWindowSwitch(o)
                "setting_desktop_helper_show_only_desk_switch" ->
                    return handleShowOnlyDeskSwitch(o)
                else -> return true
            }
        }
        return true
    }

    override fun onResume() {
        super.onResume()
        floatBallManager?.run {
            // Without overlay permission the show switch is forced off; the launcher-only switch
            // is set from hasUsagePermission on every resume.
            if (!canDrawOverlays()) {
                val item = findPreference("setting_desktop_helper_switch") as MJPreferenceWithSwitchButton
                item.setChecked(false)
            }

            (findPreference("setting_desktop_helper_show_only_desk_switch") as MJPreferenceWithSwitchButton).setChecked(hasUsagePermission())
        }
    }

    override fun titleText(): String {
        return activity.getString(R.string.setting_item_desktop_helper)
    }

    override fun xmlPreferences(): Int {
        return R.xml.desk_helper_setting
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * 切换桌面显示小窗
     */
    private fun handleDesktopWindowSwitch(o: Any?): Boolean {
        if (o is Boolean) {
            if (o) {
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPWINDOW_SET_OP)
                floatBallManager?.showWithPermissionRequest()
            } else {
                floatBallManager?.hide()
                EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_APP_DESKTOPWINDOW_SET_CL)
                // Turning the window off stores a guide time of 00:00 local time, thirty days from
                // today.
                floatBallManager?.saveFloatBallGuideTime(getMillisAfterDays(30))
            }
        }

        return true
    }

    /**
     * 切换仅在桌面显示
     */
    private fun handleShowOnlyDeskSwitch(o: Any?): Boolean {
        if (o is Boolean) {
            // Any Boolean, on or off, triggers the same request; the switch's displayed state is
            // reset from hasUsagePermission on the next onResume.
            floatBallManager?.requestShowOnlyLauncher()
        }
        return true
    }

    /**
     * 获取若干天后那一天开始的毫秒数
     */
    private fun getMillisAfterDays(afterDays: Int): Long {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        // Calendar is lenient by default, so an overflowing day rolls into later months. For
        // example, 20 January plus 30 gives 50 January, which normalizes to 19 February at 00:00.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + afterDays)
        return calendar.timeInMillis
    }


}

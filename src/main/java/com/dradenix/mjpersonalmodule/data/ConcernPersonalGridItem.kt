/*
 * Wraps one concern entry as a grid item. Its flags come from numeric codes on the entry. On
 * click, an in-season item jumps to its link, while an out-of-season item shows a warning tip. For
 * link type 1, the param is parsed as a URI and its lang, tu, wu and au parameters are set from
 * the current settings before the jump.
 */
package com.dradenix.mjpersonalmodule.data

import android.net.Uri
import android.view.View

import com.dradenix.mjpersonalmodule.R
import com.dradenix.mjpersonalmodule.utils.replaceUriParameter
import com.dradenix.mpc.personal.vo.pb.MojiConcern
import com.dradenix.preferences.units.SettingCenter
import com.dradenix.preferences.units.UNIT_PRESSURE
import com.dradenix.preferences.units.UNIT_TEMP
import com.dradenix.share.EventJumpTool
import com.dradenix.statistics.EVENT_TAG2
import com.dradenix.statistics.EventManager
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.toast.MJTipView

import java.net.URLEncoder

class ConcernPersonalGridItem(private val mConcern: MojiConcern.ConcernInfo.Concern) : IPersonalGridItem {

    override val id: Int = mConcern.code
    override val iconUrl: String = mConcern.icon ?: ""
    override val title: String = mConcern.desc ?: ""
    override val subTitle: String = mConcern.title ?: ""
    /**
     * Each flag is true only for one exact code: type 6, season 1 or xsShow 1. For example, season
     * 0 or 2 both make the item out of season.
     */
    override val isLimit: Boolean = 6 == mConcern.type
    override val isSeason: Boolean = 1 == mConcern.season
    override val showBadge: Boolean = 1 == mConcern.xsShow

    override fun openPage(view: View) {
        val link = mConcern.link
        if (isSeason) {
            try {
                if (link != null) {
                    var param = link.param
                    // Params for other link types go to the jump unchanged.
                    if (1 == link.type) {
                        param = Uri.parse(link.param)
                            .replaceUriParameter("lang", SettingCenter.getInstance().getCurrentLanguage().name)
                            .replaceUriParameter("tu", URLEncoder.encode(UNIT_TEMP.getSymbolByCurrentUnitTemp(), "utf-8"))
                            .replaceUriParameter("wu", SettingCenter.getInstance().getCurrentUnitSpeed().getHttpTag())
                            .replaceUriParameter("au", UNIT_PRESSURE.getSymbolByCurrentUnitPressure())
                            .toString()
                    }
                    EventJumpTool.processJump(link.type, link.subType, param)
                }
            } catch (e: Throwable) {
                // Catching every Throwable here lets the click event below still be sent after a
                // failed jump.
                MJLogger.postCatchedException(e)
            }
        } else {
            MJTipView.Builder(AppDelegate.getAppContext())
                .message(R.string.personal_weather_card_not_season_tips)
                .showMode(MJTipView.TipMode.WARNING).show()
        }
        // Sent on every click, whether the item is in season or not, with the concern code as the
        // event value.
        EventManager.getInstance().notifEvent(EVENT_TAG2.MAIN_WEATHER_HOME_SERVICE_CK, mConcern.code.toString())
    }

}

/*
 * Implements ICreditApi by forwarding each task and tips call to the CreditManager singleton,
 * while the credit tag is styled here.
 */
package com.dradenix.credit.api

import android.widget.TextView
import com.dradenix.credit.data.CreditManager
import com.dradenix.iapi.credit.CreditTagStyle
import com.dradenix.iapi.credit.ICreditApi
import com.dradenix.member.R

/** The credit API the other modules call, done by CreditManager. */
class CreditApiImpl : ICreditApi {
    override fun requestTask(force: Boolean) = CreditManager.requestTasks(force)

    override fun isSignTaskDone(): Boolean = CreditManager.isSignTaskDone()

    override fun resetTipsStatus() = CreditManager.resetTipsStatus()

    override fun resetTipsStatusWithTimeCheck() = CreditManager.resetTipsStatusWithTimeCheck()

    override fun resetTaskStatus() = CreditManager.resetTaskStatus()

    override fun requestTaskSuccess(): Boolean = CreditManager.hasTaskSuccess()

    override fun opCredit(type: Int) = CreditManager.opCredit(type)

    /**
     * Applies the style from getCreditTagStyle: the tag background, opaque white text and a
     * translucent black shadow one pixel below; stars are clamped to 0..5, so grade 3 with 7 stars
     * shows Lv3 and five stars.
     */
    override fun setCreditBg(view: TextView, grade: Int, star: Int) {
        val style = getCreditTagStyle(grade, star)
        view.setBackgroundResource(style.backgroundRes)
        view.text = style.text
        view.setTextColor(style.textColor)
        view.setShadowLayer(1f, 0f, 1f, style.textShadowColor)
    }

    /** The tag shows the grade and its stars, e.g. "Lv3 ★★". */
    override fun getCreditTagStyle(grade: Int, star: Int): CreditTagStyle =
        CreditTagStyle(R.drawable.credit_tag_bg, "Lv$grade " + "★".repeat(star.coerceIn(0, 5)), 0xFFFFFFFF.toInt(), 0x66000000)
}

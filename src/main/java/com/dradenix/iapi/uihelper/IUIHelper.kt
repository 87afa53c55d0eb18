package com.dradenix.iapi.uihelper

import android.widget.TextView
import com.dradenix.api.IAPI
import com.dradenix.titlebar.MJTitleBar

/** Shared screen helpers: network check, location titles, share buttons. */
interface IUIHelper : IAPI {
    /** True when online; otherwise shows a toast and gives false. */
    fun checkNetOnlineOrNotWithToast(): Boolean
    fun formatAddressInfo(address: String?, road: String?): String?
    fun formatLocationAddressUseWeatherData(): String?
    fun hasEllipsis(textView: TextView?): Boolean
    fun setTitleBarBlackWithAddressLocationIcon(titleBar: MJTitleBar, title: String?)
    fun setTitleBarWithAddressLocationIcon(titleBar: MJTitleBar, title: String?)
    fun setTitleBarWithoutAddressLocationIcon(titleBar: MJTitleBar, title: String?)
    fun slideDrawableTopSocial(view: TextView, drawableId: Int)
}

/*
 * Implements ITabMeAPI by saving the login title text through TabMePrefer.
 */
package com.dradenix.mjtabme.api

import com.dradenix.iapi.tabme.ITabMeAPI
import com.dradenix.mjtabme.prefs.TabMePrefer

class TabMeAPIImpl : ITabMeAPI {
    override fun updateLoginTitleConfig(text: String) {
        TabMePrefer().headerLoginTips = text
    }
}

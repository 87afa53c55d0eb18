/*
 * Carries the city, view module and fragment that onBindViewData requires before it binds
 * anything.
 */
package com.dradenix.newliveview.weathertab

import androidx.fragment.app.Fragment

import com.dradenix.common.area.AreaInfo
import com.dradenix.http.fdsapi.entity.cards.BaseCard

class WeatherLiveViewCard : BaseCard() {
    var cityInfo: AreaInfo? = null
    var module: WeatherLiveViewViewModule? = null
    var fragment: Fragment? = null
}

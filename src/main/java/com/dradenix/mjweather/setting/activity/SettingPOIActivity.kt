/*
 * Lets the user choose between POI and street location display with two radio buttons, loading the
 * choice from DefaultPrefer on create and saving it on destroy.
 */
package com.dradenix.mjweather.setting.activity

import android.os.Bundle
import android.widget.RadioButton
import com.dradenix.areamanagement.MJAreaManager
import com.dradenix.base.MJActivity
import com.dradenix.preferences.DefaultPrefer
import com.dradenix.router.annotation.Router
import com.dradenix.weatherprovider.provider.WeatherProvider
import moji.com.mjweather.R

@Router(path = "setting/poi")
class SettingPOIActivity : MJActivity() {
    private val prefer = DefaultPrefer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_poi)

        // Only one button is checked, from the stored flag; street is chosen whenever the POI flag
        // is off.
        if (prefer.usePOILocalSetting()) {
            findViewById<RadioButton>(R.id.location_poi).isChecked = true
        } else {
            findViewById<RadioButton>(R.id.location_street).isChecked = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saves the choice and marks the current location's weather for a forced update only when
        // the POI button differs from the stored flag, so closing without a change does nothing.
        // With no location area, only the flag is saved.
        if (prefer.usePOILocalSetting() != findViewById<RadioButton>(R.id.location_poi).isChecked) {
            prefer.setLocationSettingUserPOI(findViewById<RadioButton>(R.id.location_poi).isChecked)
            MJAreaManager.getLocationArea()?.let {
                WeatherProvider.getInstance().getWeather(it)?.setForceUpdate(true)
            }
        }
    }
}

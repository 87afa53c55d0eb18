package com.dradenix.weathersence.adavatar

import com.dradenix.common.area.AreaInfo

/** What the avatar view asks of the scene about the ad avatar (mona) of a city. */
interface AdAvatarControl {
    fun getAdAvatarPath(areaInfo: AreaInfo): String?
    fun loadAdMonaResource(areaInfo: AreaInfo, skelPath: String, atlasPath: String, callback: LoadAdMonaResourceCallback)
    fun playAdMonaAnimation(areaInfo: AreaInfo, controlData: PlayControlData, playCallBack: PlayCallBack)
    fun stopShowAdMona(areaInfo: AreaInfo)
}

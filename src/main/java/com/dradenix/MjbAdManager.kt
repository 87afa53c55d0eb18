/*
 * Stores the first element of a delivered ad-switch array in process preferences; isAdOpen is true
 * only when that value equals AD_OPEN, with AD_CLOSE as the default.
 */
package com.dradenix

import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.log.MJLogger

//mjb广告动态配置管理类
object MjbAdManager {
    const val TAG="TqfczManager"

    const val AD_OPEN="1"//tqfxz广告开关打开
    const val AD_CLOSE="0"//tqfxz广告开关关闭

    fun setAdDynamicConfig(tqfczAd: Array<String>?) {
        // Null or empty arrays keep the previously stored value.
        if(tqfczAd==null || tqfczAd.isNullOrEmpty()){
            return
        }
        ProcessPrefer().setString(ProcessPrefer.KeyConstant.XQTQ_AD_OPEN, tqfczAd[0])
        MJLogger.d(TAG, "tqfcz ad status" +tqfczAd[0])
    }

    fun isAdOpen():Boolean{
        return AD_OPEN== ProcessPrefer().getString(ProcessPrefer.KeyConstant.XQTQ_AD_OPEN, AD_CLOSE)
    }

}

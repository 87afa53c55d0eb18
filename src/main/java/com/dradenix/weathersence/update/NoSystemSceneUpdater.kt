/*
 * When a non-system scene is in use, reads the theme id in use and queues an UpdateCheckTask for
 * it on the IO thread. checkUpdate returns at once, and the check itself runs asynchronously.
 */
package com.dradenix.weathersence.update

import com.dradenix.tool.thread.MJThreadManager
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.ThreadType
import com.dradenix.weathersence.MJSceneDataManager
import com.dradenix.weathersence.data.WeatherScenePreference

object NoSystemSceneUpdater {
    const val TAG = "NoSystemSceneUpdater"

    private val preference = WeatherScenePreference()


    fun checkUpdate() {
        if (MJSceneDataManager.instance.usingSystem()) {//使用系统场景时不检查更新
            return
        }
        // The id is read on the calling thread before queuing, so the task checks the theme that
        // was in use at call time.
        val usingThemeId = preference.getUsingThemeId()

        MJThreadManager.getInstance().execute(UpdateCheckTask(usingThemeId, ThreadPriority.NORMAL),
                ThreadType.IO_THREAD)


    }

}

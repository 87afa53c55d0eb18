package com.dradenix.weathersence.update

import com.dradenix.http.scenestore.SceneListRequest
import com.dradenix.preferences.ProcessPrefer
import com.dradenix.tool.AppDelegate
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.ThreadPriority
import com.dradenix.tool.thread.wrapper.MJRunnable
import com.dradenix.weathersence.MJSceneDataManager
import com.dradenix.weathersence.theme.LocalSceneDAO

/**
 * Checks a downloaded theme against the scene store: its record is brought up to date, and its
 * configurations (topic_resource) are handed to the scene, which fetches what changed.
 */
class UpdateCheckTask(private val themeId: String, priority: ThreadPriority) : MJRunnable(priority) {
    override fun run() {
        val dao = LocalSceneDAO(AppDelegate.getAppContext())
        val local = dao.getSceneById(themeId) ?: return
        val sceneList = try {
            SceneListRequest(ProcessPrefer().isVip).executeSync()
        } catch (e: Exception) {
            MJLogger.e(NoSystemSceneUpdater.TAG, e)
            null
        }
        if (sceneList == null || !sceneList.OK()) {
            return
        }
        val theme = sceneList.list?.flatMap { it.childList ?: emptyList() }?.firstOrNull { it.themeId == themeId } ?: return
        if (theme.packageUrl != local.packageUrl) {
            theme.lastPackageUrl = local.packageUrl
        }
        dao.updateLocalScene(theme)
        MJSceneDataManager.instance.checkUpdate(theme.topic_resource)
    }
}

/*
 * Keeps one scene theme for the theme id in use, built from the stored scene preview configs, and
 * refreshes those configs when new preview data arrives. checkUpdate starts a background coroutine
 * that hashes the preview model, starts scene JSON and static resource checks for entries that
 * have not yet ended, and rewrites the repository only when the hash has changed, then posts
 * SceneSwitchEvent. findMatchScene and reload build the theme through loadMatchData, which reads
 * configs still valid after now or falls back to one config taken from preferences.
 * clearSceneDataCache and deleteInvalidFile skip their work while no theme has been loaded.
 */
package com.dradenix.weathersence

import android.os.SystemClock
import android.text.TextUtils
import com.google.gson.Gson
import com.dradenix.base.event.SceneSwitchEvent
import com.dradenix.dispatcher.MJDispatchers
import com.dradenix.entity.PreviewModel
import com.dradenix.entity.ScenePreviewModel
import com.dradenix.entity.ThemeConfig
import com.dradenix.tool.DeviceTool
import com.dradenix.tool.FileTool
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import com.dradenix.tool.thread.MJPools
import com.dradenix.weathersence.data.SceneData
import com.dradenix.weathersence.data.WeatherScenePreference
import com.dradenix.weathersence.predistributed.PreviewStaticResourceUpdateHelper
import com.dradenix.weathersence.predistributed.ScenePreviewUpdate
import com.dradenix.weathersence.predistributed.ThemePreviewRepository
import com.dradenix.weathersence.theme.SceneJsonUpdate
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.Calendar

class MJSceneDataManager private constructor() {
    /**
     * A Kotlin object is initialised on first access, so the single manager is only created when
     * instance is first read.
     */
    object Holder { internal val MJ_SCENE_DATA_MANAGER = MJSceneDataManager() }

    /**
     * Stays null until loadMatchData runs, and each load replaces it with a new SceneTheme.
     */
    private var theme: SceneTheme? = null
    private val scenePreference = WeatherScenePreference()

    private fun launchPreviewUpdate(previewData: PreviewModel, themeId: String) {
        GlobalScope.launch {
            try {
                // The event is posted only when the stored hash differed, so listeners react to
                // real config changes.
                if (updatePreviewIfChanged(themeId, previewData)) {
                    EventBus.getDefault().post(SceneSwitchEvent())
                }
            } catch (e: Exception) {
                MJLogger.e(TAG, e)
            }
        }
    }

    private fun updateSceneJson(themeId: String, url: String, md5: String) {
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
            SceneJsonUpdate.checkUpdate(url, md5, themeId)
        }
    }

    fun checkUpdate(previewModel: PreviewModel?) {
        // A null model or a null themeId means no coroutine is launched.
        previewModel ?: return
        previewModel.themeId?.let { themeId ->
            launchPreviewUpdate(previewModel, themeId)
        }
    }

    fun clearSceneDataCache() {
        theme?.clearSeneDataCache()
    }

    /**
     * 删除无用的文件
     */
    fun deleteInvalidFile() {
        MJPools.executeWithMJThreadPool {
            val theme = theme ?: return@executeWithMJThreadPool
            val themeFolder: String = theme.themeFolder
            val config: ThemeConfig? = theme.config

            // File.list returns null when the folder is missing or is not a directory, and that
            // case ends the task.
            val files: Array<String>? = File(themeFolder).list()
            if (config == null || files == null ||
                    config.file_arr == null ||
                    config.match_arr == null) {
                return@executeWithMJThreadPool
            }

            files.forEach {
                // A file is kept when config.file_arr names it, and .json files are kept even when
                // they are not named.
                if (!TextUtils.isEmpty(it) && !config.file_arr.contains(it)) {
                    if (!it.endsWith(".json")) {
                        FileTool.deleteFile(themeFolder + it)
                        MJLogger.d(TAG, "deleteSceneFIle:$it")
                    }
                }
            }
        }
    }

    fun findMatchScene(iconID: Int, daytime: Boolean): SceneData {
        if (theme == null) {
            loadMatchData()
        }
        // loadMatchData always assigns theme, so after the null check it is set.
        return theme!!.findMatchScene(iconID, daytime)
    }

    /**
     * 释放场景占用的资源
     */
    fun releaseScene() {
        clearSceneDataCache()
        MJSceneManager.getInstance().releaseScene()
    }

    /**
     * With a null callback the load runs on the calling thread. Otherwise it runs in a GlobalScope
     * coroutine, and onReload is called on the UI dispatcher once that load has finished.
     */
    fun reload(callback: ReloadCallBack?) {
        if (callback == null) {
            loadMatchData()
        } else {
            val deferred: Deferred<Unit> = GlobalScope.async { loadMatchData() }
            GlobalScope.launch(MJDispatchers.UI) {
                deferred.await()
                callback.onReload()
            }
        }
    }

    fun removeSceneDataCache(md5: String) {
        theme!!.removeSceneDataCache(md5)
    }

    fun useAnimation():Boolean = scenePreference.sceneAnimEnable

    fun usingSystem(): Boolean {
        return scenePreference.usingThemeId == scenePreference.systemThemeId
    }

    /**
     * Synchronized so that overlapping checkUpdate coroutines cannot interleave the hash read and
     * the repository write for one manager.
     */
    @Synchronized
    private fun updatePreviewIfChanged(themeId: String, model: PreviewModel?): Boolean {
        if (model == null) return false

        val hash: String? = ThemePreviewRepository.getCurrentDataHash(themeId)

        val list = model.toModelList()
        //场景配置是否变化
        val current = MD5Util.encryptToMD5(Gson().toJson(model))
        //检查资源文件
        checkSceneResources(themeId, list)
        //检查静态资源文件
        updateStaticFiles(list)

        //场景配置变化,更新数据库缓存
        if (hash != current) {
            MJLogger.d(TAG, "data hash change ,update database")
            ThemePreviewRepository.updateResource(themeId,
                    list, ScenePreviewUpdate(themeId, current))
            return true
        } else {
            MJLogger.d(TAG, "data hash not change ,no need update")
        }
        return false
    }

    private fun updateStaticFiles(list: List<ScenePreviewModel>) {
        GlobalScope.launch {
            list.forEach {
                // Only entries whose resourceEndTime is still in the future are checked, and
                // expired ones are skipped.
                if (it.resourceEndTime > System.currentTimeMillis()) {
                    PreviewStaticResourceUpdateHelper.checkUpdate(it)
                }
            }
        }
    }

    private fun loadMatchData() {
        val old = Thread.currentThread()
        MJLogger.d(TAG, "load match Data in ${old.name}")
        val t1 = SystemClock.uptimeMillis()

        val themeId = scenePreference.usingThemeId
        val now = System.currentTimeMillis()
        val list = ThemePreviewRepository.getSceneConfigAfter(now, themeId)

        MJLogger.d(TAG, "db query cost time is ${SystemClock.uptimeMillis() - t1}")

        val sceneConfigModes = ArrayList<ScenePreviewModel>()

        // When no stored config is valid after now, one is built from usingConfig with start 0 and
        // an end time in year 9999, with the other calendar fields taken from the current time, so
        // the theme always has a config that has not ended.
        if (list.isEmpty()) {
            //无场景配置时使用当前配置
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.YEAR, 9999)
            val model = ScenePreviewModel(themeId, "",
                    scenePreference.usingConfig, 0, calendar.time.time)
            sceneConfigModes.add(model)
        } else {
            sceneConfigModes.addAll(list)
        }

        theme = SceneTheme(themeId, sceneConfigModes)

        MJLogger.d(TAG, "cost time is ${SystemClock.uptimeMillis() - t1}")
    }

    private fun checkSceneResource(themeId: String, url: String, md5: String) {
        // Low-end devices never download scene JSON.
        if(DeviceTool.isLowEndDevice()){
            return
        }
        // Missing md5, url or themeId means no update is attempted.
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(url) || TextUtils.isEmpty(themeId)) return
        updateSceneJson(themeId, url, md5)
    }

    private fun checkSceneResources(themeId: String, list: List<ScenePreviewModel>) {
        list.forEach {
            if (it.resourceEndTime > System.currentTimeMillis()) {
                checkSceneResource(themeId, it.resourceUrl, it.resourceMd5)
            }
        }
    }

    companion object {
        private const val TAG = "MJSceneDataManager"

        const val DIRTY_AREA_FOR_IPHONEX = 68

        const val WORLD_WIDTH = 720
        const val WORLD_HEIGHT = 1280

        const val GRAVITY_BG_WIDTH = 750
        const val GRAVITY_BG_HEIGHT = 1724

        const val DEFAULT_BG_WIDTH = 750
        const val DEFAULT_BG_HEIGHT = 1334

        val instance: MJSceneDataManager
            get() = Holder.MJ_SCENE_DATA_MANAGER
    }

    interface ReloadCallBack { fun onReload() }
}

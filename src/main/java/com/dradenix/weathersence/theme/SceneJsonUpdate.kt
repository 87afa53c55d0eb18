package com.dradenix.weathersence.theme

import com.dradenix.download.MJDownLoadManager
import com.dradenix.download.MJDownloadRequest
import com.dradenix.tool.FilePathUtil
import com.dradenix.tool.MD5Util
import com.dradenix.tool.log.MJLogger
import java.io.File

/**
 * Fetches a theme's config JSON (named by its md5 in the theme folder) when it is missing or does
 * not match its md5.
 */
object SceneJsonUpdate {
    private const val TAG = "SceneJsonUpdate"

    @JvmStatic
    fun checkUpdate(url: String, md5: String, themeId: String): Boolean {
        val file = File(FilePathUtil.getDirWeatherbg() + themeId + File.separator + md5 + ".json")
        if (file.exists() && md5.equals(MD5Util.encryptToMD5(file), ignoreCase = true)) {
            return true
        }
        return try {
            MJDownLoadManager.getInstance().startDownloadSync(MJDownloadRequest(url, file.absolutePath))
        } catch (e: Exception) {
            MJLogger.e(TAG, e)
            false
        }
    }
}

/*
 * Clears WebView caches once. The pass is gated by the CLEAR_CACHE flag, which defaults to true.
 * It empties the WebViewChromiumPrefs preferences and deletes the app_webview/GPUCache directory.
 * Only then is the flag set to false. Any exception is logged and leaves the flag true, so the
 * next call tries again.
 */
package com.dradenix.webview

import android.content.Context
import android.os.Build
import com.dradenix.tool.log.MJLogger
import java.io.File

class Abi64WebViewCompat {


    fun deleteOldCache(context: Context) {
        val clearBasePreferences = WebViewSharedPreferences(context)
        // An unset flag reads as true, so a first run always clears.
        if (!clearBasePreferences.getBoolean(WebViewCompatKey.CLEAR_CACHE, true)) {
            return
        }
        MJLogger.i(TAG, "Abi64WebViewCompat clear cache ")

        try {
            //使用 apply避免 阻塞ui
            context.getSharedPreferences("WebViewChromiumPrefs", Context.MODE_PRIVATE).edit().clear().apply()

            // Context.dataDir exists only from API 24 (N), so older versions build the path from
            // the parent of filesDir instead.
            val gpuCacheFilesDir = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
                File(context.filesDir.parent + File.separator + "app_webview" + File.separator + "GPUCache")
            else
                File(context.dataDir.toString() + File.separator + "app_webview" + File.separator + "GPUCache")
            // deleteRecursively reports failure by returning false rather than throwing, so a
            // partial delete still reaches the flag update below.
            gpuCacheFilesDir.deleteRecursively()

            // The flag is only reached when every step above ran without an exception.
            clearBasePreferences.setBoolean(WebViewCompatKey.CLEAR_CACHE, false)

        } catch (e: Exception) {
            MJLogger.e(TAG, e)
        }
    }

    companion object{
        private const val TAG = "Abi64WebViewCompat"
    }
}

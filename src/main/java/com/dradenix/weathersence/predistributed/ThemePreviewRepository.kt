/*
 * Two keys per theme sit in one private preferences file: "list_" plus the theme id holds the
 * configuration list as Gson JSON, and "hash_" plus the ScenePreviewUpdate's theme id holds the
 * data hash. updateResource writes both in a single edit, getCurrentDataHash reads the hash back,
 * and getSceneConfigAfter parses the list and filters it.
 */
package com.dradenix.weathersence.predistributed

import android.content.Context
import com.dradenix.entity.ScenePreviewModel
import com.dradenix.tool.AppDelegate
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Keeps each theme's time-limited configurations (ScenePreviewModel) with the hash of the data
 * they came from, in private preferences.
 */
object ThemePreviewRepository {
    private const val PREFS = "scene_theme_preview"
    private val gson = Gson()

    private fun prefs() = AppDelegate.getAppContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    fun getCurrentDataHash(themeId: String): String? = prefs().getString("hash_$themeId", null)

    /**
     * Synchronized so two writers cannot interleave their edits; apply() updates the in-memory
     * preferences at once and writes to disk later.
     */
    @Synchronized
    fun updateResource(themeId: String, list: List<ScenePreviewModel>, update: ScenePreviewUpdate) {
        prefs().edit()
                .putString("list_$themeId", gson.toJson(list))
                .putString("hash_${update.themeId}", update.dataHash)
                .apply()
    }

    /** The theme's configurations still valid after [time], earliest start first. */
    fun getSceneConfigAfter(time: Long, themeId: String): List<ScenePreviewModel> {
        val json = prefs().getString("list_$themeId", null) ?: return emptyList()
        // Unreadable JSON, or JSON that parses to null, gives an empty list rather than an error.
        val all: List<ScenePreviewModel> = try {
            gson.fromJson(json, object : TypeToken<List<ScenePreviewModel>>() {}.type) ?: emptyList()
        } catch (e: Exception) {
            emptyList()
        }
        // The end time must be strictly later: with time 100, an entry ending at 100 is dropped
        // and one ending at 150 is kept.
        return all.filter { it.resourceEndTime > time }.sortedBy { it.resourceStartTime }
    }
}

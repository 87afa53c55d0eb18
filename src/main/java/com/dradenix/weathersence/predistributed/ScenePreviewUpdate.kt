package com.dradenix.weathersence.predistributed

/** Marks a theme's stored configurations as those of the config data with hash [dataHash]. */
data class ScenePreviewUpdate(val themeId: String, val dataHash: String)

package com.dradenix.weathersence.predistributed

import com.dradenix.entity.ScenePreviewModel
import com.dradenix.entity.ThemeConfig
import com.dradenix.tool.FilePathUtil
import com.dradenix.weathersence.data.SceneData
import java.io.File

/**
 * Keeps the static pictures of a configuration's scenes in place: a downloaded scene folder
 * that has its preview but lacks the blurred picture gets it made.
 */
object PreviewStaticResourceUpdateHelper {
    fun checkUpdate(model: ScenePreviewModel) {
        val themeFolder = FilePathUtil.getDirWeatherbg() + model.themeId + File.separator
        val config = ThemeConfig.ThemeConfigFactory.createFromFile(themeFolder + model.resourceMd5 + ".json") ?: return
        config.file_arr?.forEach { md5 ->
            val folder = File(themeFolder, md5)
            if (folder.isDirectory && !File(folder, SceneData.BLUR_JPG_NAME).exists()) {
                SceneData.generateBlurImgSync(folder.absolutePath)
            }
        }
    }
}

/*
 * Adds local state to scene lists without any network access. mergeLocal for a SceneList sets the
 * system, downloaded and using flags. It also fills the missing-file list from a config already on
 * disk and copies download progress from SceneSwitchHelper. The plain list overload sets only the
 * system and using flags. Unlike the store loader, nothing here downloads a missing config.
 */
package com.dradenix.sence.scenestore.model;

import androidx.annotation.NonNull;

import com.dradenix.api.APIManager;
import com.dradenix.entity.ChildList;
import com.dradenix.entity.ThemeConfig;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.iapi.localscene.ILocalSceneApi;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.tool.FilePathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalScene{


    /**
     * Returns null when the scene is not downloaded, when the config path escapes the background
     * directory, or when the config or its file list is absent. Otherwise it returns the needed
     * files, and an empty list means none are missing.
     */
    private List<String> getMissingFiles(ChildList childList) {
        if (!childList.isDownloaded) {
            return null;
        }
        String componentDir = FilePathUtil.getDirWeatherbg() + childList.themeId + File.separator;
        String componentConfigFile = componentDir + childList.packageMd5 + ".json";
        File jsonFile = new File(componentConfigFile);
        if (!isInsideDir(new File(FilePathUtil.getDirWeatherbg()), jsonFile)) {
            return null;
        }
        ThemeConfig config = ThemeConfig.ThemeConfigFactory.createFromFile(jsonFile.getAbsolutePath());
        if (config == null || config.file_arr == null) {
            return null;
        }

        List<String> needDownList = new ArrayList<>();
        for (String file : config.file_arr) {
            File child = new File(componentDir, file);
            if (!isInsideDir(new File(componentDir), child)) {
                continue;
            }
            if (!child.exists()) {
                needDownList.add(file);
            } else {
                if (!jsonFile.exists() || child.isDirectory()) {
                    continue;
                }
                needDownList.add(file);
            }
        }
        return needDownList;
    }

    /**
     * Canonical-path containment check with a trailing separator; an IOException counts as
     * outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    @NonNull
    public SceneList mergeLocal(SceneList sceneList) {
        ILocalSceneApi iLocalSceneApi = APIManager.getLocal(ILocalSceneApi.class);

        IWeatherSceneApi iWeatherSceneApi = APIManager.getLocal(IWeatherSceneApi.class);
        List<SceneList.List> scenes = sceneList.list;
        // sceneList.list is not null-checked, so a null list throws here.
        for (SceneList.List scene : scenes) {
            List<ChildList> childLists = scene.childList;
            if (childLists == null) {
                continue;
            }
            for (ChildList childList : childLists) {
                childList.system = "gs0001".equals(childList.themeId);
                // isDownloaded must be set before getMissingFiles runs, because that method
                // returns null for scenes not downloaded.
                childList.isDownloaded = childList.system || iLocalSceneApi.isDownload(childList.themeId);
                childList.isUsing = iWeatherSceneApi.getUsingThemeId().equals(childList.themeId);
                //将文件缺失的组件放入childList
                childList.missingFileList = getMissingFiles(childList);

                //添加是否在下载中状态信息
                SceneSwitchHelper.DownloadItem downItem = SceneSwitchHelper.getDownloadStatus(childList.packageUrl);

                // Download status is looked up by packageUrl and applied only when an item exists
                // and is not updating. isDownloading is true only on an exact URL match, and only
                // then is progress copied. In every other case the previous values stay.
                if (downItem != null && !downItem.updating) {
                    childList.isDownloading = childList.packageUrl.equals(downItem.url);
                    if(childList.isDownloading){
                        childList.downloadProgress = downItem.progress;
                    }
                }
            }
        }
        return sceneList;
    }


    @NonNull
    public List<ChildList> mergeLocal(List<ChildList> childLists) {
        for (ChildList childList : childLists) {
            childList.system = "gs0001".equals(childList.themeId);
            childList.isUsing = APIManager.getLocal(IWeatherSceneApi.class).getUsingThemeId().equals(childList.themeId);
        }
        return childLists;
    }


}

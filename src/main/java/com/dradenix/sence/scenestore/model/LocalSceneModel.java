/*
 * Manages scenes stored on the device. deleteScene removes a scene's record and then its files,
 * and getLocalSceneList returns the downloaded scenes with their system, downloaded and using
 * flags refreshed.
 */
package com.dradenix.sence.scenestore.model;

import com.dradenix.api.APIManager;
import com.dradenix.entity.ChildList;
import com.dradenix.iapi.localscene.ILocalSceneApi;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class LocalSceneModel {
    /**
     * The record is always deleted first. Files are removed only when the scene directory lies
     * canonically inside the background directory, so a theme id resolving elsewhere loses its
     * record but keeps its files.
     */
    public void deleteScene(String themeId) {
        ILocalSceneApi api = APIManager.getLocal(ILocalSceneApi.class);
        api.deleteScene(themeId);
        String sceneDir = FilePathUtil.getDirWeatherbg() + themeId + File.separator;
        if (isInsideDir(new File(FilePathUtil.getDirWeatherbg()), new File(sceneDir))) {
            FileTool.deleteFileInFolder(sceneDir);
        }
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }


    /**
     * gs0001 always counts as downloaded. Other scenes are checked again through the API, even
     * though they came from the downloaded list.
     */
    public List<ChildList> getLocalSceneList() {
        ILocalSceneApi api = APIManager.getLocal(ILocalSceneApi.class);
        List<ChildList> childLists = api.getDownLoadedSceneList();
        for (ChildList childList : childLists) {
            childList.system = "gs0001".equals(childList.themeId);
            childList.isDownloaded = childList.system || api.isDownload(childList.themeId);
            childList.isUsing = APIManager.getLocal(IWeatherSceneApi.class).getUsingThemeId().equals(childList.themeId);
        }

        return childLists;
    }

}

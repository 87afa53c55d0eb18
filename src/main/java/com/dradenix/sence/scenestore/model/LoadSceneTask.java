/*
 * Fetches the scene store list synchronously on a background thread and annotates every scene with
 * its local state. doInBackground sends a SceneListRequest flagged with the VIP state, and the
 * request callback reports failures to the view. Only a non-empty OK list goes on to
 * mergeLocalState. That method picks each scene's active resource package and sets the system,
 * downloaded and using flags. It also saves previews and, for downloaded scenes, works out which
 * listed files are missing and their total size. A failed request, an empty list or any exception
 * while merging all yield null.
 */
package com.dradenix.sence.scenestore.model;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.dradenix.api.APIManager;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.entity.ChildList;
import com.dradenix.entity.PreviewModel;
import com.dradenix.entity.ScenePreviewModel;
import com.dradenix.entity.ThemeConfig;
import com.dradenix.http.scenestore.SceneList;
import com.dradenix.http.scenestore.SceneListRequest;
import com.dradenix.iapi.localscene.ILocalSceneApi;
import com.dradenix.iapi.weatherscene.IScenePreviewUpdateApi;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJBaseHttpCallback;
import com.dradenix.requestcore.MJException;
import com.dradenix.sence.scenestore.list.SceneListPresenter;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.task.MJAsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description 加载具体场景
 */
public class LoadSceneTask extends MJAsyncTask<Void, Void, SceneList> {
    /**
     * View that receives error codes from the request callback.
     */
    private SceneListPresenter.SceneShopView view;

    protected LoadSceneTask(SceneListPresenter.SceneShopView view) {
        super(ThreadPriority.NORMAL);
        this.view = view;
    }


    @Override
    protected SceneList doInBackground(Void... params) {
        // executeSync blocks this worker thread and returns the parsed list; the callback only
        // reports errors.
        SceneList sceneList = new SceneListRequest(new ProcessPrefer().getIsVip()).executeSync(new MJBaseHttpCallback<SceneList>() {
            @Override
            protected void onSuccess(SceneList sceneList) {
                // 602 is the error code used when the body is null or not OK; transport failures
                // pass on the exception's own code.
                if (sceneList == null || !sceneList.OK()) {
                    view.showErrorView(602);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                view.showErrorView(e.getCode());
            }
        });


        // Merge exceptions are logged and turned into null, the same result as a failed or empty
        // response.
        if (sceneList != null && sceneList.OK() && sceneList.list != null && sceneList.list.size() > 0) {
            try {
                sceneList = mergeLocalState(sceneList);
                return sceneList;
            } catch (Exception e) {
                MJLogger.e("LoadSceneTask", e);
                return null;
            }
        }
        return null;
    }

    @NonNull
    private SceneList mergeLocalState(SceneList sceneList) {
        ILocalSceneApi iLocalSceneApi = APIManager.getLocal(ILocalSceneApi.class);
        File s0001Dir;
        IWeatherSceneApi iWeatherSceneApi = APIManager.getLocal(IWeatherSceneApi.class);
        // One local-clock instant is used for every resource window, so all scenes are judged
        // against the same time.
        Long nowTime = System.currentTimeMillis();
        for (SceneList.List sceneItem : sceneList.list) {
            List<ChildList> childLists = sceneItem.childList;
            if (childLists == null) {
                continue;
            }
            for (ChildList childList : childLists) {
                //取第一个当前时间段内生效的资源包
                PreviewModel previewModel = childList.topic_resource;
                // If no resource window strictly contains nowTime, packageUrl, packageMd5 and
                // packageZip keep the values sent by the server.
                if (previewModel != null && previewModel.getResource() != null) {
                    for (PreviewModel.Resource resource : childList.topic_resource.getResource()) {
                        //判断时间段&&更新childlist中包地址和md5
                        if (resource.getStartTime() < nowTime && resource.getEndTime() > nowTime) {
                            childList.packageUrl = resource.getResourceUrl();
                            childList.packageMd5 = resource.getResourceJsonMd5();
                            childList.packageZip = resource.getResourceSize();
                            break;
                        }
                    }
                }
                // gs0001 is flagged as the system scene and, below, always counts as downloaded.
                childList.system = "gs0001".equals(childList.themeId);
                boolean isDownload = iLocalSceneApi.isDownload(childList.themeId);
                //特殊处理晴天背景s0001：若存在对应文件夹也视为已下载
                if ("s0001".equals(childList.themeId)) {
                    s0001Dir = new File(FilePathUtil.getDirWeatherbg(), "s0001");
                    if (isDownload || s0001Dir.exists()) {
                        isDownload = true;
                    }
                }
                //加入本地gs0001为默认系统内置背景，必然存在本地
                childList.isDownloaded = childList.system || isDownload;
                //是否是使用的场景，判断当前场景id等于本地保存的场景id
                childList.isUsing = iWeatherSceneApi.getUsingThemeId().equals(childList.themeId);
                //已下载的场景更新本地记录及预览
                if (childList.isDownloaded) {
                    saveScenePreview(iLocalSceneApi, childList);
                }

                //检查已下载场景缺失的文件及其大小
                if (childList.isDownloaded) {
                    // With background directory "D/", theme "t1" and md5 "m", this builds "D/t1/"
                    // and the config path "D/t1/m.json".
                    String componentDir = FilePathUtil.getDirWeatherbg() + childList.themeId + File.separator;
                    String componentConfigFile = componentDir + childList.packageMd5 + ".json";
                    File jsonFile = new File(componentConfigFile);
                    // Skips any scene whose theme id or md5 would place the config outside the
                    // background directory, for example through "..".
                    if (!isInsideDir(new File(FilePathUtil.getDirWeatherbg()), jsonFile)) {
                        continue;
                    }
                    // A missing config is downloaded synchronously from packageUrl. A false result
                    // skips the scene. An IOException is only printed, and parsing then goes
                    // ahead, where a null config skips the scene.
                    if (!jsonFile.exists()) {
                        MJDownloadRequest request = new MJDownloadRequest(childList.packageUrl, componentConfigFile);
                        try {
                            boolean downloadResult = MJDownLoadManager.getInstance().startDownloadSync(request);
                            if (!downloadResult) {
                                continue;
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ThemeConfig config = ThemeConfig.ThemeConfigFactory.createFromFile(jsonFile.getAbsolutePath());
                    // Without a readable config or file list, missingFileList and missingFileSize
                    // are left as they were.
                    if (config == null || config.file_arr == null) {
                        continue;
                    }
                    List<String> needDown = new ArrayList<>();
                    for (String file : config.file_arr) {
                        File child = new File(componentDir, file);
                        // Entries that would resolve outside the scene directory are ignored;
                        // files that do not exist are added to the download list.
                        if (!isInsideDir(new File(componentDir), child)) {
                            continue;
                        }
                        if (!child.exists()) {
                            needDown.add(file);
                        } else {
                            if (!jsonFile.exists() || child.isDirectory()) {
                                continue;
                            }
                            needDown.add(file);
                        }
                    }
                    childList.missingFileList = needDown;
                    float mSize = 0;
                    // With byte sizes present, files of 1048576 and 524288 bytes sum to 1.5 MB,
                    // which becomes "1MB" after the int cast. A needed file missing from file_size
                    // makes parseFloat throw, and doInBackground turns that into null. Without
                    // sizes, 3 files estimate 3.3, giving "3MB".
                    if (config.file_size != null && config.file_size.size() != 0) {
                        for (String str : needDown) {
                            mSize += Float.parseFloat(config.file_size.get(str));
                        }
                        mSize = mSize / 1024 / 1024; //转为MB
                    } else {
                        mSize = needDown.size() * 1.1f;
                    }
                    childList.missingFileSize = (int) mSize + "MB";
                }

            }
        }
        return sceneList;

    }

    /**
     * Compares canonical paths with a trailing separator, so the directory itself and a sibling
     * such as "bg2" next to "bg" are both outside. An IOException counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Updates the local scene record first. If the scene has preview resources, it also stores the
     * preview models keyed by theme id, with an MD5 of their Gson JSON. Without preview resources,
     * only the record update happens.
     */
    private void saveScenePreview(ILocalSceneApi iLocalSceneApi, ChildList childList) {
        //本地更新当前的场景
        iLocalSceneApi.updateLocalScene(childList);
        PreviewModel previewModel = childList.topic_resource;
        if (previewModel == null) {
            return;
        }
        //更新当前预览的文件展示情况
        List<ScenePreviewModel> modelList = previewModel.toModelList();
        String previewJson = new Gson().toJson(modelList);
        APIManager.getLocal(IScenePreviewUpdateApi.class).update(childList.themeId, modelList, MD5Util.encryptToMD5(previewJson));
    }

}

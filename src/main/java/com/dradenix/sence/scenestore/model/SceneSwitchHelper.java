/*
 * Downloads, updates, switches and restores weather background scenes. downloadScene and
 * updateScene hand work to an IO thread, which fetches zips listed in a theme JSON stored under
 * the weather background directory, unzips each into its own subfolder and generates blur images.
 * Progress goes out as SceneDownloadEvent posts and into a static map that any caller can poll by
 * package URL. On success a download records the scene, refreshes its preview data and switches to
 * it on the main thread; on failure a toast and SceneStatChangeEvent are posted. restoreUserScene
 * re-applies the theme that saveUserScene stored for the current user.
 */
package com.dradenix.sence.scenestore.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.dradenix.api.APIManager;
import com.dradenix.dialog.control.MJDialogDefaultControl;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.entity.ScenePreviewModel;
import com.dradenix.entity.ThemeConfig;
import com.dradenix.iapi.account.IAccountAPI;
import com.dradenix.iapi.localscene.ILocalSceneApi;
import com.dradenix.iapi.scene.ISceneDataAPI;
import com.dradenix.iapi.weatherscene.IScenePreviewUpdateApi;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.SceneStatChangeEvent;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.MD5Util;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.thread.MJThreadManager;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.wrapper.MJRunnable;
import com.dradenix.tool.toast.PatchedToast;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class SceneSwitchHelper {

    /**
     * Set only by downloadScene and read later on the main thread for the membership dialog, so
     * that dialog needs downloadScene to have been called on this same instance.
     */
    private Context mContext;

    /**
     * Static, so it is shared by every instance and worker thread; an entry exists only while a
     * download or update for that package URL runs, and the finally blocks remove it.
     */
    private static ConcurrentHashMap<String, DownloadItem> sDownloadItems = new ConcurrentHashMap<>();

    /**
     * 保存用户当前使用的场景id
     *
     * @param userSnsId 用户id
     */
    public void saveUserScene(String userSnsId) {
        // Stores the theme now in use under this user id, for restoreUserScene to read back later.
        String usingThemeId = APIManager.getLocal(IWeatherSceneApi.class).getUsingThemeId();
        UserSceneRecoder userSceneRecoder = new UserSceneRecoder();
        userSceneRecoder.saveUserSelected(AppDelegate.getAppContext(), userSnsId, usingThemeId);
    }

    /**
     * Snapshot of one running job: progress is a fraction below 1, and updating is true for
     * updateScene and false for downloadScene; each progress step replaces the map entry with a
     * new object.
     */
    public static class DownloadItem {
        public String url;
        public float progress;
        public boolean updating;

        DownloadItem(String url, float progress, boolean updating) {
            this.url = url;
            this.progress = progress;
            this.updating = updating;
        }
    }

    public void downloadScene(Context context, final BgStoreModel model) {
        // Posted before the worker starts so the UI can show the item at 0 at once.
        EventBus.getDefault().post(new SceneDownloadEvent(model.mChildListbean.backGroundId, 0, model.mChildListbean.packageUrl, false));
        mContext = context;
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                downloadTheme(model);
            }
        }, ThreadType.IO_THREAD);
    }

    public void switchScene(String themeId) {
        // Locks on the class object, so switches from the main thread and from IO workers cannot
        // interleave the set with the notification.
        synchronized (SceneSwitchHelper.class) {
            APIManager.getLocal(IWeatherSceneApi.class).setUsingScene(themeId);
            // 通知场景切换
            APIManager.getLocal(IWeatherSceneApi.class).setEventBus();
        }
    }

    public void restoreScene() {
        MJLogger.d("SceneSwitchHelper", "restoreScene");
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                restoreUserScene();
            }
        }, ThreadType.IO_THREAD);

    }

    /**
     * Fetches only the zips in missingFileList, reusing the theme JSON already saved at
     * <themeId>/<packageMd5>.json.
     */
    public void updateScene(final BgStoreModel model) {
        EventBus.getDefault().post(new SceneDownloadEvent(model.mChildListbean.backGroundId, 0, model.mChildListbean.packageUrl, true));
        MJThreadManager.getInstance().execute(new MJRunnable(ThreadPriority.NORMAL) {
            @Override
            public void run() {
                boolean isAllSuc = true;
                try {
                    String rootPath = FilePathUtil.getDirWeatherbg() + model.mChildListbean.themeId + File.separator;
                    String path = rootPath + model.mChildListbean.packageMd5 + ".json";
                    ThemeConfig themeConfig = isInsideDir(FilePathUtil.getDirWeatherbg(), rootPath) && isInsideDir(rootPath, path)
                            ? ThemeConfig.ThemeConfigFactory.createFromFile(path) : null;
                    // Without a readable JSON the worker returns silently: no toast and no
                    // SceneStatChangeEvent.
                    if (themeConfig == null) {
                        return;
                    }

                    sDownloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, 0, true));

                    // Progress is i/size, posted after file i finishes, so 4 files give 0, 0.25,
                    // 0.5, 0.75; completion shows through SceneStatChangeEvent. An empty list
                    // skips the loop and counts as success.
                    int size = model.mChildListbean.missingFileList.size();
                    for (int i = 0; i < model.mChildListbean.missingFileList.size(); i++) {
                        String md5 = model.mChildListbean.missingFileList.get(i);
                        // Rejects a list entry that would resolve outside the theme folder, such
                        // as one with "..", or an empty one that resolves to the folder itself.
                        if (!isInsideDir(rootPath, rootPath + md5 + File.separator)) {
                            isAllSuc = false;
                            break;
                        }
                        String url = themeConfig.base_url + md5 + ".zip";
                        String targetFile = rootPath + md5 + File.separator + "scene.zip";

                        MJDownloadRequest request = new MJDownloadRequest(url, targetFile);
                        // Unlike downloadTheme, an existing zip is never checked here and is
                        // always downloaded again.
                        boolean result = MJDownLoadManager.getInstance().startDownloadSync(request);
                        if (result) {
                            result = FileTool.unzip(targetFile, rootPath + md5 + File.separator);
                            if (result) {
                                APIManager.getLocal(ISceneDataAPI.class).generateBlurImgSync(rootPath + md5 + File.separator);
                            } else {
                                isAllSuc = false;
                                break;
                            }
                        } else {
                            isAllSuc = false;
                            break;
                        }
                        float progress = (float) i / size;
                        EventBus.getDefault().post(new SceneDownloadEvent(model.mChildListbean.backGroundId, progress, model.mChildListbean.packageUrl, true));
                        sDownloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, progress, true));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isAllSuc = false;
                } finally {
                    sDownloadItems.remove(model.mChildListbean.packageUrl);
                }

                if (isAllSuc) {
                    // Clearing the list marks the model as no longer missing files; this event is
                    // posted from the IO thread, while the failure branch posts from the main
                    // thread.
                    model.mChildListbean.missingFileList = null;
                    EventBus.getDefault().post(new SceneStatChangeEvent());
                } else {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PatchedToast.makeText(AppDelegate.getAppContext(), R.string.scene_update_fail, Toast.LENGTH_SHORT).show();
                            EventBus.getDefault().post(new SceneStatChangeEvent());
                        }
                    });
                }
            }
        }, ThreadType.IO_THREAD);
    }

    @Nullable
    public static DownloadItem getDownloadStatus(String url) {
        // Returns null when no job for this URL is running.
        return sDownloadItems.get(url);
    }

    private void downloadTheme(final BgStoreModel model) {
        // Starts false, so success needs the JSON downloaded, topic_resource present and a
        // non-empty file_arr; topic_resource is read again after the loop.
        boolean isAllSuc = false;
        String rootPath = FilePathUtil.getDirWeatherbg() + model.mChildListbean.themeId + File.separator;
        String path = rootPath + model.mChildListbean.packageMd5 + ".json";
        MJDownloadRequest mainRequest = new MJDownloadRequest(model.mChildListbean.packageUrl, path);
        try {
            sDownloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, 0, false));
            EventBus.getDefault().post(new SceneDownloadEvent(model.mChildListbean.backGroundId, 0, model.mChildListbean.packageUrl, false));
            // Short-circuits: the JSON is downloaded only if both paths stay inside the background
            // directory.
            boolean result = isInsideDir(FilePathUtil.getDirWeatherbg(), rootPath) && isInsideDir(rootPath, path)
                    && MJDownLoadManager.getInstance().startDownloadSync(mainRequest);
            if (result && model.mChildListbean.topic_resource != null) {
                ThemeConfig themeConfig = ThemeConfig.ThemeConfigFactory.createFromFile(path);
                if (themeConfig != null && themeConfig.file_arr != null && themeConfig.file_arr.size() > 0) {
                    isAllSuc = true;
                    int size = themeConfig.file_arr.size();
                    for (int i = 0; i < size; i++) {
                        String md5 = themeConfig.file_arr.get(i);
                        if (!isInsideDir(rootPath, rootPath + md5 + File.separator)) {
                            isAllSuc = false;
                            break;
                        }
                        String url = themeConfig.base_url + md5 + ".zip";
                        String targetFile = rootPath + md5 + File.separator + "scene.zip";
                        File file = new File(targetFile);
                        // An entry's name is also the MD5 of its zip, so a zip already on disk
                        // with a matching hash is not fetched again, though it is still unzipped.
                        boolean downloaded = file.exists() && md5.equals(MD5Util.encryptToMD5(file));
                        if (!downloaded) {
                            MJDownloadRequest request = new MJDownloadRequest(url, targetFile);
                            downloaded = MJDownLoadManager.getInstance().startDownloadSync(request);
                        }

                        if (downloaded) {
                            result = FileTool.unzip(targetFile, rootPath + md5 + File.separator);
                            if (result) {
                                APIManager.getLocal(ISceneDataAPI.class).generateBlurImgSync(rootPath + md5 + File.separator);
                            } else {
                                isAllSuc = false;
                                break;
                            }
                        } else {
                            MJLogger.i("SceneSwitchHelper", "download fail " + targetFile);
                            isAllSuc = false;
                            break;
                        }
                        float progress = (float) i / size;
                        EventBus.getDefault().post(new SceneDownloadEvent(model.mChildListbean.backGroundId, progress, model.mChildListbean.packageUrl, false));
                        sDownloadItems.put(model.mChildListbean.packageUrl, new DownloadItem(model.mChildListbean.packageUrl, progress, false));
                    }
                }
            }
        } catch (IOException e) {
            MJLogger.e("SceneSwitchHelper", e);
            isAllSuc = false;
        } finally {
            sDownloadItems.remove(model.mChildListbean.packageUrl);
        }

        if (isAllSuc) {
            APIManager.getLocal(ILocalSceneApi.class).insert(model.mChildListbean);
            // The preview list is serialised to JSON and its MD5 passed along with the list to the
            // preview store.
            List<ScenePreviewModel> previewModels = model.mChildListbean.topic_resource.toModelList();
            String strings = new Gson().toJson(previewModels);
            APIManager.getLocal(IScenePreviewUpdateApi.class).update(model.mChildListbean.themeId, previewModels, MD5Util.encryptToMD5(strings));
            Handler handler = new Handler(Looper.getMainLooper());
            // Switching and the dialog run on the main thread; the dialog appears only for non-VIP
            // users when both classType and lableType equal 1.
            handler.post(() -> {
                switchScene(model.mChildListbean.themeId);
                Boolean vip = new ProcessPrefer().getIsVip();
                if (!vip && model.mChildListbean.classType == 1 && model.mChildListbean.lableType == 1) {
                    // The positive button opens the member order screen with 3 and logs "0";
                    // cancel logs "1" and dismisses.
                    new MJDialogDefaultControl.Builder(mContext).content(buildFreeUseTimeText(model)).positiveText("立即开通").onPositive((dialog, which) -> {
                        MemberUtils.startMemberOrderActivity(mContext, 3);
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_USE_BLOCKING, "0");
                    }).negativeText(R.string.cancel).onNegative((dialog, which) -> {
                        EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_USE_BLOCKING, "1");
                        dialog.dismiss();
                    }).build().show();
                }
            });
        } else {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PatchedToast.makeText(AppDelegate.getAppContext(), R.string.scene_download_fail, Toast.LENGTH_SHORT).show();
                    EventBus.getDefault().post(new SceneStatChangeEvent());
                }
            });
        }
    }

    /**
     * Calendar months are 0-based, hence +1. A range from month 12 day 20 to month 1 day 10 of the
     * next year has endYear > startYear, so the format with the end year gets (12, 20, endYear, 1,
     * 10).
     */
    private String buildFreeUseTimeText(BgStoreModel model) {
        Calendar startTime = Calendar.getInstance();
        startTime.setTimeInMillis(model.mChildListbean.beginTime);
        Integer startMonth = startTime.get(Calendar.MONTH) + 1;
        Integer startDay = startTime.get(Calendar.DAY_OF_MONTH);
        Integer startYear = startTime.get(Calendar.YEAR);
        Calendar endTime = Calendar.getInstance();
        endTime.setTimeInMillis(model.mChildListbean.endTime);
        Integer endMonth = endTime.get(Calendar.MONTH) + 1;
        Integer endDay = endTime.get(Calendar.DAY_OF_MONTH);
        Integer endYear = endTime.get(Calendar.YEAR);
        if (endYear > startYear) {
            return AppDelegate.getAppContext().getString(R.string.scene_free_use_time_year_gap, startMonth, startDay,
                    endYear, endMonth, endDay);
        } else {
            return AppDelegate.getAppContext().getString(R.string.scene_free_use_time,
                    startMonth, startDay, endMonth, endDay);
        }
    }

    /**
     * 会员用户恢复之前记录的场景id
     */
    private void restoreUserScene() {
        // Only VIP users get their saved scene back.
        Boolean vip = new ProcessPrefer(AppDelegate.getAppContext()).getIsVip();
        if (vip) {
            UserSceneRecoder userSceneRecoder = new UserSceneRecoder();
            String savedThemeId = userSceneRecoder.getSavedThemeId(AppDelegate.getAppContext(), APIManager.getLocal(IAccountAPI.class).getSnsId());
            String currentThemeId = APIManager.getLocal(IWeatherSceneApi.class).getUsingThemeId();
            MJLogger.d("SceneSwitchHelper", "restoreScene  old " + savedThemeId + " current is " + currentThemeId);

            // An empty saved id, which is also what getSavedThemeId returns for an unknown user,
            // means nothing to restore.
            if (!TextUtils.isEmpty(savedThemeId)) {
                // 如果场景不同，则恢复成原来用户设置的
                if (!currentThemeId.equals(savedThemeId)) {
                    // 仅在本地已下载时切换
                    if (APIManager.getLocal(ILocalSceneApi.class).isDownload(savedThemeId)) {
                        switchScene(savedThemeId);
                    }
                    // Clears the saved id once a mismatch is handled, switched or not, so the
                    // restore runs at most once; when the ids already match, the saved id is kept.
                    userSceneRecoder.saveUserSelected(AppDelegate.getAppContext(), APIManager.getLocal(IAccountAPI.class).getSnsId(), "");
                }
            }
        }
    }

    void switchToSystemScene() {
        String systemScene = APIManager.getLocal(IWeatherSceneApi.class).getSystemThemeId();
        switchScene(systemScene);
    }

    /**
     * Canonical paths resolve ".." and links before comparing; the trailing separator stops
     * "/x/bg2/a" matching base "/x/bg", and a path that resolves to the base itself returns false.
     * Any IOException counts as outside.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}

/*
 * Loads and acts on one background's detail for SceneDetailActivity. loadDetail fetches the detail
 * over HTTP, derives a SceneStatus and pushes both to the view. The stored detail and status then
 * back refreshStatus, updateMissingFiles and handleClick; handleClick does nothing until a load
 * has succeeded. handleClick turns the status into an action: switching to a downloaded scene or
 * prompting for membership, or else starting a download or sending a non-VIP user to the
 * membership order page.
 */
package com.dradenix.sence.scenestore;

import android.content.Context;

import androidx.annotation.Nullable;

import com.dradenix.api.APIManager;
import com.dradenix.base.MJPresenter;
import com.dradenix.entity.ChildList;
import com.dradenix.entity.ThemeConfig;
import com.dradenix.http.scenestore.SceneDetail;
import com.dradenix.http.scenestore.SceneDetailRequest;
import com.dradenix.iapi.localscene.ILocalSceneApi;
import com.dradenix.iapi.weatherscene.IWeatherSceneApi;
import com.dradenix.newmember.MemberUtils;
import com.dradenix.preferences.ProcessPrefer;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.sence.R;
import com.dradenix.sence.scenestore.model.BgStoreModel;
import com.dradenix.sence.scenestore.model.FreeSceneManager;
import com.dradenix.sence.scenestore.model.SceneStatus;
import com.dradenix.sence.scenestore.model.SceneSwitchHelper;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.toast.MJTipView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class SceneDetailPresenter extends MJPresenter<SceneDetailPresenter.SceneDetailView> {

    /**
     * The same model object the activity holds; handleClick sets needDownload on it and
     * updateMissingFiles writes its missingFileList.
     */
    private BgStoreModel model;
    private ILocalSceneApi localSceneApi;
    private SceneDetail detail;
    private SceneStatus status;

    SceneDetailPresenter(SceneDetailView view, BgStoreModel model) {
        super(view);
        localSceneApi = APIManager.getLocal(ILocalSceneApi.class);
        this.model = model;
    }

    public void updateMissingFiles() {
        model.mChildListbean.missingFileList=getMissingFiles(model.mChildListbean);
        refreshStatus();
    }

    /**
     * A response counts as success only when OK() is true and themeId is present. Otherwise, or
     * when the request fails, showError is called and the previous detail and status stay as they
     * were.
     */
    void loadDetail(final ChildList childList) {
        mCallback.showLoading();
        new SceneDetailRequest(childList.themeId, childList.backGroundId).
                execute(new MJHttpCallback<SceneDetail>() {
                    @Override
                    protected void onSuccess(SceneDetail sceneDetail) {
                        if (sceneDetail.OK() && sceneDetail.themeId != null) {
                            detail = sceneDetail;
                            SceneStatus status = getSceneStatus(sceneDetail);
                            mCallback.showContent(sceneDetail, status);
                            SceneDetailPresenter.this.status = status;
                        } else {
                            mCallback.showError();
                        }
                    }

                    @Override
                    protected void onFailed(MJException e) {
                        mCallback.showError();
                    }
                });
    }

    @Nullable
    private List<String> getMissingFiles(ChildList mChildListbean){
        if (!mChildListbean.isDownloaded) {
            return null;
        }
        String dirPath = FilePathUtil.getDirWeatherbg() + mChildListbean.themeId + File.separator;
        String configPath = dirPath + mChildListbean.packageMd5 + ".json";
        File configFile = new File(configPath);
        ThemeConfig themeConfig = ThemeConfig.ThemeConfigFactory.createFromFile(configFile.getAbsolutePath());
        if (themeConfig != null && themeConfig.file_arr != null) {
            List<String> missList = new ArrayList<>();
            for (String dirName : themeConfig.file_arr) {
                File entryFile = new File(dirPath, dirName);
                // An entry counts as present only if it exists and, when the config file exists,
                // is a directory; with the config present, an existing plain file "x" is still
                // listed as missing.
                if (!(entryFile.exists() && (!configFile.exists() || entryFile.isDirectory()))) {
                    missList.add(dirName);
                }
            }
            return missList;
        }
        return null;
    }

    private SceneStatus getSceneStatus(SceneDetail sceneDetail) {
        // Checks run in priority order: an active, non-updating download gives DOWNLOADING with
        // its progress, then the theme in use gives USING, then a local copy gives UN_USING, and
        // otherwise UN_DOWNLOAD. A theme that is both downloaded and in use is therefore USING.
        SceneStatus status = new SceneStatus();
        SceneSwitchHelper.DownloadItem downloadItem = SceneSwitchHelper.getDownloadStatus(sceneDetail.packageUrl);
        if (downloadItem != null && !downloadItem.updating) {
            status.mSTATUS = SceneStatus.SCENE_STATUS.DOWNLOADING;
            status.mDownloadProgress = downloadItem.progress;
        } else if (APIManager.getLocal(IWeatherSceneApi.class).getUsingThemeId().equals(sceneDetail.themeId)) {
            status.mSTATUS = SceneStatus.SCENE_STATUS.USING;
        } else if (localSceneApi.isDownload(sceneDetail.themeId)) {
            status.mSTATUS = SceneStatus.SCENE_STATUS.UN_USING;
        } else {
            status.mSTATUS = SceneStatus.SCENE_STATUS.UN_DOWNLOAD;
        }
        return status;
    }

    void handleClick(Context context) {
        // There is no status before the first successful load, so clicks are ignored until then.
        if (status == null) {
            return;
        }

        // Clicks in USING or DOWNLOADING status match neither branch and do nothing.
        if (status.mSTATUS == SceneStatus.SCENE_STATUS.UN_USING) {
            FreeSceneManager freeSceneManager = new FreeSceneManager();
            //判断是否需要弹出开通会员的弹窗，如果不需要就进行切换
            if(freeSceneManager.needShowOpenVip(model.mChildListbean)){
                freeSceneManager.showOpenVip(context,R.string.scene_not_in_time);
            }else{
                new SceneSwitchHelper().switchScene(model.mChildListbean.themeId);
                new MJTipView.Builder(context).message(R.string.scene_switch_success).show();
                APIManager.getLocal(IWeatherSceneApi.class).setEventBus();
            }
            // The click is logged whether the VIP prompt was shown or the switch happened.
            EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DOWNLOADED_DETAIL_CLICK, String.valueOf(model.mChildListbean.backGroundId));
        } else if (status.mSTATUS == SceneStatus.SCENE_STATUS.UN_DOWNLOAD) {
            ProcessPrefer processPrefer = new ProcessPrefer();
            boolean isVip = processPrefer.getIsVip();
            long timestamp = processPrefer.getServerTimestamp();
            // Membership is required only for a non-VIP user when needVip is true at the server
            // timestamp; needDownload lets SceneDetailActivity.onRestart start the download once
            // the user is VIP.
            if (!isVip && model.mChildListbean.needVip(timestamp)) {
                MemberUtils.startMemberOrderActivity(context, 3);
                model.needDownload = true;
            } else {
                EventManager.getInstance().notifEvent(EVENT_TAG.WEATHER_BACKGROUND_DOWNLOAD_DETAIL_CLICK, String.valueOf(model.mChildListbean.backGroundId));
                new SceneSwitchHelper().downloadScene(context, model);
            }
        }
    }

    public void refreshStatus() {
        // Recomputes from the stored detail, so the status reflects local download and theme state
        // without a new request.
        SceneStatus status = getSceneStatus(detail);
        this.status = status;
        mCallback.update(status);
    }

    /**
     * Implemented by SceneDetailActivity: showContent is called after each successful load, and
     * update after each status refresh.
     */
    public interface SceneDetailView extends ICallback {
        void showContent(SceneDetail sceneDetail, SceneStatus status);

        void showError();

        void showLoading();

        void update(SceneStatus status);
    }
}

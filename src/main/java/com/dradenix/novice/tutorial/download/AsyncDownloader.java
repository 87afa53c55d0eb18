/*
 * Downloads an APK described by a DownloaderConfig into the app's download directory. On success
 * it renames the file from its temporary ".xxx" name and starts the system install screen. init
 * must run before download: it stores the config and builds the listener that routes cancel,
 * failure and completion to onDownloadFinished. The single shared instance keeps config and
 * apkFileName between calls. A preference entry records the download before it starts and is
 * emptied on failure or cancel; statistics requests and events mark the click and the completed
 * download.
 */
package com.dradenix.novice.tutorial.download;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Environment;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.download.MJDownLoadManager;
import com.dradenix.download.MJDownloadRequest;
import com.dradenix.download.MJDownloadStatusListener;
import com.dradenix.http.appmoji001.StasticTutorialAppDownloadRequest;
import com.dradenix.http.appmoji001.StasticTutorialAppDownloadedRequest;
import com.dradenix.novice.preference.UserGuidePrefence;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.FilePathUtil;
import com.dradenix.tool.FileTool;
import com.dradenix.tool.Utils;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;

public class AsyncDownloader {
    private UserGuidePrefence userGuidePrefence = new UserGuidePrefence();
    private MJDownloadStatusListener downloadListener;
    private DownloaderConfig config;
    /**
     * Set by download; it stays null until download gets past the URL check.
     */
    private String apkFileName;

    public static AsyncDownloader getInstance() {
        return AsyncDownloaderHolder.asyncDownloader;
    }

    private AsyncDownloader() {
    }

    public static class AsyncDownloaderHolder {
        public static final AsyncDownloader asyncDownloader = new AsyncDownloader();
    }

    @SuppressLint("NewApi")
    public void download() {
        //如果sd卡不存在，直接返回
        String storageState = Environment.getExternalStorageState();
        // Without mounted external storage, nothing is downloaded or recorded.
        if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        //linkUrl为空或者下载地址不是.apk文件不执行下载
        if (Utils.isEmptyWithCheckNull(config.linkUrl) || !config.linkUrl.endsWith(".apk")) {
            return;
        }
        // Example: pkgName "a.b" and appId "7" give "a.b7.bind.apk". This is set before the
        // network check, so an offline call still changes it.
        apkFileName = config.pkgName + config.appId + ".bind.apk";
        //无网络直接返回
        if (!DeviceTool.isConnected()) {
            return;
        }
        // The click is reported before any file work, once storage, link and network checks pass.
        new StasticTutorialAppDownloadRequest(config.appId, config.channelId, MJAreaManager.getCurrentAreaRealIdLocationFirst())
                .execute(null);
        EventManager.getInstance().notifEvent(EVENT_TAG.APPSTORE_BIND_CLICK, config.appId);
        // 初始化临时下载文件
        File downloadDir = new File(FilePathUtil.getDirDownload());
        // A failed mkdirs is only logged; the download still proceeds.
        if (!downloadDir.exists()) {
            if (!downloadDir.mkdirs()) {
                MJLogger.w("AsyncDownloader", "File mkdirs failed" + downloadDir.getAbsolutePath());
            }
        }
        // The file is written under a temporary ".xxx" name and renamed once complete. A creation
        // failure is logged and the download continues.
        File downloadTempFile = new File(FilePathUtil.getDirDownload(), apkFileName + ".xxx");
        if (!downloadTempFile.exists()) {
            try {
                if (!downloadTempFile.createNewFile()) {
                    MJLogger.w("AsyncDownloader", "File create failed");
                }
            } catch (IOException e) {
                MJLogger.e("AsyncDownloader", e);
            }
        }
        MJDownloadRequest request = new MJDownloadRequest(config.linkUrl,
                downloadTempFile.getAbsolutePath(), true,
                config.name, config.iconUrl);
        request.addListener(downloadListener);
        //记录下载信息并开始下载
        String keyParts = joinKeyParts(config.pkgName, config.appId, config.name, apkFileName,
                String.valueOf(config.versionCode), String.valueOf(config.channelId));
        // Stored before the download starts, so the record exists when any callback fires.
        userGuidePrefence.setDownloadTutorialApp(keyParts);
        MJDownLoadManager.getInstance().startDownload(request);
    }

    public AsyncDownloader init(DownloaderConfig config) {
        this.config = config;
        // Progress and download events are ignored. Only cancel, failure and completion reach
        // onDownloadFinished.
        downloadListener = new MJDownloadStatusListener() {
            @Override
            public void onProgress(MJDownloadRequest downloadRequest, long downloadSize, long totalSize, int progress) {

            }

            @Override
            public void onDownloadEvent(String downloadEvent) {

            }

            @Override
            public void onDownloadCancel(MJDownloadRequest downloadRequest) {
                onDownloadFinished(false);
            }

            @Override
            public void onDownloadComplete(MJDownloadRequest downloadRequest) {
                onDownloadFinished(true);
            }

            @Override
            public void onDownloadFailed(MJDownloadRequest downloadRequest, int responseCode, String message) {
                onDownloadFinished(false);
            }
        };
        // Returns the shared instance, which is this object, so calls can be chained as
        // init(config).download().
        return AsyncDownloaderHolder.asyncDownloader;
    }

    private String joinKeyParts(String pkgName, String appId, String name, String apkFileName, String versionCode, String channelId) {
        return pkgName + "/" + appId + "/" + name + "/" + apkFileName + "/" + versionCode + "/" + channelId;
    }

    private void onDownloadFinished(boolean downloadSucc) {
        if (downloadSucc) {
            //下载完成去掉临时文件的扩展名.xxx
            File downloadTempFile = new File(FilePathUtil.getDirDownload(), apkFileName + ".xxx");
            if (apkFileName != null) {
                File apkFile = new File(FilePathUtil.getDirDownload(), apkFileName);
                // A failed rename is only logged, and the install intent is still started.
                if (!downloadTempFile.renameTo(apkFile)) {
                    MJLogger.w("AsyncDownloader", "File rename failed");
                }
                if (!downloadTempFile.delete()) {
                    MJLogger.w("AsyncDownloader", "File delete failed");
                }
            }
            try {
                Intent installIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the intent is started from the application context,
                // not from an Activity.
                installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // FileTool fills the intent for the APK file name before it is started. Any
                // exception here is logged, and the statistics below still run.
                FileTool.processIntentToInstall(installIntent, apkFileName);
                AppDelegate.getAppContext().startActivity(installIntent);
            } catch (Exception e) {
                MJLogger.e("AsyncDownloader", "", e);
            }
            new StasticTutorialAppDownloadedRequest(config.appId, config.channelId, MJAreaManager.getCurrentAreaRealIdLocationFirst())
                    .execute(null);
            EventManager.getInstance().notifEvent(EVENT_TAG.APPSTORE_BIND_DOWNLOADED, config.appId);
        } else {
            // An empty string clears the record saved in download when the download fails or is
            // cancelled.
            userGuidePrefence.setDownloadTutorialApp("");
        }
    }

}

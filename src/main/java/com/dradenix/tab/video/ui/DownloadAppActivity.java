/*
 * Downloads an APK from the URL in the launching intent through the system DownloadManager, shows
 * polled progress, and opens the package installer when the download completes. onCreate binds
 * views, then creates the Handler and Timer, then reads the extras. If the download provider is
 * disabled, the URL opens in a web page instead. Otherwise a URL already enqueued in this process
 * resumes polling with its stored id, and a new URL gets a target file under the external Download
 * folder and is enqueued. A once-per-second TimerTask queries the download row and posts the
 * fraction to a Handler that updates the bar and text. A receiver on the application context
 * reacts to the completion broadcast for that id.
 */
package com.dradenix.tab.video.ui;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.dradenix.base.MJActivity;
import com.dradenix.circleprogress.HorizontalProgress;
import com.dradenix.router.MJRouter;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tab.video.R;
import com.dradenix.titlebar.MJTitleBar;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.log.MJLogger;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadAppActivity extends MJActivity {

    public static final String EXTRA_DATA_DOWNLOAD_URL = "extra_data_download_url";
    public static final String EXTRA_DATA_DOWNLOAD_NAME = "extra_data_download_name";
    /**
     * Shared by all instances in the process: maps each download URL to its DownloadManager id, so
     * reopening the screen for the same URL resumes progress instead of enqueuing again. It is
     * created lazily in initData.
     */
    private static HashMap<String, Long> downloadIds;
    /*** 下载完成Receiver（下载完成后安装APK） */
    private final BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Completion broadcasts come for every download on the device, so only the one whose
            // id equals this activity's downloadId is handled; a broadcast without the extra
            // yields -1.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            // Reverse lookup from id to URL; removing the entry means a later open of the same URL
            // starts a fresh download.
            if (downloadIds != null) {
                String key = "";
                for (Map.Entry<String, Long> entry : downloadIds.entrySet()) {
                    if (entry.getValue() == downloadId) {
                        key = entry.getKey();
                        break;
                    }
                }
                downloadIds.remove(key);
            }
            // When the row is gone or its status is not STATUS_SUCCESSFUL, the receiver is only
            // unregistered and no install starts.
            if (!isDownloadSuccessful()) {
                try {
                    context.unregisterReceiver(this);
                } catch (Exception e) {
                    MJLogger.e("DownloadAppActivity", e);
                }
                return;
            }
            try {
                // 开始安装
                Intent mIntent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK is required because the receiving context may be the application
                // context rather than an activity.
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri targetUri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    mIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    targetUri = FileProvider.getUriForFile(AppDelegate.getAppContext(), AppDelegate.getAppContext().getPackageName() + ".storage.fileprovider",
                            targetFile);
                } else {
                    targetUri = Uri.fromFile(targetFile);
                }

                // The APK MIME type routes the VIEW intent to the system package installer.
                mIntent.setDataAndType(targetUri, "application/vnd.android.package-archive");

                context.startActivity(mIntent);
            } catch (Throwable t) {
                MJLogger.e("DownloadAppActivity", t);
            }

            // The toast and event still run if building or starting the install intent threw,
            // because that failure is caught above.
            ToastTool.showToast(R.string.download_done);
            EventManager.getInstance().notifEvent(EVENT_TAG.SMALL_VIDEO_DETAIL_DOWNLOAD_CLICK_SUCCESS, "com.tencent.weishi");

            try {
                context.unregisterReceiver(this);
            } catch (Exception e) {
                MJLogger.e("DownloadAppActivity", e);
            }
        }
    };
    private File targetFile;
    private DownloadManager downloadManager;
    /**
     * Id of the tracked download, taken either from enqueue or from downloadIds.
     */
    private long downloadId;
    private MJTitleBar titleBar;
    private TextView progressText;
    private HorizontalProgress progressBar;
    private Handler handler;
    private Timer timer;

    /**
     * 查询进度
     */
    private float queryProgress() {
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Worked example: 2,500,000 of 10,000,000 bytes gives 0.25. A total that is
                // unknown (reported as -1) or zero returns 0.
                int downloaded = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)); //已经下载的数据
                int totalSize = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)); //下载文件的总大小

                if (downloaded >= 0 && totalSize > 0) {//数据类型：int
                    return (float) downloaded / (float) totalSize;
                }
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isDownloadSuccessful() {
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // True only when a row exists for the id and its status is STATUS_SUCCESSFUL.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private boolean isDownloadManagerEnabled() {
        try {
            // Any disabled state of the system download provider, or a lookup failure such as a
            // missing package, counts as unavailable.
            int state = getPackageManager().getApplicationEnabledSetting("com.android.providers.downloads");
            return !(state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    || state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED);
        } catch (Exception e) {
            return false;
        }
    }

    private void scheduleProgressUpdates() {
        TimerTask queryProgressTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread, so the query stays off the UI thread. The
                // Float travels in obj with what 1, which MyHandler expects.
                float progress = queryProgress();
                Message msg = handler.obtainMessage(1, progress);
                handler.sendMessage(msg);
            }
        };
        // Fires at once and then every 1000 ms until onDestroy cancels the timer.
        timer.schedule(queryProgressTask, 0, 1000);
    }

    private void initData() {
        Intent data = getIntent();
        if (data == null) {
            return;
        }
        String url = data.getStringExtra(EXTRA_DATA_DOWNLOAD_URL);
        String filename = data.getStringExtra(EXTRA_DATA_DOWNLOAD_NAME);
        // Missing extras leave the screen showing no download.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(filename)) {
            return;
        }

        if (!isDownloadManagerEnabled()) {
            // Fallback when DownloadManager is unusable: open the URL in the router's web page and
            // close this screen.
            MJRouter.getInstance().build("web/activity")
                    .withString("target_url", url)
                    .start();
            finish();
            return;
        }

        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadIds == null) {
            downloadIds = new HashMap<>();
        } else if (downloadIds.containsKey(url)) {// 已经添加到下载器，只继续显示进度
            downloadId = downloadIds.get(url);
            scheduleProgressUpdates();
            return;
        }
        // Null means storage is not mounted or the name resolves outside the download folder.
        targetFile = createDownloadFile(filename); // 创建下载文件
        if (targetFile == null) {
            return;
        }
        startDownload(url, Uri.fromFile(targetFile));
    }

    private void initEvent() {
        titleBar.setTitleText("心情天气微视下载");
        progressBar.setMax(100);
        progressBar.setBackgroundColor(0xffe9e9e9);
        progressBar.setProgressColor(0xff4294ea);
        // The Handler and Timer must exist before initData, which may schedule polling, hence
        // initEvent runs first in onCreate.
        handler = new MyHandler(this);

        timer = new Timer();
    }

    private void initView() {
        titleBar = (MJTitleBar) findViewById(R.id.title_layout);
        progressText = (TextView) findViewById(R.id.tv_progress);
        progressBar = (HorizontalProgress) findViewById(R.id.pb_horizontal_progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initView binds the views that initEvent configures, and initEvent creates
        // what initData uses.
        setContentView(R.layout.mjvideotab_activity_download_app);
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Only polling stops here. The receiver stays registered on the application context, so
        // the install can still start after this screen closes.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroy();
    }

    private void startDownload(String url, Uri targetUri) {
        // Registered before enqueue so the completion broadcast cannot be missed, and on the
        // application context so it outlives the activity.
        AppDelegate.getAppContext().registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            // 设置允许使用的网络类型，这里是移动网络和wifi都可以
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            // 显示下载界面
            request.setVisibleInDownloadsUi(true);
            // 设置下载后文件存放的位置
            request.setDestinationUri(targetUri);

            // The id is stored both in the field, for the receiver and polling, and in the shared
            // map, for reopening.
            downloadId = downloadManager.enqueue(request);
            downloadIds.put(url, downloadId);
            ToastTool.showToast("开始下载");

            scheduleProgressUpdates();
        } catch (Exception e) {
            // Any failure, such as a URL that Request rejects, rolls back the receiver
            // registration.
            MJLogger.e("DownloadAppActivity", e);
            try {
                AppDelegate.getAppContext().unregisterReceiver(downloadReceiver);
            } catch (Exception ex) {
                MJLogger.e("DownloadAppActivity", ex);
            }
        }
    }

    private File createDownloadFile(String appName) {
        // External storage must be mounted, otherwise a toast is shown and no file is returned.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastTool.showToast(R.string.rc_nosdcardOrProtocted);
            return null;
        }
        File targetFile;
        // 保存APK的文件夹
        String downloadPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download";
        File savePlace = new File(downloadPath);
        // A failed mkdirs is only logged and the file is still returned.
        if (!savePlace.exists() && !savePlace.mkdirs()) {
            MJLogger.w("DownloadAppActivity", "Downloading folder mkdirs failed");
        }

        // 安装包路径
        targetFile = new File(downloadPath, appName);
        // Canonical containment rejects names such as "../x.apk" that would escape the Download
        // folder.
        if (!isInsideFolder(savePlace, targetFile)) {
            MJLogger.w("DownloadAppActivity", "Download file name is not inside the downloading folder");
            return null;
        }
        // Any previously downloaded file with this name is removed; a failed delete is only
        // logged.
        if (targetFile.exists() && !targetFile.delete()) {// 若已经存在已下载的，删除
            MJLogger.w("DownloadAppActivity", "Existing file delete failed");
        }

        return targetFile;
    }

    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops "/sdcard/Download" from matching
            // "/sdcard/Downloads/a.apk" and rejects the folder itself.
            return path.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Static, with only a weak reference, so queued progress messages do not keep a destroyed
     * activity reachable. Being created in onCreate, it runs on the main looper, which makes view
     * updates allowed.
     */
    private static class MyHandler extends Handler {

        private WeakReference<DownloadAppActivity> activityRef;

        public MyHandler(DownloadAppActivity activity) {
            activityRef = new WeakReference<DownloadAppActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (msg.obj == null) {
                        return;
                    }
                    if (activityRef == null) {
                        return;
                    }

                    DownloadAppActivity activity = activityRef.get();
                    if (activity == null) {
                        return;
                    }

                    if (activity.progressBar == null || activity.progressText == null) {
                        return;
                    }

                    // Worked example: 0.123456 sets the bar to 12 of 100, and the text becomes
                    // Math.round(1234.56) = 1235 divided by 100, shown as "12.35%".
                    int progress = (int) ((float) msg.obj * 100);
                    activity.progressBar.setProgress(progress);
                    float showProgress = Math.round((float) msg.obj * 10000) / (float) 100;
                    activity.progressText.setText(showProgress + "%");
                    break;
            }
        }
    }


}

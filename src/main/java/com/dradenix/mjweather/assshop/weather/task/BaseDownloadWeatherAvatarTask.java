/*
 * Downloads a weather-page skin in two steps, the skin package through AvatarDownloadTask on the
 * IO thread and then the voice zip through DownLoadAndUnzipTask, and reports both to one
 * WeatherDownloadListener. Callers set the inputs with initData and then call downloadTask; the
 * skin callback chains into downloadVoiceRes. Progress uses one scale: skin progress passes
 * through as is, 1000 marks the skin done, voice progress maps above it up to 2000, and 0 reports
 * failure. The volatile isWorking flag covers both steps.
 */
package com.dradenix.mjweather.assshop.weather.task;

import android.text.TextUtils;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.db.AvatarDBManager;
import com.dradenix.mjweather.assshop.task.AvatarDownloadTask;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.assshop.voice.task.DownLoadAndUnzipTask;
import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;
import com.dradenix.tool.thread.ThreadPriority;
import com.dradenix.tool.thread.ThreadType;
import com.dradenix.tool.thread.task.MJAsyncTask;

/**
 * 天气页异步下载换皮资源的基类
 *
 */
public abstract class BaseDownloadWeatherAvatarTask extends MJAsyncTask<Void, Integer, Boolean> {

    public boolean mHasAllVoice;
    public boolean mHasAvatarRes;
    public AvatarInfo mAavtarInfo;

    public AvatarDownloadTask downloadAvatarResTask;
    public volatile boolean isWorking = false;
    public final WeatherDownloadListener mDownloadListener;
    public boolean mdownlodResult;

    public BaseDownloadWeatherAvatarTask(WeatherDownloadListener pDownloadListener) {
        super(ThreadPriority.NORMAL);
        this.mDownloadListener = pDownloadListener;
    }

    /**
     * 下载皮肤包, 成功后继续下载语音包
     */
    public void downloadAvatarRes() {
        // A call made while the previous skin task is still working does nothing and produces no
        // listener callback.
        if (downloadAvatarResTask == null || !downloadAvatarResTask.isWorking) {
            downloadAvatarResTask = new AvatarDownloadTask(mAavtarInfo, new AvatarDownloadTask.OnDownLoadListener() {
                @Override
                public void onProgressUpdate(float progress) {
                    mDownloadListener.onProgressUpdate(progress);
                }

                @Override
                public void onDownFinished(boolean success) {
                    if (success) {
                        // 1000 tells the listener that the skin step is complete, and the voice
                        // step then reports above that mark.
                        mDownloadListener.onProgressUpdate(1000.0f);
                        // For id 2 the skin alone ends the job, and the listener hears of success
                        // before the avatar is re-inserted into the database; other ids go on to
                        // the voice step.
                        if (mAavtarInfo.id != 2) {
                            downloadVoiceRes();
                        } else {
                            isWorking = false;
                            mDownloadListener.onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
                            new AvatarDBManager().ReInsertNewAvatar(mAavtarInfo);
                        }
                    } else {
                        mDownloadListener.onProgressUpdate(0f);
                        // isWorking is cleared here on failure and above for id 2; otherwise on
                        // success it stays true until the voice step ends.
                        isWorking = false;
                        mDownloadListener.onDownFinished(success, mAavtarInfo.prefix, mAavtarInfo.id);
                    }
                }

                @Override
                public void onDownCancel() {
                    mDownloadListener.onDownCancel();
                    isWorking = false;
                }
            });
            downloadAvatarResTask.execute(ThreadType.IO_THREAD);
        }
    }

    public void initData(boolean pHasAllVoice, boolean pHasAvatarRes, AvatarInfo pAavtarInfo) {
        this.mHasAllVoice = pHasAllVoice;
        this.mHasAvatarRes = pHasAvatarRes;
        this.mAavtarInfo = pAavtarInfo;
    }

    /**
     * 从入口启动下载过程,分两步:一,下载皮肤包;二,下载语音包
     */
    public void downloadTask() {
        // Set before anything starts so that isWorking() stays true across the whole chain; each
        // end path of both steps clears it.
        isWorking = true;
        downloadAvatarRes();
    }

    public boolean isWorking() {
        return isWorking;
    }

    public void downloadVoiceRes() {
        String url = mAavtarInfo.voiceUrl;
        String path = new VoicePathManger().getVoiceFolderById(mAavtarInfo.voiceId);
        // With no voice URL the job counts as a success, with no voice download and no database
        // insert; the listener is notified while isWorking is still true.
        if (TextUtils.isEmpty(url)) {
            mDownloadListener.onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
            isWorking = false;
            return;
        }
        // 下载zip，解压zip
        DownLoadAndUnzipTask task = new DownLoadAndUnzipTask(url,
                path, "voice.zip") {

            @Override
            protected void onCancelled() {
                super.onCancelled();
                mDownloadListener.onDownCancel();
                isWorking = false;
            }

            @Override
            protected Boolean doInBackground(String... params) {
                // The insert runs inside doInBackground, so it finishes before onPostExecute
                // reports the result, and it happens only when the download and the unzip both
                // succeeded.
                boolean downloadAndUnzip = super.doInBackground(params);
                if (downloadAndUnzip) {
                    new AvatarDBManager().ReInsertNewAvatar(mAavtarInfo);
                }
                return downloadAndUnzip;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (result) {
                    mDownloadListener.onProgressUpdate(2000f);
                } else {
                    mDownloadListener.onProgressUpdate(0f);
                }
                mDownloadListener.onDownFinished(result, mAavtarInfo.prefix, mAavtarInfo.id);
                isWorking = false;
            }

            @Override
            protected void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                // Maps the voice task's progress value above the skin mark: 50 gives 1000 + 10 *
                // 50 = 1500, and 100 gives the same 2000 that is sent on success.
                mDownloadListener.onProgressUpdate(1000 + 10 * values[0]);
            }


        };
        task.execute(ThreadType.NORMAL_THREAD);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        mDownloadListener.onDownCancel();
        isWorking = false;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        isWorking = true;
    }

    @Override
    protected Boolean doInBackground(final Void... params) {
        // Resets the result first; downloadAvatarRes only schedules AvatarDownloadTask and
        // returns, so the value returned is the one held right after that call.
        mdownlodResult = false;
        downloadAvatarRes();
        return mdownlodResult;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            // publishProgress values reach the listener through onProgressUpdate below as raw
            // numbers, here 100 or 0, not the 1000 and 2000 marks of the chained steps.
            publishProgress(100);
        } else {
            publishProgress(0);
            isWorking = false;
        }
        mDownloadListener.onDownFinished(true, mAavtarInfo.prefix, mAavtarInfo.id);
        isWorking = false;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        mDownloadListener.onProgressUpdate(values[0]);
    }
}

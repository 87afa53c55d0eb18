/*
 * Starts a weather-page skin download on demand: each download() call hands the listener, the two
 * flags and the AvatarInfo fixed at construction to a fresh DownloadWeatherAvatarTask, but only
 * when no earlier task is still working.
 */
package com.dradenix.mjweather.assshop.weather.task;

import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjweather.assshop.weather.listener.WeatherDownloadListener;

/**
 * 管理天气页换皮资源的下载
 *
 */
public class AvatarDownloadControl {
    private DownloadWeatherAvatarTask avatarTask;
    public WeatherDownloadListener mDownloadListener;
    public boolean mHasNotAllVoice;
    public boolean mHasNotAvatarRes;
    public AvatarInfo mAavtarInfo ;
    public AvatarDownloadControl(WeatherDownloadListener pDownloadListener,boolean pHasNotAllVoice,boolean pHasNotAvatarRes,AvatarInfo pAvatarInfo) {
        this.mDownloadListener = pDownloadListener ;
        this.mHasNotAllVoice = pHasNotAllVoice ;
        this.mHasNotAvatarRes = pHasNotAvatarRes ;
        this.mAavtarInfo = pAvatarInfo ;
    }

    /**
     * Calls made while the current task reports working do nothing, so each control runs one
     * download at a time.
     */
    public void download() {
        if (avatarTask == null || !avatarTask.isWorking()){
            avatarTask = new DownloadWeatherAvatarTask(mDownloadListener);
            avatarTask.initData(mHasNotAllVoice,mHasNotAvatarRes,mAavtarInfo);
            avatarTask.downloadTask();
        }
    }
}

/*
 * Keeps the shared state for choosing a weather avatar and plays short voice previews through one
 * MediaPlayer. A single instance, reached through getInstance, holds the chosen AvatarInfo, the
 * avatar id recorded when a list loads, and the view that shows playback. handlePlay resets the
 * player and prepares it asynchronously for a voice id. onPrepared then starts an animation on the
 * remembered view, may warn about zero music volume, and starts playback. onCompletion and
 * stopPlay restore the view's idle background through resetPlayingView. applyAvatarSuit writes the
 * chosen avatar to preferences and posts a ChangeAvatarEvent, and destroy releases the player,
 * which handlePlay recreates on demand.
 */
package com.dradenix.mjweather.assshop.weather;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;

import com.dradenix.mjad.MojiAdRequest;
import com.dradenix.mjad.avatar.data.AvatarAssistInfo;
import com.dradenix.mjad.avatar.data.AvatarInfo;
import com.dradenix.mjad.avatar.network.AvatarDownloadStatisticsRequestCallback;
import com.dradenix.mjad.enumdata.ERROR_CODE;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.mjweather.assshop.voice.modle.VoiceDataManager;
import com.dradenix.mjweather.assshop.weather.listener.WeatherAvatarListViewListener;
import com.dradenix.mjweather.weather.avatar.AvatarImageUtil;
import com.dradenix.mjweather.weather.avatar.BaseAvatarView;
import com.dradenix.mjweather.weather.event.ChangeAvatarEvent;
import com.dradenix.mjweather.weather.view.MainVoiceView;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.statistics.EVENT_TAG;
import com.dradenix.statistics.EventManager;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.ToastTool;
import com.dradenix.tool.drawable.MJStateDrawable;
import com.dradenix.tool.log.MJLogger;
import com.dradenix.tool.toast.PatchedToast;
import com.dradenix.weatherprovider.update.WeatherUpdater;

import java.io.IOException;
import java.lang.ref.WeakReference;

import moji.com.mjweather.R;

import org.greenrobot.eventbus.EventBus;

/**
 * 虚拟形象选择及语音试听工具类
 */
public class WeatherAvatarUtil implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {
    /**
     * 已选中的虚拟形象
     */
    private AvatarInfo choicedAvatarInfo;
    /**
     * 是否弹窗显示
     */
    private boolean dialogShow = false;
    /**
     * 原来的虚拟形象id
     */
    private int originalAvatarId;
    public BaseAvatarView mAvatarView = null;
    public WeatherAvatarListViewListener viewListener = null;


    /**
     * Created in the constructor, set to null by destroy and recreated by handlePlay; this object
     * receives its prepared and completion callbacks.
     */
    private MediaPlayer mediaPlayer;
    /**
     * 播放录音动画图
     */
    private int voicePlayAnimaRes = R.drawable.broadcasting_anim;
    /**
     * 播放录音按钮图标
     */
    private int voiceSelectorRes = R.drawable.main_voice_1;
    /**
     * Voice id of the latest handlePlay request; tapping the same id again while audio plays stops
     * playback instead of restarting it.
     */
    private int playingVoiceId;
    /**
     * Idle background that resetPlayingView applies only while voiceSelectorRes is still
     * main_voice_1.
     */
    private MJStateDrawable stateDrawable;
    /**
     * Held weakly, so a tapped view is not kept alive by this long-lived instance; once it is
     * cleared, onPrepared and resetPlayingView skip all view work.
     */
    private WeakReference<View> playingViewRef;
    /**
     * 允许显示声音为0的提示次数，每次显示的时候-1, 如果为-1则永远允许显示
     */
    private int allowShowingToast = -1;
    /**
     * 试听语音路径
     */
    private final VoicePathManger voicePathManager = new VoicePathManger();
    /**
     * Created on the first useAavtarVoice call.
     */
    private VoiceDataManager voiceDataManager;

    /**
     * sInstance is built once, the first time getInstance touches this class, under the JVM's
     * class-initialisation lock.
     */
    public static class WeatherAvatarInstanceHolder {
        public static final WeatherAvatarUtil sInstance = new WeatherAvatarUtil();
    }

    public static WeatherAvatarUtil getInstance() {
        return WeatherAvatarInstanceHolder.sInstance;
    }

    /**
     * The listeners are attached before any prepareAsync, so each prepare reaches onPrepared and
     * each finished clip reaches onCompletion.
     */
    public WeatherAvatarUtil() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        stateDrawable = new MJStateDrawable(R.drawable.main_voice_1);
    }


    /**
     * The instance is shared, so a caller that swapped the animation or idle drawable through the
     * setters uses this to restore both defaults for later playback.
     */
    public void setDefaultPlayAnimaRes() {
        voicePlayAnimaRes = R.drawable.broadcasting_anim;
        voiceSelectorRes = R.drawable.main_voice_1;
    }

    public void setVoicePlayAnimaRes(@DrawableRes int voicePlayAnimaRes) {
        this.voicePlayAnimaRes = voicePlayAnimaRes;
    }

    public void setVoiceSelectorRes(@DrawableRes int voiceSelectorRes) {
        this.voiceSelectorRes = voiceSelectorRes;
    }

    /**
     * 记录原来的avatarid
     */
    public void setOriginalAvatarId(int originalAvatarId) {
        this.originalAvatarId = originalAvatarId;
    }

    /**
     * Compares the current avatar id with the one recorded by setOriginalAvatarId, e.g. original 3
     * and current 7 gives true; without a recorded id the comparison is against 0.
     */
    public boolean isChangeAvatar() {
        return originalAvatarId != (AvatarImageUtil.getAvatarId());
    }


    public int getOriginalAvatarId() {
        return originalAvatarId;
    }

    public AvatarInfo getChoicedAvatarInfo() {
        return choicedAvatarInfo;
    }

    public void setChoicedAvatarInfo(AvatarInfo choicedAvatarInfo) {
        this.choicedAvatarInfo = choicedAvatarInfo;
    }

    public boolean isDialogShow() {
        return dialogShow;
    }

    public void setDialogShow(boolean dialogShow) {
        this.dialogShow = dialogShow;
    }

    void notifyAvatarChanged() {
        // Only when the avatar really changed: fires the success statistic, refreshes all weather,
        // then reports usage.
        if (isChangeAvatar()) {
            EventManager.getInstance().notifEvent(EVENT_TAG.AVATAR_CHANGE_SUCCESS);
            WeatherUpdater.updateAllWeather(true, true, null);
            updateAvatarUseNum();
        }
    }

    public void updateAvatarUseNum() {
        // The download statistics request is sent only once an avatar has been chosen; neither
        // callback acts on the outcome.
        if (choicedAvatarInfo != null) {
            MojiAdRequest mMojiAdRequest = new MojiAdRequest(AppDelegate.getAppContext());
            mMojiAdRequest.getDownloadStatisticsRequest(new AvatarDownloadStatisticsRequestCallback() {
                @Override
                public void onSuccess(AvatarAssistInfo info, String responst) {
                }

                @Override
                public void onFailed(ERROR_CODE error, String respont) {
                }
            });

        }
    }


    /**
     * Creates the voice manager on first use, then records the voice; applyAvatarSuit passes the
     * avatar's sex as type.
     */
    public void useAavtarVoice(int voiceId, int type) {
        if (voiceDataManager == null) {
            voiceDataManager = new VoiceDataManager();
        }
        voiceDataManager.setUsingVoice(voiceId, type);
    }

    public void useChoicedAvatarSuit(AvatarInfo choiceAvatar) {
        if (choiceAvatar != null) {
            applyAvatarSuit(choiceAvatar);
        }
    }

    public void setHasDownloadAndUse() {

    }

    /**
     * Acts only when the avatar switch preference is on; with the switch off it shows a hint
     * toast, and a null avatar with the switch on does nothing.
     */
    private void applyAvatarSuit(AvatarInfo choiceAvatar) {
        DefaultPrefer preferences = new DefaultPrefer();
        boolean avatarSwitch = new DefaultPrefer().getAvatarSwitch();
        if (choiceAvatar != null && avatarSwitch) {
            preferences.setAvatarId(choiceAvatar.id);
            preferences.setChangedReplaceAvatar(true);
            // The forced avatar id is the chosen id only when strartDate equals "ad_suit_avatar";
            // any other value stores -1.
            if ("ad_suit_avatar".equals(choiceAvatar.strartDate)) {
                preferences.setForceAvatarId(choiceAvatar.id);
            } else {
                preferences.setForceAvatarId(-1);
            }
            preferences.setInt(DefaultPrefer.KeyConstant.AVATAR_TYPE, choiceAvatar.type);
            preferences.setString(DefaultPrefer.KeyConstant.AVATAR_NAME, choiceAvatar.prefix);
            // Stored as start and end joined by a slash, e.g. strartDate "a" and endDate "b" give
            // "a/b".
            preferences.setString(DefaultPrefer.KeyConstant.AVATAR_AD_SHOW_TIME, choiceAvatar.strartDate + "/" + choiceAvatar.endDate);
            useAavtarVoice(choiceAvatar.voiceId, choiceAvatar.sex);
            // Posted last, after the preferences and the voice have been stored.
            ChangeAvatarEvent changeAvatarEvent = new ChangeAvatarEvent();
            changeAvatarEvent.setWeatherChangeSuit(true);
            EventBus.getDefault().post(changeAvatarEvent);
        } else if (!avatarSwitch) {
            ToastTool.showToast(R.string.avatar_open_avatar);
        }
    }

    /**
     * Toggles playback for one preview: the same voice while playing stops it; any other call
     * resets the player, restores the previous view and prepares the new source, and sound only
     * starts in onPrepared.
     */
    public void handlePlay(int voiceId, View playView) {
        //1，如果voiceId是正在播放的，就停止
        if (mediaPlayer == null) {
            // Recreates the player after destroy released it.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
        }
        if (voiceId == playingVoiceId && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            resetPlayingView();
            return;
        }
        //2,更新playingVoiceId,
        playingVoiceId = voiceId;
        // playingVoiceId is already updated above, even if setting the source fails here and only
        // the error is logged.
        try {
            // MediaPlayer accepts setDataSource only in its idle state, and the player may still
            // be prepared, playing or stopped from the last clip.
            mediaPlayer.reset();
            // Restores the previous view before the reference moves to the new one.
            resetPlayingView();

            mediaPlayer.setDataSource(voicePathManager.getTrailVoicePath(voiceId));
            //3,asy prepare
            mediaPlayer.prepareAsync();
            //记录播放的View
            playingViewRef = new WeakReference<>(playView);
        } catch (IOException e) {
            MJLogger.e("WeatherAvatarUtil", e);
        }
    }

    /**
     * Animates a MainVoiceView directly; an ImageView gets voicePlayAnimaRes as background, which
     * the cast requires to be an AnimationDrawable.
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        //4,开始，播放动画
        if (null != playingViewRef) {
            View playView = playingViewRef.get();
            if (playView != null) {
                if (playView instanceof MainVoiceView) {
                    ((MainVoiceView) playView).startAnimation();
                } else if (playView instanceof ImageView) {
                    playView.setBackgroundResource(voicePlayAnimaRes);
                    ((AnimationDrawable) playView.getBackground()).start();
                }

                AudioManager audioManager = (AudioManager) playView.getContext().getSystemService(Context.AUDIO_SERVICE);
                // Warns only when music volume is 0 and the allowance is positive or -1; a
                // positive value counts down, e.g. 2 shows the warning twice and then 0 shows
                // none.
                if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0
                        && (allowShowingToast > 0 || allowShowingToast == -1)) {
                    PatchedToast.makeText(playView.getContext(), R.string.volume_is_close, Toast.LENGTH_SHORT).show();
                    if (allowShowingToast > 0) {
                        allowShowingToast--;
                    }
                }
            }
        }


        // Playback starts even when the view is gone.
        mediaPlayer.start();
    }

    /**
     * 设置允许显示声音为0的提示次数, 如果为-1则永远允许显示
     */
    public void setAllowShowingToast(int value) {
        allowShowingToast = value;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // Returns the player to its idle state so the next handlePlay can set a new source.
        mediaPlayer.reset();
        //停止动画
        resetPlayingView();
    }

    /**
     * 停止播放
     */
    public void stopPlay() {
        // Only acts while audio is playing.
        if (null != mediaPlayer && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            resetPlayingView();
        }
    }

    /**
     * Stops the current animation and restores the idle look: the shared stateDrawable while the
     * selector is the default, otherwise the selector resource.
     */
    private void resetPlayingView() {
        if (null != playingViewRef) {
            View playingView = playingViewRef.get();
            if (playingView == null) {
                return;
            }
            if (playingView instanceof MainVoiceView) {
                ((MainVoiceView) playingView).stopAnimation();
            } else if (playingView instanceof ImageView) {
                if (playingView.getBackground() instanceof AnimationDrawable) {
                    ((AnimationDrawable) playingView.getBackground()).stop();
                }
                if (voiceSelectorRes == R.drawable.main_voice_1) {
                    ViewCompat.setBackground(playingView, stateDrawable);
                } else {
                    playingView.setBackgroundResource(voiceSelectorRes);
                }
            }
        }
    }

    /**
     * The instance outlives this call; handlePlay builds a new player, and stopPlay tolerates the
     * null.
     */
    public void destroy() {
        if (null != mediaPlayer) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

}

package com.dradenix.mjweather.voice;

import android.content.Context;

import com.dradenix.areamanagement.MJAreaManager;
import com.dradenix.bus.Bus;
import com.dradenix.common.area.AreaInfo;
import com.dradenix.mjweather.assshop.voice.VoicePathManger;
import com.dradenix.preferences.DefaultPrefer;
import com.dradenix.weatherprovider.data.Weather;
import com.dradenix.weatherprovider.provider.WeatherProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the current city's weather aloud in the chosen avatar voice: the voice's file for the
 * condition ("<condition icon>.mp3" in the voice's folder), when it holds audio. One voice plays
 * at a time.
 */
public class PlayerUtil {

    private static VoicePlayer sPlayer;
    private static boolean sPlaying;

    public static synchronized void doPlayVoice(Context context, VoicePlayer.OnVoiceFinishedListener listener) {
        stopVoicePlay(context);
        List<File> files = new ArrayList<>();
        AreaInfo area = MJAreaManager.getCurrentArea();
        Weather weather = area == null ? null : WeatherProvider.getInstance().getWeather(area);
        if (weather != null && weather.mDetail != null && weather.mDetail.mCondition != null) {
            File file = new File(new VoicePathManger().getVoiceFolderById(new DefaultPrefer().getVoiceId()),
                    weather.mDetail.mCondition.mIcon + ".mp3");
            // A file without audio (only its tags, or cut short) is not played.
            if (MediaUtil.loadMp3Bytes(file).length > 0) {
                files.add(file);
            }
        }
        setPlaying(true);
        Bus.getInstance().post(new VoiceAnimationEvent(true));
        sPlayer = new VoicePlayer(files, () -> {
            setPlaying(false);
            Bus.getInstance().post(new VoiceAnimationEvent(false));
            if (listener != null) {
                listener.onVoiceFinished();
            }
        });
        sPlayer.play();
    }

    public static synchronized void stopVoicePlay(Context context) {
        if (sPlayer != null) {
            VoicePlayer player = sPlayer;
            sPlayer = null;
            player.stop();
        }
        setPlaying(false);
    }

    public static boolean isPlaying() {
        return sPlaying;
    }

    public static void setPlaying(boolean playing) {
        sPlaying = playing;
    }
}

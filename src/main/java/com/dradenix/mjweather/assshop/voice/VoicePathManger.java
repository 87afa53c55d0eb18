package com.dradenix.mjweather.assshop.voice;

import com.dradenix.tool.FilePathUtil;

import java.io.File;

/** Where the avatars' voices lie: one folder a voice, ending with a separator. */
public class VoicePathManger {
    public String getVoiceFolderById(int voiceId) {
        return FilePathUtil.getDirAvatar() + "voice" + File.separator + voiceId + File.separator;
    }

    /** The short sample of a voice, played before it is downloaded. */
    public String getTrailVoicePath(int voiceId) {
        return getVoiceFolderById(voiceId) + "voice_trail.mp3";
    }
}

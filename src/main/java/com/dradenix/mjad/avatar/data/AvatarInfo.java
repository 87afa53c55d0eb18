package com.dradenix.mjad.avatar.data;

import com.dradenix.http.assist.voice.VoiceStat;

import java.io.Serializable;

/**
 * An avatar of the avatar shop: its id and file prefix, name, where its files and voice are
 * downloaded from, its type and sex, and for an ad suit its show period (strartDate, endDate).
 */
public class AvatarInfo implements Serializable {
    public int id;
    public String prefix;
    public String name;
    public String avatarName;
    public int type;
    public int sex;
    public int voiceId;
    public String voiceUrl;
    public String avatarDownUrl;
    public String durl;
    public String faceurl;
    public String trialUrl;
    public String strartDate;
    public String endDate;
    /** 0 not downloaded, 1 downloaded, 2 in use. */
    public int stat;
    /** The state of its voice on the device. */
    private VoiceStat voiceStat = new VoiceStat();

    public VoiceStat getStat() {
        return voiceStat;
    }
}

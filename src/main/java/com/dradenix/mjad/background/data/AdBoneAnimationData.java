package com.dradenix.mjad.background.data;

import com.dradenix.mjad.base.data.AdImageInfo;

/**
 * A weather background ad drawn as a skeleton animation: the zip of the animation and where its
 * egg and scene were unpacked, or, as the fallback, a clear and a blurred picture.
 */
public class AdBoneAnimationData extends AdBg {
    public String boneAnimationZipUrl;
    public String eggPath;
    public String scenePath;
    /** The egg's video once downloaded, its md5, and whether it loops. */
    public String localPath;
    public String eggPathMD5;
    public boolean isCycle;
    public AdImageInfo clearImageInfo;
    public AdImageInfo blurImageInfo;
    /** 1 when the animation goes away after a click. */
    public int isDisappearAfterclick;
}

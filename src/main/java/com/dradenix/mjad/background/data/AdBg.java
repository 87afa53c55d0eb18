package com.dradenix.mjad.background.data;

import com.dradenix.mjad.base.data.MojiRecordData;

/**
 * A weather background ad: the tag the weather page shows over the scene, where it stands (as
 * fractions of the screen), whether it takes clicks, and how the avatar is switched while it
 * shows (0 left alone, 1 on, 2 off).
 */
public class AdBg extends MojiRecordData {
    public String tagContent;
    public float coordinateX;
    public float coordinateY;
    public boolean isClickable;
    public int avatarStatus;
}

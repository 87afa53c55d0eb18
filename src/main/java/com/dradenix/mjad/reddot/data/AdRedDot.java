package com.dradenix.mjad.reddot.data;

/** A red dot an ad puts on an entry: its id, whether it shows, and whether the user tapped it. */
public class AdRedDot {
    public long redDotID;
    public boolean isShowRedDot;
    public boolean isClick;
}

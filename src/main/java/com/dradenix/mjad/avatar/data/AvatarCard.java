package com.dradenix.mjad.avatar.data;

import com.dradenix.mjad.base.data.AdIconInfo;
import com.dradenix.mjad.base.data.AdImageInfo;
import com.dradenix.mjad.base.data.MojiRecordData;

/**
 * A card the avatar holds up for an ad: style, icon, words and button (text, picture, colours),
 * how long it shows, and when it pops up by itself or on a tap (queues with start and limit,
 * interval, end time, carousel).
 */
public class AvatarCard extends MojiRecordData {
    public int adStyle;
    public AdIconInfo iconInfo;
    public String wordsContent;
    public String wordsColor;
    public AdImageInfo wordsImg;
    public String buttonContent;
    public String buttonColor;
    public AdImageInfo buttonImg;
    public long cardShowTime;
    public boolean isEject;
    public boolean isCarousel;
    public int popQueueStart;
    public int popQueueLimit;
    public int manualQueueStart;
    public int manualQueueLimit;
    public long intervalTime;
    public long endTime;
}

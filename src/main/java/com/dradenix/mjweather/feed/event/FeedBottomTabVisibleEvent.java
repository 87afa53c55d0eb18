package com.dradenix.mjweather.feed.event;

/** Turns the feeds' bottom video tab on (flag 1). */
public class FeedBottomTabVisibleEvent {
    public final int flag;

    public FeedBottomTabVisibleEvent(int flag) {
        this.flag = flag;
    }

    public boolean isVisible() {
        return flag == 1;
    }
}

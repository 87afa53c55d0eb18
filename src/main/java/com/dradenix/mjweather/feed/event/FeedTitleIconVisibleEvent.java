package com.dradenix.mjweather.feed.event;

/** Turns the feed title's search icon on: flag 1 shows {@link #icon}, a click jumps with {@link #native_params}. */
public class FeedTitleIconVisibleEvent {
    public final int flag;
    public final String icon;
    public final String native_params;

    public FeedTitleIconVisibleEvent(int flag, String icon, String native_params) {
        this.flag = flag;
        this.icon = icon;
        this.native_params = native_params;
    }

    public boolean isVisible() {
        return flag == 1;
    }
}

package com.dradenix.tab.video.event;

/** The video tab goes full screen (true) or leaves it (false), e.g. while a comment is typed. */
public class FullScreenEvent {
    public final boolean isFullScreen;

    public FullScreenEvent(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
    }
}

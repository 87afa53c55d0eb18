package com.dradenix.skinshop.entiy;

/** How a skin's download stands: its ID, the state and, while it runs, the percent done. */
public class BaseDownloadEvent {
    public static final int STATE_PROGRESS = 1;
    public static final int STATE_SUCCESS = 2;
    public static final int STATE_FAILED = 3;

    public final String skinId;
    public final int state;
    public final int progress;

    public BaseDownloadEvent(String skinId, int state, int progress) {
        this.skinId = skinId;
        this.state = state;
        this.progress = progress;
    }
}

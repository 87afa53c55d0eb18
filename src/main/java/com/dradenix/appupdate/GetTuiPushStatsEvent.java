package com.dradenix.appupdate;

/** Posted when the dynamic config says whether push is on (pushFlag) or off. */
public class GetTuiPushStatsEvent {
    public final boolean pushFlag;

    public GetTuiPushStatsEvent(boolean pushFlag) {
        this.pushFlag = pushFlag;
    }
}

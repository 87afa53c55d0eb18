package com.dradenix.badge;

/**
 * Posted when a live-view module was opened, so its red point goes.
 */
public class NewLiveModuleEvent {
    public final long id;

    public NewLiveModuleEvent(long id) {
        this.id = id;
    }
}

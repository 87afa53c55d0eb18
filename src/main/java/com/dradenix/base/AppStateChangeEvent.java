package com.dradenix.base;

/**
 * Posted when the app goes to the background (fromBacktoFront false) or comes back (true).
 */
public class AppStateChangeEvent {
    public final boolean fromBacktoFront;

    public AppStateChangeEvent(boolean fromBacktoFront) {
        this.fromBacktoFront = fromBacktoFront;
    }
}

package com.dradenix.newliveview.detail;

/**
 * Posted when a picture is added to (+1) or removed from (-1) the user's collection.
 */
public class CollectionNumChangeEvent {
    public final int changeNum;

    public CollectionNumChangeEvent(int changeNum) {
        this.changeNum = changeNum;
    }
}

package com.dradenix.http.redleaves.entity;

/** Posted when a spot is subscribed (subscribe true) or unsubscribed; mSpot carries its new sub_state. */
public class SubscribeEvent {
    public final boolean subscribe;
    public final Spot mSpot;

    public SubscribeEvent(boolean subscribe, Spot spot) {
        this.subscribe = subscribe;
        this.mSpot = spot;
    }
}

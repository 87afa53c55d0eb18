package com.dradenix.skinshop.entiy;

/** The detail page of a skin asks its running download to stop. */
public class SKinDetailCancelEvent {
    public final String skinId;

    public SKinDetailCancelEvent(String skinId) {
        this.skinId = skinId;
    }
}

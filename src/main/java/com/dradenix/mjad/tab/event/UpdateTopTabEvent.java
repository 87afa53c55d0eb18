package com.dradenix.mjad.tab.event;

/** Posted with the picture the weather page's title bar shows for an ad; an empty url clears it. */
public class UpdateTopTabEvent {
    public final String mImageUrl;

    public UpdateTopTabEvent(String imageUrl) {
        this.mImageUrl = imageUrl;
    }
}

package com.dradenix.weathersence.actor;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** A still scene (its preview picture) as an actor. */
public class ImageActor extends Image {
    private final TextureRegion region;

    public ImageActor(TextureRegion region) {
        super(region);
        this.region = region;
    }

    /** Keeps the picture at its own size after the surface changes size. */
    public void onSizeChanged() {
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }
}

package com.dradenix.weathersence.data;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;

/**
 * Where a scene's particle emitter sits, as parts of the 750x1334 background and of the 720x1280
 * screen. The served libGDX reads no such values from a particle file, so an emitter is placed
 * where its file puts it: all of it counts as background part.
 */
public class ParticleExtraValue {
    private final float bgRatioW;
    private final float bgRatioH;

    private ParticleExtraValue(float bgRatioW, float bgRatioH) {
        this.bgRatioW = bgRatioW;
        this.bgRatioH = bgRatioH;
    }

    public static ParticleExtraValue of(ParticleEmitter emitter) {
        return new ParticleExtraValue(emitter.getX() / 750.0F, emitter.getY() / 1334.0F);
    }

    public float getBgRatioW() { return bgRatioW; }
    public float getBgRatioH() { return bgRatioH; }
    public float getScreenRatioW() { return 0f; }
    public float getScreenRatioH() { return 0f; }
}

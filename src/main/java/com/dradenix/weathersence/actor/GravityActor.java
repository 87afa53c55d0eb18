package com.dradenix.weathersence.actor;

import com.badlogic.gdx.math.MathUtils;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.utils.SkeletonActor;

/**
 * One layer of a gravity scene. The phone's tilt (-1..1 on each axis) moves the layer from its place
 * by at most left/right/top/bottom (layer units, times the scene scale).
 */
public class GravityActor extends SkeletonActor {
    private final float left, right, top, bottom, scale;
    private float offsetX, offsetY;

    public GravityActor(SkeletonRenderer renderer, Skeleton skeleton, AnimationState state,
                        float left, float right, float top, float bottom, float scale) {
        super(renderer, skeleton, state);
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.scale = scale;
    }

    public void setGravity(float x, float y) {
        float newX = (x < 0 ? -left * -x : right * x) * scale;
        float newY = (y < 0 ? -bottom * -y : top * y) * scale;
        newX = MathUtils.clamp(newX, -left * scale, right * scale);
        newY = MathUtils.clamp(newY, -bottom * scale, top * scale);
        moveBy(newX - offsetX, newY - offsetY);
        offsetX = newX;
        offsetY = newY;
    }
}

package com.dradenix.weathersence.data;

import com.esotericsoftware.spine.SkeletonData;

/** One layer of a gravity scene with its loaded skeleton. */
public class GravitySkeleton {
    public final GravityConfig.ActorLayer mActorLayer;
    public final SkeletonData mSkeletonData;

    public GravitySkeleton(GravityConfig.ActorLayer actorLayer, SkeletonData skeletonData) {
        mActorLayer = actorLayer;
        mSkeletonData = skeletonData;
    }
}

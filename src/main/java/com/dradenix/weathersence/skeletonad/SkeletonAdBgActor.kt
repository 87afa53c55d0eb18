package com.dradenix.weathersence.skeletonad

import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonRenderer
import com.esotericsoftware.spine.utils.SkeletonActor

/** The skeleton ad shown over the scene of one city, with the folders it was loaded from. */
class SkeletonAdBgActor(renderer: SkeletonRenderer, skeleton: Skeleton, state: AnimationState,
                        val adId: Long, val paths: Array<String>) : SkeletonActor(renderer, skeleton, state) {
    var eggVisible = true
}

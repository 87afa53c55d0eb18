package com.dradenix.weathersence.skeletonad

/** The skeleton ad slots of the scene: the egg and the new background. */
enum class SkeletonAdType { EGG, NEW_BACKGROUND }

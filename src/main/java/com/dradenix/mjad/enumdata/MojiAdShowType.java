package com.dradenix.mjad.enumdata;

/** How a splash ad is shown: a still image or a video. */
public enum MojiAdShowType {
    SPLASH_IMAGE,
    SPLASH_VIDEO
}

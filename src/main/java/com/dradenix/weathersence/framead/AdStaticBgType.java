package com.dradenix.weathersence.framead;

/** The ad slot a static background belongs to. */
public enum AdStaticBgType {
    NEW
}

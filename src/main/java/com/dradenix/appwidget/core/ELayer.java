package com.dradenix.appwidget.core;

/** The part of a widget that one AWUpdateRunnable redraws. */
public enum ELayer {
    CONFIG, FACE, BACKGROUND, ALL, TIME_TICK, SETTING, CONTENT
}

package com.dradenix.appwidget.core;

/** The widget sizes a provider draws: columns x rows on the launcher. */
public enum EWidgetSize {
    ST_4x1, ST_4x2, ST_5x1, ST_5x2, ST_9x1
}

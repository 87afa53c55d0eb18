package com.dradenix.appwidget.activity;

/** Told when a strategy has finished configuring a widget (drawn its preview). */
public interface WidgetConfigListener {
    void widgetConfigured(boolean success);
}

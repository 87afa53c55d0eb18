package com.dradenix;

/**
 * The subscribers of com.dradenix.appwidget in the generated index (ModuleBusIndex).
 */
public class MJWidgetBusIndex extends ModuleBusIndex {
    public MJWidgetBusIndex() {
        super("com.dradenix.appwidget");
    }
}

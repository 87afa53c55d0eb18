package com.dradenix.appwidget.core;

/**
 * A widget skin that draws itself with its own update strategy, found through the service loader
 * (MJServiceImplPool) by its skin id (ORGUpdateStrategyFactory).
 */
public interface SkinProvider {
    String getSkinID();

    AWUpdateStrategy getUpdateStrategy();
}

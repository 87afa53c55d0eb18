package com.dradenix.api;

/**
 * A module's start and stop, named in the service pool. APIManager.init calls onSubCreate of each
 * one when the app starts; that is where a module registers its APIs.
 */
public interface APILifeCycle {

    void onSubCreate();

    void onSubDestroy();
}

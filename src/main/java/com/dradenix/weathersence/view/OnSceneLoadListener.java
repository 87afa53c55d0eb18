package com.dradenix.weathersence.view;

/** Told once, on the main thread, when a page first draws its scene. */
public interface OnSceneLoadListener {
    void onSceneLoad();
}

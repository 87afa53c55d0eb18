package com.dradenix.weathersence.util;

import com.dradenix.MJLoader;
import com.dradenix.tool.log.MJLogger;

/** Logs what the native library loader reports for the scene. */
public class SceneLoger implements MJLoader.Logger {
    @Override
    public void log(String message) {
        MJLogger.d("SceneLoader", message);
    }
}

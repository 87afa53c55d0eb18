package com.dradenix.weathersence.data;

/** scene_config.json of a scene folder; gravity == 1 marks a gravity scene. */
public class SceneConfig {
    public int gravity;
}

package com.dradenix.weathersence;

/** Posted when the scene of the current city is ready, so placeholders can go. */
public class SceneLoadSuccessEvent {
}

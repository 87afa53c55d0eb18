package com.dradenix.sence.scenestore;

/** The files of a downloaded scene theme changed (update done or failed). */
public class SceneStatChangeEvent {
}

package com.dradenix.base.event;

/**
 * Posted when the weather scene in use changed.
 */
public class SceneSwitchEvent {
}

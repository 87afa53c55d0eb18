package com.dradenix.statistics;

/**
 * What happened to the object of a real-time event.
 */
public enum RT_EVENT_TYPE {
    SHOW, CLICK
}

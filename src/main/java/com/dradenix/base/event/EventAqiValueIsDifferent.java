package com.dradenix.base.event;

/**
 * Posted when the AQI page got a value other than the one the weather page shows.
 */
public class EventAqiValueIsDifferent {
}

package com.dradenix.mjweather.feed.event;

/** Asks the weather page for the stay-cord ad again (feeds refreshed or their tab clicked). */
public class UpdateStayCordEvent {
}

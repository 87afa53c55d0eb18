package com.dradenix.mjweather.weather.control;

/**
 * Posted when the feeds title bar of the weather tab is clicked.
 */
public class FeedsTitleClick {
}

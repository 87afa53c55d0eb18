package com.dradenix.mjweather.setting.event;

/** The bound email address was changed: the screens of that step close. */
public class FixEmailEvent {
}

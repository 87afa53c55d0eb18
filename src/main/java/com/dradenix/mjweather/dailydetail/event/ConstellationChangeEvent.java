package com.dradenix.mjweather.dailydetail.event;

/** The chosen constellation changed; the daily detail redraws its constellation card. */
public class ConstellationChangeEvent {
}

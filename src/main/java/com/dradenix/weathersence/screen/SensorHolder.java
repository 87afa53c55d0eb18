package com.dradenix.weathersence.screen;

/** Whether the gravity sensor has delivered values in this process (shown on the scene test view). */
public class SensorHolder {
    public static volatile boolean mGravityValid;
}

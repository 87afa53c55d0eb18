package com.dradenix.mjweather.receiver;

/**
 * The device's network connectivity changed; subscribers read the new state from DeviceTool.
 */
public class ConnectivityChangeEvent {
}

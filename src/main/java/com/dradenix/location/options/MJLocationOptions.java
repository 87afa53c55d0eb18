/*
 * Public settings that MJLocationManager.startLocation reads for mock filtering, update interval
 * and timeout.
 */
package com.dradenix.location.options;

/** How MJLocationManager locates. */
public class MJLocationOptions {
	public enum MJLocationMode {
		High_Accuracy,
		Battery_Saving,
		Device_Sensors
	}

	public boolean allowMockLocation = true;
	public boolean forceWifiScan;
	public boolean locationOnce = true;
	public boolean needAddress = true;
	/** Give up after this many ms. */
	public long locationTimeOut = 15 * 1000;
	/**
	 * Milliseconds between the updates asked of each provider.
	 */
	public long interval = 2000;
	public boolean killProcess;
	public MJLocationMode mode = MJLocationMode.High_Accuracy;
	public boolean needOtherData;
}

/*
 * A Location that also carries an error code, address parts, the app's city id and name, and cell
 * tower fields. A fix copied from a platform Location keeps its data with errorCode 0; error()
 * builds an empty fix whose only meaning is its code, which MJLocationManager and LocationUtil
 * check before trusting a position. The cell tower and CDMA fields have getters only, so in this
 * class they keep their defaults.
 */
package com.dradenix.location.entity;

import android.location.Location;

/**
 * A position fix with what is known of its place, or a failed fix with its error code
 * (ERROR_* below, 0 for success).
 */
public class MJLocation extends Location {
	/**
	 * Default of errorCode, so every fix not built by error() counts as a success.
	 */
	public static final int ERROR_NONE = 0;
	/** The locating service gave nothing in time. */
	public static final int ERROR_TIMEOUT = 4;
	/** Location permission missing or location switched off. */
	public static final int ERROR_NO_PERMISSION = 12;
	/** No provider answered. */
	public static final int ERROR_NO_PROVIDER = 13;
	/** Accuracy below which a fix counts as rough, in metres. */
	private static final float LOW_ACCURACY_METRES = 1000f;

	/**
	 * One of the ERROR_* values; MJLocationManager sends fixes with 0 to onLocateSuccess and all
	 * others to onLocateError.
	 */
	private int errorCode;
	private int locationType;
	private int mjCityID;
	private String mjCityName;
	private String province;
	private String city;
	private String district;
	private String street;
	private String aoiName;
	private String poiName;
	private String address;
	private String gsmLAC;
	private String gsmCID;
	private String gsmMNC;
	private String gsmMCC;
	private double cdmaLat;
	private double cdmaLng;

	public MJLocation(String provider) {
		super(provider);
	}

	public MJLocation(Location location) {
		super(location);
	}

	public static MJLocation error(int errorCode) {
		// Provider "none" marks a fix with no position: latitude and longitude stay 0, which
		// LocationUtil.isLatLanValid also rejects.
		MJLocation location = new MJLocation("none");
		location.errorCode = errorCode;
		return location;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	/**
	 * A fix without accuracy counts as low too; 1500 m is low, exactly 1000 m is not.
	 */
	public boolean isLocAccuracyLow() {
		return !hasAccuracy() || getAccuracy() > LOW_ACCURACY_METRES;
	}

	public int getMJCityID() {
		return mjCityID;
	}

	public void setMJCityID(int mjCityID) {
		this.mjCityID = mjCityID;
	}

	public String getMJCityName() {
		return mjCityName;
	}

	public void setMJCityName(String mjCityName) {
		this.mjCityName = mjCityName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getAoiName() {
		return aoiName;
	}

	public void setAoiName(String aoiName) {
		this.aoiName = aoiName;
	}

	public String getPoiName() {
		return poiName;
	}

	public void setPoiName(String poiName) {
		this.poiName = poiName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getGsmLAC() {
		return gsmLAC;
	}

	public String getGsmCID() {
		return gsmCID;
	}

	public String getGsmMNC() {
		return gsmMNC;
	}

	public String getGsmMCC() {
		return gsmMCC;
	}

	public double getCDMALAT() {
		return cdmaLat;
	}

	public double getCDMALNG() {
		return cdmaLng;
	}
}

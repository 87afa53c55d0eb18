/*
 * Parcelable record of a city's id, name, location flag and type, so that it can be written to a
 * Parcel and rebuilt from one.
 */
package com.dradenix.areamanagement.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.dradenix.http.ugc.bean.HotCityListResp;

/** A city offered for adding: a hot city, a search result or the location entry. */
public class CityItemRecord implements Parcelable {
	public enum CITY_TYPE {
		LOCATION_CITY,
		USER_ADD_CITY,
		SEARCH_CITY,
		UNKNOWN
	}

	public int cityID;
	public String cityName;
	public boolean isLocation;
	public CITY_TYPE cityType = CITY_TYPE.UNKNOWN;

	public CityItemRecord() {
	}

	/**
	 * Leaves isLocation false; only the id, name and type come from the hot-city item.
	 */
	public CityItemRecord(HotCityListResp.HotCityItem item, CITY_TYPE type) {
		cityID = item.city_id;
		cityName = item.city_name;
		cityType = type;
	}

	/**
	 * Reads in the exact order writeToParcel writes: int id, string name, byte flag, int type
	 * ordinal. Changing one side alone misreads every later field.
	 */
	protected CityItemRecord(Parcel in) {
		cityID = in.readInt();
		cityName = in.readString();
		isLocation = in.readByte() != 0;
		cityType = CITY_TYPE.values()[in.readInt()];
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cityID);
		dest.writeString(cityName);
		dest.writeByte((byte) (isLocation ? 1 : 0));
		// A null type is written as UNKNOWN's ordinal, so the reader always gets an index that
		// values() can resolve.
		dest.writeInt((cityType == null ? CITY_TYPE.UNKNOWN : cityType).ordinal());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<CityItemRecord> CREATOR = new Creator<CityItemRecord>() {
		@Override
		public CityItemRecord createFromParcel(Parcel in) {
			return new CityItemRecord(in);
		}

		@Override
		public CityItemRecord[] newArray(int size) {
			return new CityItemRecord[size];
		}
	};
}

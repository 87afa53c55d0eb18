package com.dradenix.common.area;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * A city the user follows, the location city or a footstep city, as stored by MJAreaManager.
 * The location city is one entry whatever its city id, so it has one cache key of its own.
 */
public class AreaInfo implements Parcelable, Comparable<AreaInfo> {
	/** Cache key and old stored id of the location city. */
	public static final int LOCATION_KEY = -99;

	public int cityId;
	public String cityName;
	public String streetName;
	public boolean isLocation;
	public boolean isFootStep;
	public int city_index;
	public String timestamp;
	public String label;
	/** For the notice city: the user chose it, so locating doesn't replace it. */
	public boolean isSetByManual;
	/** A position as "lat@lon": the short-time map asks the weather of a map point through it. */
	public String extra;

	public AreaInfo() {
	}

	public static int getCacheKey(int cityId, boolean isLocation) {
		return isLocation ? LOCATION_KEY : cityId;
	}

	public int getCacheKey() {
		return getCacheKey(cityId, isLocation);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof AreaInfo)) {
			return false;
		}
		AreaInfo other = (AreaInfo) o;
		return getCacheKey() == other.getCacheKey();
	}

	@Override
	public int hashCode() {
		return getCacheKey();
	}

	/** The location city first, then by city_index, then by id. */
	@Override
	public int compareTo(@NonNull AreaInfo o) {
		if (isLocation != o.isLocation) {
			return isLocation ? -1 : 1;
		}
		if (city_index != o.city_index) {
			return Integer.compare(city_index, o.city_index);
		}
		return Integer.compare(cityId, o.cityId);
	}

	@NonNull
	@Override
	public String toString() {
		return "AreaInfo{cityId=" + cityId + ", cityName=" + cityName + ", isLocation=" + isLocation
				+ ", isFootStep=" + isFootStep + ", city_index=" + city_index + "}";
	}

	protected AreaInfo(Parcel in) {
		cityId = in.readInt();
		cityName = in.readString();
		streetName = in.readString();
		isLocation = in.readByte() != 0;
		isFootStep = in.readByte() != 0;
		city_index = in.readInt();
		timestamp = in.readString();
		label = in.readString();
		isSetByManual = in.readByte() != 0;
		extra = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cityId);
		dest.writeString(cityName);
		dest.writeString(streetName);
		dest.writeByte((byte) (isLocation ? 1 : 0));
		dest.writeByte((byte) (isFootStep ? 1 : 0));
		dest.writeInt(city_index);
		dest.writeString(timestamp);
		dest.writeString(label);
		dest.writeByte((byte) (isSetByManual ? 1 : 0));
		dest.writeString(extra);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<AreaInfo> CREATOR = new Creator<AreaInfo>() {
		@Override
		public AreaInfo createFromParcel(Parcel in) {
			return new AreaInfo(in);
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};
}

/*
 * Builds a travel-bag request to a fixed URL from the current and destination cities, a location
 * flag, place names and three lists of integer choices, adding optional keys only when they hold a
 * value.
 */
package com.dradenix.http.pb;

import android.text.TextUtils;

import com.dradenix.common.MJProperty;

import java.util.List;

public class CityTravelRequest extends PbBaseRequest {

    public CityTravelRequest(double lon, double lat, int cityId, int tocityId, int isLocation, String localName, String destName, List<Integer> modelData, List<Integer> travelData, List<Integer> indexData) {
        super("https://aidx.api.dradenix.com/byte/travelbag/getTravelBag");

        // Only positive coordinates are sent, so 0 and any negative longitude or latitude, such as
        // -73.9, are left out.
        if (lon > 0) {
            addKeyValue("lon", lon);
        }

        if (lat > 0) {
            addKeyValue("lat", lat);
        }
        addKeyValue("cityId", cityId);
        // A tocityId of 0 leaves the key out, while cityId and isLocation are always sent.
        if (tocityId != 0) {
            addKeyValue("tocityId", tocityId);
        }
        addKeyValue("isLocation", isLocation);
        if (!TextUtils.isEmpty(localName)) {
            addKeyValue("localName", localName);
        }
        if (!TextUtils.isEmpty(destName)) {
            addKeyValue("destName", destName);
        }
        // Null or empty lists are skipped, so no empty array is sent.
        if (modelData != null && !modelData.isEmpty()) {
            addKeyValue("model", modelData);
        }
        if (travelData != null && !travelData.isEmpty()) {
            addKeyValue("wayOfTravel", travelData);
        }
        if (indexData != null && !indexData.isEmpty()) {
            addKeyValue("indexOfTravel", indexData);
        }
        // The temperature unit is read from MJProperty each time a request is built.
        addKeyValue("unit", MJProperty.getTemperatureUnit());
    }
}

/*
 * Turns a disaster's coordinates into a district outline. districtSearch sends the disaster's
 * latitude and longitude, parses the returned rings through parseBoundaries, and passes the
 * surviving rings back together with the same disaster, so the listener knows which disaster they
 * belong to.
 */
package com.dradenix.location;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dradenix.http.rainclould.entity.DisasterListResult;
import com.dradenix.location.geo.MJLatLonPoint;
import com.dradenix.requestcore.MJException;
import com.dradenix.requestcore.MJHttpCallback;
import com.dradenix.requestcore.MJToEntityRequest;
import com.dradenix.requestcore.entity.MJBaseRespRc;
import com.dradenix.requestcore.method.GET;
import com.dradenix.requestcore.method.MJMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * District search: the boundary of the district that holds a disaster's point, asked of the
 * district service. Each boundary ring comes as "lng,lat;lng,lat;..."; the answer reaches the
 * listener on the main thread, a failure or an answer without rings as onDistrictSearchFail.
 */
public class DistrictSearchManager {

    public interface OnDistrictSearchSuccessListener {
        void onDistrictSearchFail();

        void onDistrictSearchSuccess(List<List<MJLatLonPoint>> boundaries, DisasterListResult.Disaster disaster);
    }

    public void districtSearch(Context context, final DisasterListResult.Disaster disaster,
                               final OnDistrictSearchSuccessListener listener) {
        // Without a disaster or a listener nothing is sent and no callback comes.
        if (disaster == null || listener == null) {
            return;
        }
        new DistrictBoundaryRequest(disaster.lat, disaster.lon).execute(new MJHttpCallback<DistrictBoundaryResult>() {
            @Override
            protected void onSuccess(DistrictBoundaryResult result) {
                List<List<MJLatLonPoint>> boundaries = parseBoundaries(result.boundaries);
                // When every ring was dropped as unreadable, the answer counts as a failure.
                if (boundaries.isEmpty()) {
                    listener.onDistrictSearchFail();
                } else {
                    listener.onDistrictSearchSuccess(boundaries, disaster);
                }
            }

            @Override
            protected void onFailed(MJException e) {
                listener.onDistrictSearchFail();
            }
        });
    }

    /** Rings of "lng,lat" pairs split by ';'; a ring with fewer than three readable points is dropped. */
    @NonNull
    static List<List<MJLatLonPoint>> parseBoundaries(List<String> rings) {
        // Never null: a missing list gives an empty result, which districtSearch treats as
        // failure.
        List<List<MJLatLonPoint>> boundaries = new ArrayList<>();
        if (rings == null) {
            return boundaries;
        }
        for (String ring : rings) {
            if (TextUtils.isEmpty(ring)) {
                continue;
            }
            List<MJLatLonPoint> points = new ArrayList<>();
            // A trailing ';' adds no pair, while an empty pair between two ';' yields a single
            // field and is skipped below.
            for (String pair : ring.split(";")) {
                String[] lngLat = pair.trim().split(",");
                if (lngLat.length != 2) {
                    continue;
                }
                try {
                    // The text holds longitude first, so the second field, the latitude, is passed
                    // first: "116.4,39.9" gives latitude 39.9 and longitude 116.4.
                    points.add(new MJLatLonPoint(Double.parseDouble(lngLat[1].trim()), Double.parseDouble(lngLat[0].trim())));
                } catch (NumberFormatException ignored) {
                    // an unreadable pair is skipped
                }
            }
            // Fewer than three points cannot enclose an area, so such rings are left out.
            if (points.size() >= 3) {
                boundaries.add(points);
            }
        }
        return boundaries;
    }

    /**
     * The answer body holds one string per boundary ring.
     */
    static class DistrictBoundaryResult extends MJBaseRespRc {
        List<String> boundaries;
    }

    static class DistrictBoundaryRequest extends MJToEntityRequest<DistrictBoundaryResult> {
        DistrictBoundaryRequest(double lat, double lon) {
            super("https://district.api.weather-app.example/district/boundary");
            // The coordinates travel as key-value parameters of a GET request.
            addKeyValue("latitude", lat);
            addKeyValue("longitude", lon);
        }

        @Override
        protected MJMethod method() {
            return new GET();
        }
    }
}

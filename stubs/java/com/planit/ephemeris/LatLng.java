// Stand-in for com.planit.ephemeris.LatLng (an astronomy library no registry serves): a place on
// Earth in degrees, north and east positive.
package com.planit.ephemeris;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}

// Stand-in for com.planit.ephemeris.SolarData (an astronomy library no registry serves): the Moon
// as seen from one place at one instant, worked out by SolarUtils.getSolarData.
package com.planit.ephemeris;

public class SolarData {

    /** The Moon's elongation from the Sun along the ecliptic, 0..360 degrees: 0 new, 180 full. */
    public double phase_angle;
    /** The Moon's apparent radius, in degrees. */
    public double moon_disk_radius;
    /** Height above the horizon, in degrees. */
    public double moon_elevation;
    /** Direction from north through east, in degrees. */
    public double moon_azimuth;
    /** Distance from the Earth's centre, in kilometres. */
    public double moon_distance;
    /** Position angle of the bright limb, measured from north through east, in degrees. */
    public double moon_rotation;
}

// Stand-in for com.planit.ephemeris.SolarUtils (an astronomy library no registry serves). Works
// out the Moon's place with the main periodic terms of the lunar theory (a few arc minutes) and
// the Sun's with its equation of centre, then turns them into what the phase page shows.
package com.planit.ephemeris;

import java.util.Calendar;

public final class SolarUtils {

    /** The Moon's mean apparent radius, in degrees. */
    private static final double MEAN_MOON_RADIUS = 0.2591;
    private static final double MOON_RADIUS_KM = 1737.4;

    private SolarUtils() {
    }

    /** Percentage of the Moon's disk lit for a phase angle of SolarData (0 new, 180 full). */
    public static double getMoonPercentage(double phaseAngle) {
        return (1 - Math.cos(Math.toRadians(phaseAngle))) / 2 * 100;
    }

    /** How much larger (or, negative, smaller) than on average the Moon looks: 0.05 is 5 % larger. */
    public static double getMoonSizePercentage(double moonDiskRadius) {
        return moonDiskRadius / MEAN_MOON_RADIUS - 1;
    }

    /** The Moon seen from place at the instant time. */
    public static SolarData getSolarData(Calendar time, LatLng place) {
        double d = time.getTimeInMillis() / 86400000.0 + 2440587.5 - 2451545.0;
        double t = d / 36525;

        double sunMean = 357.52911 + 35999.05029 * t;
        double sunLon = 280.46646 + 36000.76983 * t + (1.914602 - 0.004817 * t) * sin(sunMean)
                + 0.019993 * sin(2 * sunMean) + 0.000289 * sin(3 * sunMean);

        double lp = 218.3164477 + 481267.88123421 * t;
        double dd = 297.8501921 + 445267.1114034 * t;
        double mp = 134.9633964 + 477198.8675055 * t;
        double f = 93.2720950 + 483202.0175233 * t;
        double moonLon = lp + 6.288774 * sin(mp) + 1.274027 * sin(2 * dd - mp) + 0.658314 * sin(2 * dd)
                + 0.213618 * sin(2 * mp) - 0.185116 * sin(sunMean) - 0.114332 * sin(2 * f)
                + 0.058793 * sin(2 * dd - 2 * mp) + 0.057066 * sin(2 * dd - sunMean - mp)
                + 0.053322 * sin(2 * dd + mp) + 0.045758 * sin(2 * dd - sunMean);
        double moonLat = 5.128122 * sin(f) + 0.280602 * sin(mp + f) + 0.277693 * sin(mp - f)
                + 0.173237 * sin(2 * dd - f);
        double distance = 385000.56 - 20905.355 * cos(mp) - 3699.111 * cos(2 * dd - mp)
                - 2955.968 * cos(2 * dd) - 569.925 * cos(2 * mp);

        double eps = 23.439291 - 0.0130042 * t;
        double[] moon = equatorial(moonLon, moonLat, eps);
        double[] sun = equatorial(sunLon, 0, eps);

        double lst = 280.46061837 + 360.98564736629 * d + place.longitude;
        double hour = lst - moon[0];
        double lat = place.latitude;
        double elevation = asin(sin(lat) * sin(moon[1]) + cos(lat) * cos(moon[1]) * cos(hour));
        double azimuth = normalize(Math.toDegrees(Math.atan2(sin(hour),
                cos(hour) * sin(lat) - Math.tan(Math.toRadians(moon[1])) * cos(lat))) + 180);
        double limb = Math.toDegrees(Math.atan2(cos(sun[1]) * sin(sun[0] - moon[0]),
                sin(sun[1]) * cos(moon[1]) - cos(sun[1]) * sin(moon[1]) * cos(sun[0] - moon[0])));

        SolarData data = new SolarData();
        data.phase_angle = normalize(moonLon - sunLon);
        data.moon_distance = distance;
        data.moon_disk_radius = asin(MOON_RADIUS_KM / distance);
        data.moon_elevation = elevation;
        data.moon_azimuth = azimuth;
        data.moon_rotation = normalize(limb);
        return data;
    }

    /** The Moon's altitude at rising and setting: its parallax less refraction and its radius. */
    private static final double MOON_RISE_ALTITUDE = 0.125;
    private static final long MINUTE = 60000L;

    /**
     * The first moonrise at or after day and the first moonset after that rise, in milliseconds;
     * null when the Moon does not rise and set within two days (polar days and nights).
     */
    public static long[] getMoonRiseAndSet(Calendar day, LatLng place) {
        long start = day.getTimeInMillis();
        long end = start + 2 * 86400000L;
        long rise = nextCrossing(start, end, place, true);
        if (rise < 0) {
            return null;
        }
        long set = nextCrossing(rise, end, place, false);
        return set < 0 ? null : new long[]{rise, set};
    }

    /** The first instant after from at which the phase angle of SolarData reaches phaseAngle. */
    public static Calendar getNextPhaseTime(Calendar from, double phaseAngle) {
        LatLng any = new LatLng(0, 0);
        long step = 6 * 60 * MINUTE;
        long t = from.getTimeInMillis();
        double last = offset(t, phaseAngle, any);
        while (true) {
            double next = offset(t + step, phaseAngle, any);
            if (next < last) {
                break;
            }
            last = next;
            t += step;
        }
        long lo = t;
        long hi = t + step;
        while (hi - lo > MINUTE) {
            long mid = (lo + hi) / 2;
            if (offset(mid, phaseAngle, any) < 180) {
                hi = mid;
            } else {
                lo = mid;
            }
        }
        Calendar result = (Calendar) from.clone();
        result.setTimeInMillis(hi);
        return result;
    }

    /** How far past phaseAngle the Moon is, 0..360: it grows until the angle comes round again. */
    private static double offset(long time, double phaseAngle, LatLng place) {
        return normalize(getSolarData(at(time), place).phase_angle - phaseAngle);
    }

    /** The first instant in from..end at which the Moon rises (or sets), or -1. */
    private static long nextCrossing(long from, long end, LatLng place, boolean rising) {
        long step = 10 * MINUTE;
        boolean above = elevation(from, place) > MOON_RISE_ALTITUDE;
        for (long t = from; t < end; t += step) {
            boolean nextAbove = elevation(t + step, place) > MOON_RISE_ALTITUDE;
            if (nextAbove != above && nextAbove == rising) {
                long lo = t;
                long hi = t + step;
                while (hi - lo > 1000) {
                    long mid = (lo + hi) / 2;
                    if ((elevation(mid, place) > MOON_RISE_ALTITUDE) == rising) {
                        hi = mid;
                    } else {
                        lo = mid;
                    }
                }
                return hi;
            }
            above = nextAbove;
        }
        return -1;
    }

    private static double elevation(long time, LatLng place) {
        return getSolarData(at(time), place).moon_elevation;
    }

    private static Calendar at(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar;
    }

    static double normalize(double degrees) {
        double value = degrees % 360;
        return value < 0 ? value + 360 : value;
    }

    /** Right ascension and declination, in degrees, of an ecliptic longitude and latitude. */
    private static double[] equatorial(double lon, double lat, double eps) {
        double ra = Math.toDegrees(Math.atan2(sin(lon) * cos(eps) - Math.tan(Math.toRadians(lat)) * sin(eps), cos(lon)));
        double dec = asin(sin(lat) * cos(eps) + cos(lat) * sin(eps) * sin(lon));
        return new double[]{normalize(ra), dec};
    }

    private static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    private static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }

    private static double asin(double value) {
        return Math.toDegrees(Math.asin(value));
    }
}

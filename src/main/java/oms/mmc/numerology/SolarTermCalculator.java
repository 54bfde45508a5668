package oms.mmc.numerology;

import java.util.Calendar;

/**
 * The instants of the 24 solar terms: index 0 is 小寒 (sun at 285 degrees), each next index 15
 * degrees further, so 2 is 立春. The sun's apparent longitude follows the low-accuracy solar
 * formulas (about 0.01 degree, a quarter of an hour); dynamical time is taken as universal time.
 */
public class SolarTermCalculator {

    private static final double JD_UNIX_EPOCH = 2440587.5;
    private static final double DAY_MS = 86400000.0;

    /**
     * jieQiIndex runs 0-23 within the calendar year, from 0 near 6 January to 23 (270°, 冬至) near
     * 22 December.
     */
    public static long getSolarTermTimeInMillis(int year, int jieQiIndex) {
        double target = (285 + 15 * jieQiIndex) % 360;
        Calendar start = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        start.clear();
        start.set(year, Calendar.JANUARY, 6);
        // The first guess is 6 January plus the mean spacing of a term, 15.22 days (365.2422 /
        // 24).
        double jd = start.getTimeInMillis() / DAY_MS + JD_UNIX_EPOCH + jieQiIndex * 15.22;
        for (int i = 0; i < 20; i++) {
            double diff = target - sunLongitude(jd);
            // Wraps diff into [-180, 180), so a target of 0° seen from 359° moves forward 1°
            // rather than back 359°.
            diff -= 360 * Math.floor((diff + 180) / 360);
            // Converts degrees to days at the mean rate of 360° per tropical year.
            jd += diff * 365.2422 / 360;
            if (Math.abs(diff) < 1e-7) {
                break;
            }
        }
        return Math.round((jd - JD_UNIX_EPOCH) * DAY_MS);
    }

    public static Calendar getSolarTermCalendar(int year, int jieQiIndex) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(getSolarTermTimeInMillis(year, jieQiIndex));
        return c;
    }

    /** Apparent longitude of the sun in degrees at a Julian day. */
    private static double sunLongitude(double jd) {
        double t = (jd - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double c = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m) + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double lambda = l0 + c - 0.00569 - 0.00478 * Math.sin(omega);
        return lambda - 360 * Math.floor(lambda / 360);
    }
}

/*
 * Measures time since construction on the monotonic elapsedRealtime clock and reports it as a
 * three-decimal string in the chosen unit, which getElapsedSeconds parses back into a Double.
 */
package com.velviria.lamandys.liba_datapick.device;

import android.os.SystemClock;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ElapsedTimer {

    private final TimeUnit unit;
    private long startTime;

    public ElapsedTimer(TimeUnit unit) {
        this.startTime = SystemClock.elapsedRealtime();
        this.unit = unit;
    }

    public String getElapsedTime() {

        long cur = SystemClock.elapsedRealtime();

        long delta = cur - startTime;

        boolean overflow = false;
        try {
            // A negative gap or one longer than a day yields "0" instead of a value.
            if (delta < 0 || delta > TimeUnit.DAYS.toMillis(1)) {
                overflow = true;
            }

            if (overflow) {
                return String.valueOf(0);
            }

            float result = delta;
            // Units other than these four leave the result in milliseconds; for example, 1500 ms
            // gives "1.500" for SECONDS and "0.025" for MINUTES.
            if (unit == TimeUnit.MILLISECONDS) {
                result = delta;
            } else if (unit == TimeUnit.SECONDS) {
                result = delta / 1000f;
            } else if (unit == TimeUnit.MINUTES) {
                result = delta / 1000f / 60f;
            } else if (unit == TimeUnit.HOURS) {
                result = delta / 1000f / 60f / 60f;
            }

            if (result < 0) {
                return String.valueOf(0);
            }

            // Locale.CHINA formats with a period as decimal separator, so Double.valueOf in
            // getElapsedSeconds can parse the string.
            return String.format(Locale.CHINA, "%.3f", result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(0);
    }

    public Double getElapsedSeconds() {
        return Double.valueOf(getElapsedTime());
    }
}

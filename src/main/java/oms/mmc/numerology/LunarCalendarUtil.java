package oms.mmc.numerology;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Solar to lunar conversion and back, from the lunar year table of 1900-2049 (lunar new year
 * 1900 fell on 31 January 1900). A lunar month is 1-12, or leap month + 12 for a leap month.
 */
public class LunarCalendarUtil {

    /**
     * One entry a lunar year: bits 0-3 the leap month (0 none), bit 16 a leap month of 30 days,
     * bits 15..4 whether months 1..12 have 30 days.
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2, // 1900
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977, // 1910
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970, // 1920
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950, // 1930
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557, // 1940
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0, // 1950
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0, // 1960
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6, // 1970
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570, // 1980
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0, // 1990
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5, // 2000
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930, // 2010
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530, // 2020
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45, // 2030
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0  // 2040
    };

    private static final int MIN_YEAR = 1900;
    /**
     * 150 entries, so the table covers lunar years 1900 to 2049.
     */
    private static final int MAX_YEAR = MIN_YEAR + LUNAR_INFO.length - 1;

    /** 31 January 1900, the first day of the table, as a day count. */
    private static final long BASE_DAY = epochDay(1900, 0, 31);

    /** The leap month of a lunar year, 0 when it has none. */
    public static int getLeapMonth(int year) {
        // Years outside 1900-2049 throw ArrayIndexOutOfBoundsException here and in the other
        // getters.
        return LUNAR_INFO[year - MIN_YEAR] & 0xf;
    }

    /** Days of the leap month of a lunar year, 0 when it has none. */
    public static int getLeapMonthDays(int year) {
        if (getLeapMonth(year) == 0) {
            return 0;
        }
        return (LUNAR_INFO[year - MIN_YEAR] & 0x10000) != 0 ? 30 : 29;
    }

    /** Days of the ordinary month (1-12) of a lunar year. */
    public static int getMonthDays(int year, int month) {
        // Month 1 tests bit 15 (0x8000) and month 12 tests bit 4 (0x10). month must be 1-12,
        // otherwise leap or unrelated bits are read.
        return (LUNAR_INFO[year - MIN_YEAR] & (0x10000 >> month)) != 0 ? 30 : 29;
    }

    private static int getYearDays(int year) {
        // Adds twelve ordinary months plus any leap month. For example, six 30-day and six 29-day
        // months make 354 days, or 383 with a 29-day leap month.
        int sum = getLeapMonthDays(year);
        for (int month = 1; month <= 12; month++) {
            sum += getMonthDays(year, month);
        }
        return sum;
    }

    /** The lunar date of a solar moment; the Calendar is kept by the Lunar. */
    public static Lunar solarToLunar(Calendar solar) {
        // Only the calendar date in the Calendar's own zone counts, turned into UTC day numbers,
        // so the hour and daylight saving cannot shift the day.
        long offset = epochDay(solar.get(Calendar.YEAR), solar.get(Calendar.MONTH), solar.get(Calendar.DAY_OF_MONTH))
                - BASE_DAY;
        if (offset < 0) {
            throw new IllegalArgumentException("before the lunar table: " + solar.getTime());
        }
        int year = MIN_YEAR;
        // Steps through whole lunar years; afterwards offset is the 0-based day within the year
        // found.
        while (offset >= getYearDays(year)) {
            offset -= getYearDays(year);
            year++;
            // Dates past the end of the 2049 lunar year fall outside the table.
            if (year > MAX_YEAR) {
                throw new IllegalArgumentException("after the lunar table: " + solar.getTime());
            }
        }
        int leapMonth = getLeapMonth(year);
        int month = 1;
        boolean isLeap = false;
        while (true) {
            // Months run in the order ordinary leapMonth, then its leap month, then the next
            // ordinary month. With leap month 4 that is 1, 2, 3, 4, leap 4, 5 and on to 12.
            int days = isLeap ? getLeapMonthDays(year) : getMonthDays(year, month);
            if (offset < days) {
                break;
            }
            offset -= days;
            // With no leap month, leapMonth is 0 and never equals a month, so isLeap stays false.
            if (!isLeap && month == leapMonth) {
                isLeap = true;
            } else {
                isLeap = false;
                month++;
            }
        }
        Lunar lunar = new Lunar();
        // Day is 1-based: offset 0 is the first day of the month.
        lunar.set(solar, year, isLeap ? month + 12 : month, (int) offset + 1,
                Lunar.getLunarTime(solar.get(Calendar.HOUR_OF_DAY)));
        return lunar;
    }

    /** The lunar date of a solar date (month 1-12), at 0:00. */
    public static Lunar solarToLunar(int year, int month, int day) {
        // clear() zeroes the time fields, so the date is at 0:00 in the default zone; month is
        // shifted to Calendar's 0-based months.
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day);
        return solarToLunar(c);
    }

    /** The solar date (at 0:00) of a lunar date; month is 1-12, or leap month + 12. */
    public static Calendar lunarToSolar(int year, int month, int day) {
        if (year < MIN_YEAR || year > MAX_YEAR) {
            throw new IllegalArgumentException("outside the lunar table: " + year);
        }
        // month and day are not checked against the table, so values past the end of a month or
        // year run on into the following days.
        long offset = 0;
        for (int y = MIN_YEAR; y < year; y++) {
            offset += getYearDays(y);
        }
        boolean isLeap = month > 12;
        int m = isLeap ? month - 12 : month;
        int leapMonth = getLeapMonth(year);
        // Adds each ordinary month before m, and the leap month right after its own ordinary
        // month. For leap month 4 and m = 6: months 1-5 plus leap 4.
        for (int i = 1; i < m; i++) {
            offset += getMonthDays(year, i);
            if (i == leapMonth) {
                offset += getLeapMonthDays(year);
            }
        }
        // A leap month follows the ordinary month of the same number, so that month is counted as
        // well.
        if (isLeap) {
            offset += getMonthDays(year, m);
        }
        offset += day - 1;
        // The day number is read back as a UTC date, and the same year, month and day are set in
        // the default zone. The result is local 0:00 whatever the zone offset.
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.setTimeInMillis((BASE_DAY + offset) * 86400000L);
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(utc.get(Calendar.YEAR), utc.get(Calendar.MONTH), utc.get(Calendar.DAY_OF_MONTH));
        return c;
    }

    /** Calendar days from start's date to end's date (times of day are not counted). */
    public static long daysBetween(Calendar start, Calendar end) {
        return epochDay(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH))
                - epochDay(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
    }

    private static long epochDay(int year, int month, int day) {
        Calendar utc = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(year, month, day);
        // UTC midnight is an exact multiple of a day, so the division is exact even for negative
        // millis before 1970.
        return utc.getTimeInMillis() / 86400000L;
    }
}

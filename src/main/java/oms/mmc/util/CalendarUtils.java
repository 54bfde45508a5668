/*
 * Formats durations, today's date, and Gregorian or lunar dates, taking month and day names from
 * string-array resources and the layout from format strings.
 */
package oms.mmc.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oms.mmc.R;

public class CalendarUtils {
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00";
        }
        // Under one hour the result is mm:ss, e.g. 125 → 2 min 5 s → "02:05"; under 100 hours it
        // is hh:mm:ss, e.g. 3725 → 1 h, 2 min, 5 s → "01:02:05"; anything larger is clamped.
        if (totalSeconds < 60 * 60) {
            // for case: 00:00-59:59
            int minutes = totalSeconds / 60;
            int seconds = totalSeconds % 60;
            return pad2(minutes) + ":" + pad2(seconds);
        } else if (totalSeconds < 100 * 60 * 60) {
            // for case: 1:00:00-99:59:59
            int hours = totalSeconds / (60 * 60);
            int minutes = totalSeconds % (60 * 60) / 60;
            int seconds = totalSeconds - hours * (60 * 60) - minutes * 60;
            return pad2(hours) + ":" + pad2(minutes) + ":" + pad2(seconds);
        }
        // 100 hours and more
        return "99:59:59";
    }

    public static String pad2(int val) {
        // Only 0–9 get a leading zero; negatives and values of 10 or more are printed as they are,
        // e.g. 7 → "07", -3 → "-3".
        return (val < 10 && val >= 0) ? ("0" + Integer.toString(val)) : ("" + val);
    }

    public static String today() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        Date date = new Date(System.currentTimeMillis());
        try {
            return format.format(date);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 返回农历时间
     */
    public static String lunarDateText(Context context, int lunarYear, int lunarMonth, int lunarDay, boolean leap) {
        String[] lunarMonths;
        if (leap) {
            lunarMonths = context.getResources().getStringArray(R.array.oms_mmc_leap_month);
        } else {
            lunarMonths = context.getResources().getStringArray(R.array.oms_mmc_lunar_month);
        }
        // lunarMonth and lunarDay are 1-based indexes, and a value outside the array throws
        // ArrayIndexOutOfBoundsException; leap selects the leap-month names.
        String month = lunarMonths[lunarMonth - 1];

        // 日
        String day;
        String[] lunarDays = context.getResources().getStringArray(R.array.oms_mmc_lunar_day);
        day = lunarDays[lunarDay - 1];

        return context.getString(R.string.oms_mmc_date_lunar_format, lunarYear, month, day);
    }

    public static String calendarDateText(Context context, int year, int month, int day) {
        int stringId = R.string.oms_mmc_date_calendar_format;
        // A month outside 1–12 gives an empty month text instead of throwing; the day is written
        // as a plain number.
        String monthText = (month >= 1 && month <= 12) ? context.getResources().getStringArray(R.array.oms_mmc_calendar_month)[month - 1] : "";
        String dayText = String.valueOf(day);
        return context.getString(stringId, year, monthText, dayText);
    }
}

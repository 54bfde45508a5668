/*
 * Checks the lunar calendar conversion used for birth dates. A Gregorian instant is turned into a
 * Lunar with its year, month and day, its ganzhi names and its animal, and is then converted back.
 * A second test covers a leap month, coded as month 14, and the exception thrown for a date before
 * the conversion table starts.
 */
package oms.mmc.numerology;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.velviria.name.core.bean.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LunarTest {

    /**
     * Calendar months are 0-based, so month - 1 lets callers pass ordinary months; solar(2024, 2,
     * 10, 8) is 10 February 08:00 in the default time zone. clear() first drops the current time's
     * seconds and milliseconds, so the instant is exact.
     */
    private static Calendar solar(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, day, hour, 0);
        return c;
    }

    /** A birth on 2024-02-10 08:00 is the first day of the lunar year 甲辰, and converts back. */
    @Test
    public void birthDateToLunarAndBack() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo.BirthDay birthDay = new UserInfo.BirthDay();
        birthDay.dateType = 1;
        birthDay.dateTime = solar(2024, 2, 10, 8).getTimeInMillis();

        assertEquals("甲辰年正月初一", birthDay.getDateString(context));
        Lunar lunar = birthDay.getLunar();
        assertEquals(2024, lunar.getLunarYear());
        assertEquals(1, lunar.getLunarMonth());
        assertEquals(1, lunar.getLunarDay());
        assertEquals("甲辰", Lunar.getLunarYearGanzhi(context, lunar));
        assertEquals("丙寅", Lunar.getLunarMonthGanzhi(context, lunar));
        // On this date the day's ganzhi is expected to equal the year's, 甲辰.
        assertEquals("甲辰", Lunar.getLunarDayGanzhi(context, lunar));
        assertEquals("龙", Lunar.getAnimal(context, birthDay.getShengXiaoIndex()));

        // lunarToSolar takes the lunar fields back and must give 10 February again.
        // Calendar.FEBRUARY is 1 because Calendar months start at 0.
        Calendar back = LunarCalendarUtil.lunarToSolar(lunar.getLunarYear(), lunar.getLunarMonth(), lunar.getLunarDay());
        assertEquals(2024, back.get(Calendar.YEAR));
        assertEquals(Calendar.FEBRUARY, back.get(Calendar.MONTH));
        assertEquals(10, back.get(Calendar.DAY_OF_MONTH));
    }

    /** 2023 has a leap second month (stored as month 14); a date before the table's start is refused. */
    @Test
    public void leapMonthAndTableStart() {
        Context context = RuntimeEnvironment.getApplication();
        // solarToLunar takes a 1-based month, so 2023, 3, 22 is 22 March 2023, which must fall in
        // the leap second month.
        Lunar leap = LunarCalendarUtil.solarToLunar(2023, 3, 22);
        assertTrue(leap.isLeapYear());
        assertEquals("闰二月", Lunar.getLunarMonthString(context, leap));
        // Day 1 of month 14, the leap second month, converts back to the 22nd, the date
        // solarToLunar started from above.
        assertEquals(22, LunarCalendarUtil.lunarToSolar(2023, 14, 1).get(Calendar.DAY_OF_MONTH));
        // fail runs only if the call returns, and the empty catch accepts the expected
        // IllegalArgumentException.
        try {
            LunarCalendarUtil.solarToLunar(1900, 1, 30);
            fail("a date before the lunar table must be refused");
        } catch (IllegalArgumentException expected) {
        }
    }
}

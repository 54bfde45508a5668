/*
 * Converts a Gregorian date and time into a Chinese lunar date with sexagenary indices (0 to 59)
 * for year, month, day and hour, and renders those indices as text from Android string-array
 * resources. A `Lunar` is built elsewhere and filled through `set`, which copies the solar fields
 * and then runs `setupCyclicalData`. That method uses solar-term times from `SolarTermCalculator`
 * to decide the year and month boundaries. The static helpers split any 0-59 index into a stem
 * index (mod 10) and a branch index (mod 12), then look those up in the resource arrays.
 */
package oms.mmc.numerology;

import android.content.Context;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Locale;

import oms.mmc.R;

public class Lunar implements Serializable {
    /**
     * 公历对象
     */
    private Calendar solar;

    /**
     * 公历时间数据
     */
    private int solarYear;
    /**
     * Solar month is the 0-based `Calendar.MONTH` value, so January is 0 and February is 1.
     */
    private int solarMonth;
    private int solarDay;
    private int solarHour;
    private int solarMinute;

    /**
     * 农历的时间
     */
    private int lunarDay;
    /**
     * Values 1-12 are regular months and 13-24 are leap months (leap month n is stored as n + 12).
     */
    private int lunarMonth;
    private int lunarYear;
    /**
     * Lunar hour index from 0 to 12, as produced by `getLunarTime`, where 12 marks the late Zi
     * hour after 23:00.
     */
    private int lunarTime;
    /**
     * 农历的闰月
     */
    private boolean isLeapYear;

    /***
     * 是否立春后
     */
    private boolean isOverSpring;

    /**
     * 干支的年月日时
     */
    private int cyclicalYear = 0;
    /**
     * All four cyclical fields hold a 0-59 position in the sixty-term cycle, split into stem and
     * branch by `getTianGanIndex` and `getDiZhiIndex`.
     */
    private int cyclicalMonth = 0;
    private int cyclicalDay = 0;
    private int cyclicalTime = 0;

    /**
     * 返回节气的天
     *
     * @param year       年
     * @param jieQiIndex 节气索引
     * @return 公历的天数
     */
    public static int getSolarTermDay(int year, int jieQiIndex) {
        long job = getSolarTermTimeInMillis(year, jieQiIndex);
        Calendar calendar = Calendar.getInstance();
        // Clearing first leaves no stale fields before the instant is set; the returned day of
        // month follows the default time zone.
        calendar.clear();
        calendar.setTimeInMillis(job);
        return calendar.get(Calendar.DATE);
    }

    /**
     * 获取节气时间
     */
    public static long getSolarTermTimeInMillis(int year, int jieQiIndex) {
        return SolarTermCalculator.getSolarTermTimeInMillis(year, jieQiIndex);
    }

    public static Calendar getSolarTermCalendar(int year, int jieQiIndex) {
        return SolarTermCalculator.getSolarTermCalendar(year, jieQiIndex);
    }

    /**
     * 获取当前的农历
     */
    public static Lunar getInstance() {
        Calendar calendar = Calendar.getInstance();
        return LunarCalendarUtil.solarToLunar(calendar);
    }

    /**
     * 根据传递的Index，获得天干地支的字符串。 取值范围为：[0--59]
     *
     * @param index 在60位干支中的第Nth位
     */
    public static String getCyclicalString(Context cxt, int index) {
        String[] gan = cxt.getResources().getStringArray(R.array.oms_mmc_tian_gan);
        String[] zhi = cxt.getResources().getStringArray(R.array.oms_mmc_di_zhi);
        // Because 60 is a multiple of both 10 and 12, any non-negative index gives the same text
        // as that index mod 60. For example, 160 gives stem 0 and branch 4, the same as 40.
        return gan[getTianGanIndex(index)] + zhi[getDiZhiIndex(index)];
    }

    /**
     * 获取天干文字
     *
     * @param cxt
     * @param index
     * @return
     */
    public static String getTianGanString(Context cxt, int index) {
        String[] gan = cxt.getResources().getStringArray(R.array.oms_mmc_tian_gan);
        return gan[getTianGanIndex(index)];
    }

    /**
     * 获取地支文字
     *
     * @param cxt
     * @param index
     * @return
     */
    public static String getDiZhiString(Context cxt, int index) {
        String[] zhi = cxt.getResources().getStringArray(R.array.oms_mmc_di_zhi);
        return zhi[getDiZhiIndex(index)];
    }

    /**
     * 根据日的干支算出但是，新的方法，在{@link #getCyclicalTime(Lunar, int)}
     *
     * @param cxt
     * @param lunar 农历
     * @param index
     * @return
     */
    @Deprecated
    public static int getCyclicalTime(Context cxt, Lunar lunar, int index) {

        if (index == 12) {
            index = 0;
        }

        // Only the day stem matters here, so (day mod 10) mod 5 maps stems 0 and 5 to 0, 1 and 6
        // to 1, and so on. Doubling that and adding the hour branch gives a stem number with the
        // same parity as the branch, which `getSixtyYearCyclica` needs.
        int dayResult = lunar.cyclicalDay % 10;
        dayResult = dayResult % 5;
        dayResult = dayResult * 2 + index;

        index = getSixtyYearCyclica(dayResult, index);

        return index;
    }


    /**
     * 根据日的干支算出
     *
     * @param lunar 农历
     * @param index
     * @return
     */
    public static int getCyclicalTime(Lunar lunar, int index) {

        if (index == 12) {
            index = 0;
        }

        // Same steps as the deprecated overload. Example: cyclicalDay 1, hour 3 gives 1 % 5 * 2 +
        // 3 = 5, and `getSixtyYearCyclica(5, 3)` returns 15 (15 % 10 = 5, 15 % 12 = 3).
        int dayResult = lunar.cyclicalDay % 10;
        dayResult = dayResult % 5;
        dayResult = dayResult * 2 + index;

        index = getSixtyYearCyclica(dayResult, index);

        return index;
    }


    /**
     * 从农历获得月份的字符串
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarMonthString(Context context, Lunar lunar) {
        return getLunarMonthString(context, lunar.lunarMonth);
    }

    /**
     * 获得农历月份的字符串
     *
     * @param context
     * @param monthIndex 。   取值范围为：[1--24]
     * @return 某个农历的月份。如果Index小于1和大于24，此方法将会返回null。
     */
    public static String getLunarMonthString(Context context, int monthIndex) {
        String[] arr;
        // Values 13-24 read from the leap-month array after subtracting 12. For example, 14
        // becomes leap index 1 after the decrement below.
        if (monthIndex > 12) {
            arr = context.getResources().getStringArray(R.array.oms_mmc_leap_month);
            monthIndex -= 12;
        } else {
            arr = context.getResources().getStringArray(R.array.oms_mmc_lunar_month);
        }

        // Shift from 1-based month to 0-based array index; 0, negative values and values past the
        // array give null instead of an exception.
        monthIndex--;
        if (monthIndex < 0 || monthIndex >= arr.length) {
            return null;
        }
        return arr[monthIndex];
    }

    /**
     * 从农历获得年的字符串
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarYearString(Context context, Lunar lunar) {
        return getLunarYearString(context, lunar.lunarYear);
    }

    /**
     * 从农历获得天的字符串
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarDayString(Context context, Lunar lunar) {
        return getLunarDayString(context, lunar.lunarDay);
    }

    /**
     * 获得某个农历年的字符串
     */
    public static String getLunarYearString(Context context, int year) {
        // Offsets year 1900 to cycle position 36. For example, 2024 gives 160, which
        // `getCyclicalString` reduces to stem 0 and branch 4. The index is non-negative only for
        // years from 1864 on.
        return getCyclicalString(context, year - 1900 + 36);
    }

    /**
     * 获得农历月的某天的字符串
     */
    public static String getLunarDayString(Context context, int day) {
        // Day is 1-based, so day 1 reads element 0.
        return context.getResources().getStringArray(R.array.oms_mmc_lunar_day)[day - 1];
    }

    public static String getLunarDateString(Context context, Lunar lunar) {
        // 组合日期
        StringBuilder sb = new StringBuilder();
        // The year part is built from the stored lunar year, not from `cyclicalYear`, so it does
        // not follow the Spring Beginning boundary.
        sb.append(getLunarYearString(context, lunar.lunarYear)).append(context.getString(R.string.oms_mmc_year));
        sb.append(getLunarMonthString(context, lunar));
        sb.append(getLunarDayString(context, lunar));

        return sb.toString();
    }

    /**
     * 获取某个农历年的干支
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarYearGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalYear);
    }

    /**
     * 获取某个农历月的干支
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarMonthGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalMonth);
    }

    /**
     * 获取某个农历日的干支
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarDayGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalDay);
    }

    /**
     * 获取某个农历时间的干支
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getLunarTimeGanzhi(Context context, Lunar lunar) {
        return getCyclicalString(context, lunar.cyclicalTime);
    }

    /**
     * 根据cyclicalIndex 获取地支index，即：子丑寅卯的Index
     *
     * @param cyclicalIndex 在60位干支中的第Nth位
     * @return 子丑寅卯的Index
     */
    public static int getDiZhiIndex(int cyclicalIndex) {
        return cyclicalIndex % 12;
    }

    /**
     * 根据cyclicalIndex 获取天干的index，即：甲乙丙丁（10个）的Index
     *
     * @param cyclicalIndex 在60位干支中的第Nth位
     * @return 甲乙丙丁的Index
     */
    public static int getTianGanIndex(int cyclicalIndex) {
        return cyclicalIndex % 10;
    }

    /**
     * 获得时间，如:['子时','丑时','寅时','卯时','辰时','巳时','午时','未时','申时','酉时','戌时','亥时']
     *
     * @param index
     * @return
     */
    @Deprecated
    public static String getLunarTimeString(Context context, int index) {
        if (index == 12) {
            index = 0;
        }
        return context.getResources().getStringArray(R.array.oms_mmc_time)[index];
    }

    /**
     * 获得时间，如:['子时','丑时','寅时','卯时','辰时','巳时','午时','未时','申时','酉时','戌时','亥时']
     *
     * @param index  0-23
     * @param zaowan 是否显示早晚子时
     */
    public static String getLunarTimeStringZaowan(Context context, int index, boolean zaowan) {
        // Maps hours 0-23 onto twelve two-hour slots: 23 and 0 give 0, 1 and 2 give 1, and 3 and 4
        // give 2. With `zaowan` set, hour 0 uses index 13 and hour 23 uses index 12, so the array
        // needs at least 14 entries.
        int timeIndex = (index + 1) / 2 % 12;
        if (zaowan && index == 0) {
            timeIndex = 13;
        } else if (zaowan && index == 23) {
            timeIndex = 12;
        }
        return context.getResources().getStringArray(R.array.oms_mmc_time)[timeIndex];
    }

    /**
     * 获得生肖，如:["鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" ]
     *
     * @param index
     * @return
     */
    public static String getAnimal(Context context, int index) {
        return context.getResources().getStringArray(R.array.oms_mmc_animals)[index];
    }

    /**
     * 获得纳音五行
     *
     * @param index
     * @return
     */
    public static String getNaYingWuXing(Context context, int index) {
        return context.getResources().getStringArray(R.array.oms_mmc_nayin_wuxing)[index];
    }

    /**
     * 从六十年干支中获取纳音五行
     *
     * @param cyclical
     * @return
     */
    public static String getNaYingWuXingFromCyclica(Context context, int cyclical) {
        // Adjacent cycle positions share one element, so 0-59 folds to 0-29. For example, 37
        // becomes (37 - 1) / 2 = 18.
        int index = cyclical % 60 % 60;
        index = (index - index % 2) / 2;
        return getNaYingWuXing(context, index);
    }

    /**
     * 从六十年干支中获取日干的五行
     *
     * @param disanzhi 1,2,3,
     * @return
     */
    public static String getRiganWuxing(Context context, int disanzhi) {
        return context.getResources().getStringArray(R.array.oms_mmc_rigan_wuxing)[disanzhi];
    }

    /**
     * 从六十年干支中获取日支的五行
     *
     * @param disanzhi 1,2,3,
     * @return
     */
    public static String getRiZhiWuxing(Context context, int disanzhi) {
        return context.getResources().getStringArray(R.array.oms_mmc_rizhi_wuxing)[disanzhi];
    }

    /**
     * 通过Lunar获得天干五行
     *
     * @param context
     * @param lunar
     * @return
     */
    public static String getRiganWuxingFromLunar(Context context, Lunar lunar) {
        return getRiganWuxing(context, getTianGanIndex(lunar.getCyclicalDay()));
    }

    /**
     * 获得当前农历的年
     *
     * @param year
     * @return 0-59 的值，查看Cyclical可以获得出年的天干地支
     */
    public static int getCyclicalYear(int year) {
        // Same offset as `getLunarYearString`, reduced mod 60. For example, 2024 gives 160 % 60 =
        // 40. For a negative remainder the sign is dropped, so 1800 gives |-4| = 4.
        year = (year - 1900 + 36) % 60;
        return Math.abs(year);
    }

    /**
     * 获得节气字符串
     *
     * @param cxt
     * @param index 节气索引
     * @return
     */
    public static String getJieQiString(Context cxt, int index) {
        return cxt.getResources().getStringArray(R.array.oms_mmc_jieqi)[index];
    }


    /**
     * 根据日和时的序号获得干支序列。
     *
     * @param date  0 - 59 之间的数据。这里计算出来的其实不是干支，因为干支的排列顺序有5组相同的干支 例如：甲子，乙酉，丙午，丁卯，戊子 ...
     *              除去相同的干支后后面就是从 0 - 59
     * @param month 0 - 59 之间的数据。这里计算出来的其实不是干支，因为干支的排列顺序有5组相同的干支 例如：甲子，乙酉，丙午，丁卯，戊子 ...
     *              除去相同的干支后后面就是从 0 - 59
     */
    public static int getSixtyYearCyclica(int date, int month) {
        //这里计算出来的其实不是干支，因为干支的排列顺序有5组相同的干支 例如：甲子，乙酉，丙午，丁卯，戊子 ...
        //除去相同的干支后后面就是从 0 - 59.
        int dayZhi = date + Math.abs(date) * 10;
        // Adding ten times the absolute value makes the remainder non-negative even for negative
        // input. For example, -3 gives 27 % 10 = 7; positive input gives date * 11 % 10 = date %
        // 10.
        dayZhi = dayZhi % 10;
        int monthZhi = month + Math.abs(month) * 12;
        monthZhi = monthZhi % 12;

        // Finds the 0-59 index whose stem is dayZhi and whose branch is monthZhi; both must share
        // parity. For example, dayZhi 5 and monthZhi 3 give (2 / 2 + 6) % 6 = 1, so the result is
        // 1 * 10 + 5 = 15. Sample values (0, 0) give 0.
        int result = dayZhi - monthZhi;
        result = result / 2 + 6;
        result = result % 6;
        result = result * 10 + dayZhi;
        return result;
    }

    /**
     * 根据年份获得生肖索引
     */
    public static int getAnimalIndex(int index) {
        // For example, 2024 gives 2020 % 12 = 4; years below 4 give a negative remainder.
        index = (index - 4) % 12;
        return index;
    }

    /**
     * 根据时间计算出农历的时
     *
     * @param h ，小时在[0-23]范围
     * @return 计算得到的农历时间
     */
    public static int getLunarTime(int h) {
        // 23:00 maps to 12 so callers can tell the late Zi hour apart from 0:00, which maps to 0;
        // other hours give 1 and 2 → 1, up to 22 → 11.
        if (h == 23) {
            return 12;
        }
        return (h + 1) / 2;
    }

    ///////////////////////////////后台计算的数据////////////////////////////////

    Lunar() {
    }

    public void set(Calendar solar, int lunarYear, int lunarMonth, int lunarDay, int time) {
        set(solar, lunarYear, lunarMonth, lunarDay, time, true);
    }

    public void set(Calendar solar, int lunarYear, int lunarMonth, int lunarDay, int time, boolean isShowZi) {
        this.solar = solar;

        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.lunarDay = lunarDay;
        this.lunarTime = time;

        // A month value above 12 is the leap-month encoding used by `getLunarMonthString`.
        this.isLeapYear = this.lunarMonth > 12;

        this.solarYear = this.solar.get(Calendar.YEAR);
        this.solarMonth = this.solar.get(Calendar.MONTH);
        this.solarDay = this.solar.get(Calendar.DATE);
        this.solarHour = this.solar.get(Calendar.HOUR_OF_DAY);
        this.solarMinute = this.solar.get(Calendar.MINUTE);

        // Must run last because it reads the solar fields and `lunarTime` assigned above.
        setupCyclicalData(isShowZi);
    }

    private void setupCyclicalData(boolean isShowZi) {
        /*
         * 判断立春时间点
         */
        Calendar r = Lunar.getSolarTermCalendar(solarYear, 2);
        r.set(Calendar.SECOND, 0);
        r.set(Calendar.MILLISECOND, 0);
        int day = r.get(Calendar.DATE); // 得到天的数值
        int hour = r.get(Calendar.HOUR_OF_DAY);

        // 是否在立春之后
        if (solarMonth < 1) {
            isOverSpring = false;
        } else if (solarMonth == 1 && solarDay < day) {
            isOverSpring = false;
        } else if (solarMonth == 1 && solarDay == day && solarHour < hour) {
            isOverSpring = false;
        } else {
            isOverSpring = true;
        }
        int yearCyclical = 0;
        if (isOverSpring) {
            // For example, 2024-01-15 is before the term, so the result is (2024 - 1900 + 36 - 1)
            // % 60 = 39; after the term it would be 40.
            yearCyclical = (solarYear - 1900 + 36) % 60;
        } else {
            yearCyclical = (solarYear - 1900 + 36 - 1) % 60;
        }

        /*
        * ●计算月建：已过本月的节气时序号加一
        */
        Calendar calendarSolar2 = Lunar.getSolarTermCalendar(solarYear, (solarMonth * 2));
        calendarSolar2.set(Calendar.SECOND, 0);
        calendarSolar2.set(Calendar.MILLISECOND, 0);
        int day2 = calendarSolar2.get(Calendar.DATE); // 得到天的数值
        int hour2 = calendarSolar2.get(Calendar.HOUR_OF_DAY);
        int monthCyclical = 0;
        if (solarDay < day2) {
            // For example, March 2024 (month 2) before its term gives (124 * 12 + 2 + 12) % 60 =
            // 2, and on or after the term gives 3.
            monthCyclical = (((solarYear - 1900) * 12) + solarMonth + 12) % 60;
        } else if (solarDay == day2 && solarHour < hour2) {
            monthCyclical = (((solarYear - 1900) * 12) + solarMonth + 12) % 60;
        } else {
            monthCyclical = (((solarYear - 1900) * 12) + solarMonth + 13) % 60;
        }

        // 计算日建
        Calendar calendar01 = Calendar.getInstance();
        calendar01.set(1900, 0, 1, 0, 0, 0);
        Calendar solar = Calendar.getInstance();
        // With `isShowZi`, the late Zi hour (`lunarTime` 12) counts toward the next day. The
        // lenient `Calendar.set` rolls a day past month end into the next month.
        int tempDay = (lunarTime == 12 && isShowZi) ? 1 : 0;
        solar.set(solarYear, solarMonth, solarDay + tempDay);
        // Day 1900-01-01 is cycle position 10, and each later day advances by one.
        int cyclicalDay = (int) (LunarCalendarUtil.daysBetween(calendar01, solar) + 10) % 60;

        this.cyclicalYear = yearCyclical;
        this.cyclicalMonth = monthCyclical;
        this.cyclicalDay = cyclicalDay;

        /**
         * 计算时建
         */
        this.cyclicalTime = getCyclicalTime(this, lunarTime);
    }

    /**
     * 是否位于立春后
     *
     * @return true就是在立春后。
     */
    public boolean isOverSpring() {
        return isOverSpring;
    }

    /**
     * 公历的年
     */
    public int getSolarYear() {
        return solarYear;
    }

    /**
     * 公历的月
     */
    public int getSolarMonth() {
        return solarMonth;
    }

    /**
     * 公历月的天数
     */
    public int getSolarDay() {
        return solarDay;
    }

    /**
     * 小时数
     */
    public int getSolarHour() {
        return solarHour;
    }

    /**
     * 获得分钟数
     *
     * @return
     */
    public int getSolarMinute() {
        return solarMinute;
    }

    /**
     * 农历月的天数
     */
    public int getLunarDay() {
        return lunarDay;
    }

    /**
     * 农历的月数
     */
    public int getLunarMonth() {
        return lunarMonth;
    }

    public int getLunarYear() {
        return lunarYear;
    }

    public int getLunarTime() {
        return lunarTime;
    }

    public boolean isLeapYear() {
        return isLeapYear;
    }

    /**
     * 获得所属的生肖，以立春为界
     *
     * @return 生肖索引
     */
    public int getAnimal() {
        // Uses the previous Gregorian year before Spring Beginning, matching how the cyclical year
        // is chosen.
        return isOverSpring ? Lunar.getAnimalIndex(solarYear) : Lunar.getAnimalIndex(solarYear - 1);
    }

    /**
     * 获得纳音五行
     *
     * @return
     */
    public int getNaYinWuXing() {
        int yearIndex = getCyclicalYear();
        yearIndex = yearIndex % 60;
        // Same folding as `getNaYingWuXingFromCyclica`, but returns the 0-29 index instead of the
        // text.
        yearIndex = (yearIndex - (yearIndex % 2)) / 2;
        return yearIndex;
    }

    /**
     * 获得所属的干支@_@ 年
     */
    public int getCyclicalYear() {
        return cyclicalYear;
    }

    /**
     * 获得所属的干支@_@ 月
     */
    public int getCyclicalMonth() {
        return cyclicalMonth;
    }

    /**
     * 获得所属的干支@_@ 日
     */
    public int getCyclicalDay() {
        return cyclicalDay;
    }

    /**
     * 获得所属的干支@_@ 时
     */
    public int getCyclicalTime() {
        return cyclicalTime;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();

        // Month is stored 0-based, so one is added for display.
        buffer.append(String.format(Locale.getDefault(), "公历:%d年%d月%d日\n", solarYear, solarMonth + 1, solarDay));
        buffer.append(String.format(Locale.getDefault(), "农历:%d年%d月%d日", lunarYear, lunarMonth, lunarDay));

        return buffer.toString();
    }

}

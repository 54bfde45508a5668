/*
 * Drives LunarDatePopup the way a user would: it opens the popup over a fresh activity, turns the
 * wheels, optionally switches to lunar, and presses confirm. The listener given in openPopup
 * copies type, year, month, day and hour into got and the date text into gotText, which the
 * assertions then read. Type is 0 for a solar pick and 1 for a lunar one, and in both lunar cases
 * the date handed back is the solar one. The @Before step has to run before any popup is opened.
 */
package oms.mmc.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import oms.mmc.R;

@RunWith(RobolectricTestRunner.class)
public class LunarDatePopupTest {

    /**
     * Indices 0 to 4 hold type, year, month, day and hour; index 5 is never written.
     */
    private final int[] got = new int[6];
    private String gotText;

    @Before
    public void startTracking() {
        // As the app's start does (NameApplication.onCreate): the click tracker needs its context.
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
    }

    private LunarDatePopup openPopup() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LunarDatePopup popup = new LunarDatePopup(activity, (view, type, year, month, day, time, dateStr) -> {
            got[0] = type;
            got[1] = year;
            got[2] = month;
            got[3] = day;
            got[4] = time;
            gotText = dateStr;
        });
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popup;
    }

    /** Turns the wheels to 2020-05-17, 8 o'clock, as a user would. */
    private void pick(LunarDateTimeView view) {
        // Wheel items are offsets. The year wheel starts at DatePickerView.minYear, and month and
        // day are zero-based, so items 4 and 16 mean May and the 17th. The hour item is the hour
        // itself.
        view.getYearWheelView().setCurrentItem(2020 - DatePickerView.minYear);
        view.getMonthWheelView().setCurrentItem(4);
        view.getDayWheelView().setCurrentItem(16);
        view.getHourWheelView().setCurrentItem(8);
    }

    @Test
    public void solarDateReachesTheListenerAndClosesThePopup() {
        LunarDatePopup popup = openPopup();
        LunarDateTimeView view = (LunarDateTimeView) popup.getContentView();
        pick(view);
        view.findViewById(R.id.lunar_date_confirm_btn).performClick();

        // Confirming closes the popup as well as calling the listener.
        assertEquals(false, popup.isShowing());
        // Type 0 marks a solar pick, and the month comes back one-based: 5 for wheel item 4.
        assertEquals("0 2020 5 17 8", got[0] + " " + got[1] + " " + got[2] + " " + got[3] + " " + got[4]);
        assertEquals("公历 2020年5月17日8时", gotText);
    }

    @Test
    public void lunarSwitchShowsTheLunarDateAndHandsBackTheSolarOne() {
        LunarDatePopup popup = openPopup();
        LunarDateTimeView view = (LunarDateTimeView) popup.getContentView();
        pick(view);
        // Switching to lunar converts the picked solar date onto the lunar wheels.
        view.findViewById(R.id.lunar_date_lunar_radiobtn).performClick();

        // 2020-05-17 is the 25th of the fourth lunar month; the wheels now show it.
        assertEquals(2020, view.getYear());
        // The getters now report lunar values, the fourth month and the 25th day, while the year
        // stays 2020.
        assertEquals(4, view.getMonthOfYear());
        assertEquals(25, view.getDayOfMonth());

        view.findViewById(R.id.lunar_date_confirm_btn).performClick();
        // Type becomes 1, yet year, month and day are still the solar 2020-05-17. Only the text
        // shows the lunar date, with 8 o'clock given as its two-hour branch 辰.
        assertEquals("1 2020 5 17 8", got[0] + " " + got[1] + " " + got[2] + " " + got[3] + " " + got[4]);
        assertEquals("农历 2020年四月廿五辰时", gotText);
    }

    @Test
    public void lunarDayAfterTheLeapMonthIsCountedPastIt() {
        LunarDatePopup popup = openPopup();
        LunarDateTimeView view = (LunarDateTimeView) popup.getContentView();
        view.findViewById(R.id.lunar_date_lunar_radiobtn).performClick();
        // 2020 has a leap fourth month: wheel item 4 is the leap month, item 5 the fifth month.
        view.getYearWheelView().setCurrentItem(2020 - DatePickerView.minYear);
        // On the 2020 lunar month wheel, item 4 is the leap month, so every month item after the
        // fourth is shifted by one.
        view.getMonthWheelView().setCurrentItem(4);
        view.getDayWheelView().setCurrentItem(0);
        view.getHourWheelView().setCurrentItem(0);
        view.findViewById(R.id.lunar_date_confirm_btn).performClick();

        // The leap fourth month starts on 2020-05-23.
        assertEquals("1 2020 5 23", got[0] + " " + got[1] + " " + got[2] + " " + got[3]);
        // Hour item 0 appears in the text as 子时, and the leap month is marked 闰.
        assertEquals("农历 2020年闰四月初一子时", gotText);
    }
}

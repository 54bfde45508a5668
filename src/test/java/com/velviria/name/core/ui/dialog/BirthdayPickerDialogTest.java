/*
 * Drives BirthdayPickerDialog through its wheels the way a user would, and checks what its
 * callback receives: the type (0 solar, 1 lunar), the Calendar and the title text. pick sets the
 * year, month, day and hour wheels for one fixed moment, presses OK and expects the dialog to
 * close. The got fields keep the last callback's arguments for the asserts. setUp initialises
 * DebugConfig before any dialog is built.
 */
package com.velviria.name.core.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import com.velviria.lamandys.liba_datapick.core.DebugConfig;
import com.velviria.name.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import oms.mmc.widget.DatePickerView;
import oms.mmc.widget.LunarDatePicker;

@RunWith(RobolectricTestRunner.class)
public class BirthdayPickerDialogTest {

    private Activity activity;
    /**
     * Stays -1 until the callback runs, so a test that never reaches the callback fails on its
     * type check.
     */
    private int gotType = -1;
    private Calendar gotCalendar;
    private String gotTitle;

    @Before
    public void setUp() {
        DebugConfig.getInstance().init(RuntimeEnvironment.getApplication(), "R01");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the dialog as the name input screens do, on today's date, then picks 2020-05-17 8 o'clock. */
    private BirthdayPickerDialog pick(int type) {
        // The listener only copies its arguments into the fields; the picker argument is unused.
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(activity, (picker, t, calendar, title) -> {
            gotType = t;
            gotCalendar = calendar;
            gotTitle = title;
        }, type, Calendar.getInstance());
        dialog.show();
        LunarDatePicker picker = (LunarDatePicker) dialog.findViewById(R.id.lundar_date_picker);
        DatePickerView wheels = picker.getDatePickerView();
        // The year wheel counts from DatePickerView.minYear, so item 2020 - minYear selects 2020.
        wheels.getYearWheelView().setCurrentItem(2020 - DatePickerView.minYear);
        // 2020 has a leap fourth month: in the lunar list item 3 is the fourth month, item 4 the leap one
        wheels.getMonthWheelView().setCurrentItem(type == 0 ? 4 : 3);
        // Day items start at day 1 in item 0: item 16 is the 17th in the solar list, and item 24
        // is day 25 (廿五) in the lunar list.
        wheels.getDayWheelView().setCurrentItem(type == 0 ? 16 : 24);
        // hour wheel: item 0 is 23 o'clock, item 1 "unknown", item 2 + h is h o'clock
        dialog.wheelHour.setCurrentItem(2 + 8);
        dialog.findViewById(R.id.btn_birthday_ok).performClick();
        // The OK press must dismiss the dialog.
        assertFalse(dialog.isShowing());
        return dialog;
    }

    private void assertCalendar(int y, int m, int d, int h) {
        // Compares one formatted string, so a failure shows the whole date. Calendar months are
        // 0-based, hence the +1.
        assertEquals(y + "-" + m + "-" + d + " " + h, gotCalendar.get(Calendar.YEAR) + "-" + (gotCalendar.get(Calendar.MONTH) + 1)
                + "-" + gotCalendar.get(Calendar.DAY_OF_MONTH) + " " + gotCalendar.get(Calendar.HOUR_OF_DAY));
    }

    @Test
    public void solarDateBecomesCalendarAndTitle() {
        pick(0);
        assertEquals(0, gotType);
        assertCalendar(2020, 5, 17, 8);
        // The solar title has the form year年month月day日 hour时.
        assertEquals("2020年5月17日 8时", gotTitle);
    }

    @Test
    public void lunarDateIsTurnedBackIntoTheSolarCalendar() {
        // The fourth lunar month of 2020, day 25, is 2020-05-17.
        pick(1);
        assertEquals(1, gotType);
        assertCalendar(2020, 5, 17, 8);
        // The lunar title names the year by its stem and branch (庚子) and the hour by its two-hour
        // period, 辰时 for 8 o'clock.
        assertEquals("庚子四月廿五辰时", gotTitle);
    }

    @Test
    public void turningTheTypeWheelToLunarKeepsThePickedDay() {
        // Here the listener ignores the title; only the type and the date are checked.
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(activity, (picker, t, calendar, title) -> {
            gotType = t;
            gotCalendar = calendar;
        }, 0, Calendar.getInstance());
        dialog.show();
        DatePickerView wheels = ((LunarDatePicker) dialog.findViewById(R.id.lundar_date_picker)).getDatePickerView();
        wheels.getYearWheelView().setCurrentItem(2020 - DatePickerView.minYear);
        wheels.getMonthWheelView().setCurrentItem(4);
        wheels.getDayWheelView().setCurrentItem(16);
        // the user scrolls the type wheel from solar to lunar on 2020-05-17
        wheels.getTypeView().setCurrentItem(1);
        dialog.wheelHour.setCurrentItem(2 + 8);
        dialog.findViewById(R.id.btn_birthday_ok).performClick();
        assertEquals(1, gotType);
        assertCalendar(2020, 5, 17, 8);
    }
}

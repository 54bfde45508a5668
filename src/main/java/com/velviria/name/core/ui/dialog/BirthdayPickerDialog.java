/*
 * Lets the user pick a date, kept as given or as a lunar date, plus an entry on a cyclic hour
 * wheel. It reports the choice as a Calendar together with a title string. The constructor builds
 * the wheels and calls setBirthday, which goes through setDate to seed the date picker and hour
 * wheel, then calls refreshTitle. Scrolling the date picker refreshes the title again. Pressing OK
 * runs submit, which reads the picker back, maps lunar picker months into what
 * LunarCalendarUtil.lunarToSolar takes, maps the hour wheel back to an hour and calls the
 * listener.
 */
package com.velviria.name.core.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.R;

import java.util.Calendar;

import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendarUtil;
import oms.mmc.util.CalendarUtils;
import oms.mmc.widget.LunarDatePicker;
import oms.mmc.widget.WheelView;
import oms.mmc.widget.wheel.ArrayWheelAdapter;
import oms.mmc.widget.wheel.NumericWheelAdapter;

/**
 * The scroll listener is used only to refresh the title when the date picker stops scrolling. The
 * start callback does nothing.
 */
public class BirthdayPickerDialog extends Dialog implements View.OnClickListener, WheelView.ScrollListener {
    private OnBirthdaySelectListener mListener;
    WheelView wheelHour;
    WheelView wheelMinute;
    private LunarDatePicker mLunarDatePicker;
    private Context context;

    /**
     * type 0 shows the calendar's date as it is, and any other type converts it to lunar first.
     * The listener is called by submit without a null check, so it must not be null.
     */
    public BirthdayPickerDialog(Context context, OnBirthdaySelectListener listener, int type, Calendar calendar) {
        super(context, R.style.naming_dialog1);
        this.context = context;
        mListener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.name_layout_dialog_birthday_select, null);
        view.findViewById(R.id.btn_birthday_ok).setOnClickListener(this);
        view.findViewById(R.id.btn_birthday_cancel).setOnClickListener(this);
        mLunarDatePicker = (LunarDatePicker) view.findViewById(R.id.lundar_date_picker);
        wheelHour = (WheelView) view.findViewById(R.id.wlv_hour);
        ArrayWheelAdapter hourAdapter = new ArrayWheelAdapter<>(context,
                context.getResources().getStringArray(R.array.naming_shi_chen_dialog));
        hourAdapter.setTextSize(18);
        wheelHour.setViewAdapter(hourAdapter);
        wheelHour.setCyclic(true);

        wheelMinute = (WheelView) view.findViewById(R.id.wlv_minute);
        // Minutes run from 0 to 59, each label being the number followed by the name_minute
        // string. The wheel is cyclic, so scrolling past 59 wraps to 0.
        NumericWheelAdapter minuteAdapter = new NumericWheelAdapter(context, 0, 59, "%d" + context.getString(R.string.name_minute));
        minuteAdapter.setTextSize(18);
        wheelMinute.setViewAdapter(minuteAdapter);
        wheelMinute.setCyclic(true);

        // setBirthday sets the title itself through refreshTitle, so the first title does not
        // depend on the scroll listener added next.
        setBirthday(type, calendar);
        mLunarDatePicker.addScrollingListener(this);
        setContentView(view);
    }

    /**
     * type 0 formats a plain calendar date. Other types look up the year's leap month so
     * formatDate can turn the picker month index into a lunar month and a leap flag.
     */
    private void updateTitle(int type, int year, int month, int day) {
        if (type == 0) {
            setTitle(CalendarUtils.calendarDateText(getContext(), year, month, day));
        } else {
            int leapMonth = LunarCalendarUtil.getLeapMonth(year);
            setTitle(formatDate(year, month, day, leapMonth));
        }
    }

    public void refreshTitle() {
        updateTitle(mLunarDatePicker.getType(), mLunarDatePicker.getYear(), mLunarDatePicker.getMonthOfYear(),
                mLunarDatePicker.getDayOfMonth());
    }

    /**
     * Calendar.MONTH is zero-based, so one is added to give 1 to 12. The seconds are passed on,
     * but setDate does not use them.
     */
    public void setBirthday(int type, Calendar calendar) {
        setDate(type, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND));
    }

    /**
     * For type 0 the date goes into the picker unchanged. Otherwise solarToLunar converts it and
     * the picker gets the lunar year, month and day. Of the time, only the hour is applied.
     */
    public void setDate(int type, int year, int monthOfYear, int dayOfMonth, int hour, int minute, int second) {
        if (type == 0) {
            mLunarDatePicker.setDate(type, year, monthOfYear, dayOfMonth);
        } else {
            Lunar lunar = LunarCalendarUtil.solarToLunar(year, monthOfYear, dayOfMonth);
            mLunarDatePicker.setDate(type, lunar.getLunarYear(), lunar.getLunarMonth(), lunar.getLunarDay());
        }

        // The hour maps to a wheel index: 0 goes to item 2, 23 to item 0, and any other hour h to
        // 2 + h, so hour 5 lands on item 7. Item 1 is never chosen here, and submit reverses this
        // mapping.
        if (hour == 0) {
            wheelHour.setCurrentItem(2);
        } else if (hour == 23) {
            wheelHour.setCurrentItem(0);
        } else {
            wheelHour.setCurrentItem(2 + hour);
        }
        refreshTitle();
    }

    @Override
    public void onScrollingStarted(WheelView w) {
    }

    @Override
    public void onScrollingFinished(WheelView w) {
        refreshTitle();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Dismisses first, then reads the picker, which still holds its values. It builds a Calendar
     * and a title and hands both, with the picker and its type, to the listener.
     */
    public void submit() {
        dismiss();
        int type = mLunarDatePicker.getType();
        int year = mLunarDatePicker.getYear();
        int month = mLunarDatePicker.getMonthOfYear();
        int day = mLunarDatePicker.getDayOfMonth();
        Calendar calendar;
        String titleText;
        if (type == 0) {
            // getInstance starts from the current moment, so only year, month (made zero-based
            // again) and day are replaced here, and hour and minute below. Seconds and
            // milliseconds keep the current time's values.
            calendar = Calendar.getInstance();
            calendar.set(year, month - 1, day);
            // The first two characters of the formatted date are dropped. Unless item 1 is
            // selected, the hour label is appended from its third character on.
            titleText = CalendarUtils.calendarDateText(getContext(), year, month, day).substring(2);
            if (wheelHour.getCurrentItem() != 1) {
                titleText += ((ArrayWheelAdapter) wheelHour.getViewAdapter()).getItemText(wheelHour.getCurrentItem()).toString().substring(2);
            }
        } else {
            int leapMonth = LunarCalendarUtil.getLeapMonth(year);
            // A picker month one past the leap month is the leap month itself. With leapMonth 4,
            // picker month 5 is leap month 4 and picker month 6 is ordinary month 5.
            boolean isLeap = leapMonth > 0 && month == leapMonth + 1;
            // formatDate applies the same leap adjustment. The text before index 7 is replaced by
            // the lunar year string on the next line.
            String str = formatDate(year, month, day, leapMonth).substring(7);

            titleText = Lunar.getLunarYearString(context, year) + str;
            if (leapMonth != 0 && month > leapMonth) {
                month--;
            }
            // Leap months are passed to lunarToSolar as month + 12. With leapMonth 4, picker month
            // 5 is first decremented to 4 and then becomes 16.
            if (isLeap) {
                month += 12;
            }
            calendar = LunarCalendarUtil.lunarToSolar(year, month, day);
            if (wheelHour.getCurrentItem() != 1) {
                // Lunar titles take the first two characters of the hour label, whereas solar
                // titles take the text after them.
                titleText += ((ArrayWheelAdapter) wheelHour.getViewAdapter()).getItemText(wheelHour.getCurrentItem()).toString().substring(0, 2);
            }

        }
        // This is the inverse of setDate's mapping. Item 0 gives 23:00, items 1 and 2 both give
        // hour 0, and any item n above 2 gives n - 2, so item 7 gives 5. The minute wheel is not
        // read here, so the minute is always 0.
        int calendarHour = 0;
        int calendarMinute = 0;
        if (wheelHour.getCurrentItem() == 0) {
            calendarHour = 23;
            calendarMinute = 0;
        } else if (wheelHour.getCurrentItem() == 1) {
            calendarHour = 0;
        } else {
            calendarHour = wheelHour.getCurrentItem() - 2;
        }
        calendar.set(Calendar.HOUR_OF_DAY, calendarHour);
        calendar.set(Calendar.MINUTE, calendarMinute);
        mListener.onBirthdaySelected(mLunarDatePicker, type, calendar, titleText);
    }

    @Override
    public void onClick(View v) {
        // Each click is reported to DataPicker.trackClick before it is handled.
        DataPicker.trackClick(v);
        int vId = v.getId();
        if (vId == R.id.btn_birthday_ok) {
            submit();
        } else if (vId == R.id.btn_birthday_cancel) {
            dismiss();
        }
    }

    /**
     * Turns a picker month index into a real lunar month and a leap flag before formatting,
     * because months after the leap month shift down by one. With leapMonth 0, the month passes
     * through unchanged and the flag is false.
     */
    public String formatDate(int year, int month, int day, int leapMonth) {
        boolean isLeap = leapMonth != 0 && month == leapMonth + 1;
        if (leapMonth != 0 && month > leapMonth) {
            month--;
        }
        return CalendarUtils.lunarDateText(getContext(), year, month, day, isLeap);
    }

    /**
     * Receives the picker, the type it was in, the chosen moment as a Calendar and the title built
     * in submit.
     */
    public interface OnBirthdaySelectListener {
        public void onBirthdaySelected(LunarDatePicker lunarDatePicker, int type, Calendar calendar, String title);
    }

}

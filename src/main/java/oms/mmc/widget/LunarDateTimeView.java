package oms.mmc.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.Calendar;

import oms.mmc.R;
import oms.mmc.numerology.LunarCalendarUtil;

/**
 *
 * <p>
 * View for choosing a solar or lunar date and hour. The confirm button reports the choice to the listener.
 * </p>
 *
 */
public class LunarDateTimeView extends FrameLayout implements
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /** Date picker **/
    protected DatePickerView dateTimePicker;
    /** Date type switch **/
    protected RadioGroup typeGroup;
    /** Confirms the selected date **/
    protected Button confirmButton;
    /** Date listener **/
    protected OnDateSetCallback listener;

    /**
     * Constructor
     *
     * @param context
     */
    public LunarDateTimeView(final Context context) {
        super(context);
        init(context);
    }

    /**
     * Constructor
     *
     * @param context
     * @param attrs
     */
    public LunarDateTimeView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Init
     *
     * @param context
     */
    private void init(final Context context) {
        inflate(context, R.layout.oms_mmc_date_time_layout_new, this);

        dateTimePicker = (DatePickerView) this
                .findViewById(R.id.lunar_datepicker_view);

        confirmButton = (Button) findViewById(R.id.lunar_date_confirm_btn);
        confirmButton.setOnClickListener(this);

        typeGroup = (RadioGroup) findViewById(R.id.lunar_date_radiogroup);
        typeGroup.setOnCheckedChangeListener(this);
        setDefaultDate();
    }

    /**
     * Sets which wheels are shown
     */
    public void setDateType(long dataType) {
        dateTimePicker.setDateOpts(dataType);
    }

    /**
     * Shows the year, month, day and hour wheels and selects the current solar date and hour
     */
    private void setDefaultDate() {
        // 1048560 is 0xFFFF0: the year, month, day and hour wheels are shown. The type wheel is
        // hidden because the radio group chooses the type, and the minute wheel is hidden too.
        long dateOpts = 1048560L;
        dateTimePicker.setDateOpts(dateOpts);
        final Calendar c = Calendar.getInstance();
        // The 24-hour clock value is used as the hour item index.
        setDateTime(0, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c
                .get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY));
    }

    @Override
    public void onClick(final View v) {
        DataPicker.trackClick(v);
        if (v == confirmButton) {
            if (listener != null) {
                notifyListener();
            }
        }
    }


    /**
     * Set the date switching type
     */
    @Override
    public void onCheckedChanged(final RadioGroup group, final int checkedId) {
        DataPicker.trackCheckedChange(group, checkedId);
        setType(getCheckType());
    }

    /**
     * Set time to show accurately or fuzzy
     *
     * @param isAccurate
     */
    protected void setAccurateHour(boolean isAccurate) {
        dateTimePicker.setAccurateHour(isAccurate);
    }

    /**
     * Reports the selected date to the listener
     */
    protected void notifyListener() {
        int type = getType();
        int year = getYear();
        int month = getMonthOfYear();
        int day = getDayOfMonth();
        int timeHour = getTime();
        int timeMin = getMin();
        Resources res = getContext().getResources();
        // The five %s slots are type, year (followed by the year unit), month, day and hour.
        String sendTime = "%s %s" + res.getString(R.string.oms_mmc_year)
                + "%s%s%s";
        String typeStr = getDateTypeName(type);
        CharSequence yearStr = dateTimePicker.getYearAdapter()
                .getDisplayText(year - DatePickerView.minYear);
        // Uses the month wheel index, so a lunar leap month shows its own name.
        CharSequence monthStr = dateTimePicker.getMonthAdapter().getDisplayText(month - 1);
        CharSequence dayStr = dateTimePicker.getDayAdapter()
                .getDisplayText(day - 1);

        CharSequence minStr = dateTimePicker.getMinuteAdapter().getDisplayText(timeMin);
        String hourStr = "";
        // Lunar uses the first two characters of the fuzzy hour label. Solar uses the item index
        // plus the hour unit.
        if (type == 1) {
            hourStr = res.getStringArray(R.array.oms_mmc_time3)[timeHour]
                    .substring(0, 2);
        } else {
            hourStr = timeHour + res.getString(R.string.oms_mmc_hour);
        }

        boolean flag = true;
        // Lunar dates are converted with the same leap month handling as
        // DatePickerView.setDateType. The listener gets solar numbers while type stays 1.
        if (type == 1) {
            int leapMonth = LunarCalendarUtil.getLeapMonth(year);
            boolean isLeapMonth = (leapMonth > 0 && (month == (leapMonth + 1)));
            if (leapMonth != 0 && month > leapMonth) {
                month--;
            }
            if (isLeapMonth) {
                month = month + 12;
            }
            Calendar c = LunarCalendarUtil.lunarToSolar(year, month, day);
            year = c.get(Calendar.YEAR);
            month = c.get(Calendar.MONTH) + 1;
            day = c.get(Calendar.DAY_OF_MONTH);
        }
        // The text was built from the wheel labels before conversion, so it still shows the lunar
        // date.
        String time = String.format(sendTime, typeStr, yearStr, monthStr, dayStr,
                hourStr);

        // hour item 24 means the hour is not known
        if (timeHour == 24) {
            // The listener gets hour 0 with flag false, and the hour text is replaced.
            flag = false;
            timeHour = 0;
            time = String.format(sendTime,
                    typeStr, yearStr, monthStr, dayStr, " " + getContext().getString(R.string.oms_mmc_minute_not_sure));
        }

        // Only the first matching listener interface is called. Any other OnDateSetCallback gets
        // nothing.
        if (listener instanceof DateSetListener) {
            ((DateSetListener) listener).onDateSet(this, type, year, month,
                    day, timeHour, time);
        } else if (listener instanceof DateSetWithFlagListener) {
            ((DateSetWithFlagListener) listener).onDateSetWithFlag(this, type, year, month,
                    day, timeHour, time, flag);
        } else if (listener instanceof DateSetWithMinuteListener) {
            ((DateSetWithMinuteListener) listener).onDateSetWithMinute(this, type, year,
                    month, day, timeHour, timeMin, time +"\u0020"+ minStr+"分", flag);
        }
    }

    private void setCheckType(int type) {
        // 0 checks the solar button. Any other value checks the lunar button.
        final int resId = (type == 0) ? R.id.lunar_date_solar_radiobtn
                : R.id.lunar_date_lunar_radiobtn;
        typeGroup.check(resId);
    }

    private int getCheckType() {
        // When no button is checked, the type counts as lunar.
        final boolean isSolarActivity = typeGroup.getCheckedRadioButtonId() == R.id.lunar_date_solar_radiobtn;
        return (isSolarActivity) ? 0 : 1;
    }

    private String getDateTypeName(int type) {
        // Indexed by type, 0 for solar or 1 for lunar.
        return getResources().getStringArray(R.array.oms_mmc_date_type)[type];
    }

    /**
     * Calendar switch type
     */
    public void setType(int type) {
        setCheckType(type);
        // Maps 0/1 here to 1/2 in DatePickerView. Any value other than 1 gives solar.
        if (type + 1 == 2) {
            dateTimePicker.setDateType(2);
        } else {
            dateTimePicker.setDateType(1);
        }
    }

    /**
     * Set the date, with the minute set to 30
     */
    public void setDateTime(int type, int year, int month, int day, int time) {
        // The type is set first, which converts the current selection. setDateTime then overwrites
        // it with the given values in the new type.
        setType(type);
        dateTimePicker.setDateTime(year, month, day, time, 30);
    }

    /**
     * Get current selected Calendar Types
     *
     * @return 0 for solar, 1 for lunar
     */
    public int getType() {
        int type = dateTimePicker.getDateType();
        return type - 1;
    }

    /**
     * Get current selected year
     */
    public int getYear() {
        return dateTimePicker.getYear();
    }

    /**
     * Get current selected month
     */
    public int getMonthOfYear() {
        return dateTimePicker.getMonthOfYear();
    }

    /**
     * Get current selected day
     */
    public int getDayOfMonth() {
        return dateTimePicker.getDayOfMonth();
    }

    /**
     * Get current selected hour
     */
    public int getTime() {
        return dateTimePicker.getHourOfDay();
    }

    /**
     * Get current selected minute
     */
    public int getMin() {
        return dateTimePicker.getMinute();
    }

    /**
     * Returns the date type switch
     */
    public RadioGroup getTypeView() {
        return typeGroup;
    }

    /**
     * Returns the year wheel
     */
    public WheelView getYearWheelView() {
        return dateTimePicker.getYearWheelView();
    }

    /**
     * Returns the month wheel
     */
    public WheelView getMonthWheelView() {
        return dateTimePicker.getMonthWheelView();
    }

    /**
     * Returns the day wheel
     */
    public WheelView getDayWheelView() {
        return dateTimePicker.getDayWheelView();
    }

    /**
     * Returns the hour wheel
     */
    public WheelView getHourWheelView() {
        return dateTimePicker.getHourView();
    }

    /**
     * Set the date listener
     */
    public void setOnDateSetListener(OnDateSetCallback listener) {
        this.listener = listener;
    }

    /**
     * The callback interface
     */
    public static interface OnDateSetCallback {
    }

    /**
     * Date callback interface
     */
    public static interface DateSetListener extends OnDateSetCallback {
        /**
         * Called with the selected date
         *
         * @param view the calling view
         * @param type 0 for solar, 1 for lunar
         * @param year
         * @param month month, starting from 1
         * @param day
         * @param time
         * @param dateStr formatted date
         */
        void onDateSet(LunarDateTimeView view, int type, int year, int month,
                       int day, int time, String dateStr);
    }

    /**
     * Date callback interface
     */
    public static interface DateSetWithFlagListener extends OnDateSetCallback {
        /**
         * Called with the selected date
         *
         * @param view the calling view
         * @param type 0 for solar, 1 for lunar
         * @param year
         * @param month month, starting from 1
         * @param day
         * @param time
         * @param dateStr formatted date
         * @param isAccurate false when the hour is not known
         */
        void onDateSetWithFlag(LunarDateTimeView view, int type, int year, int month,
                               int day, int time, String dateStr,boolean isAccurate);
    }

    /**
     * Date callback with minutes
     */
    public interface DateSetWithMinuteListener extends OnDateSetCallback {
        /**
         *
         * @param view
         * @param type 0 for solar, 1 for lunar
         * @param year
         * @param month
         * @param day
         * @param time
         * @param minute
         * @param dateStr
         * @param isAccurate false when the hour is not known
         */
        void onDateSetWithMinute(LunarDateTimeView view, int type, int year, int month, int day,
                                 int time, int minute, String dateStr, boolean isAccurate);
    }

}

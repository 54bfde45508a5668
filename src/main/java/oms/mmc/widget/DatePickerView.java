/*
 * Shows solar or lunar date-and-time wheels and keeps them consistent with each other. Every wheel
 * change goes through onChanged or onScrollingFinished, which read all the wheels and re-apply
 * them through setDateTime. That rebuilds the month list (with a leap item in lunar years) and the
 * day list for the chosen year and month. setDateType converts the shown date between calendars
 * with LunarCalendarUtil before re-applying it. dateType is shared state that setDateTime,
 * buildDayNames and getTimeCalendar all branch on, so it must be set before they run.
 */
package oms.mmc.widget;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Calendar;

import oms.mmc.R;
import oms.mmc.numerology.Lunar;
import oms.mmc.numerology.LunarCalendarUtil;
import oms.mmc.widget.wheel.AbstractWheelTextAdapter;
import oms.mmc.widget.wheel.ArrayWheelAdapter;
import oms.mmc.widget.wheel.NumericWheelAdapter;

/**
 * <p>
 * Wheel picker for a solar or lunar date and time (type, year, month, day, hour, minute).
 * Which wheels are shown is set with <code>setDateOpts</code>.
 * </p>
 */
public class DatePickerView extends FrameLayout implements WheelView.ScrollListener, WheelView.ChangeListener {
	/**
	 * Year wheel item 0 stands for minYear: getYear adds it and setDateTime subtracts it. Being
	 * static, both bounds are shared by every instance.
	 */
	public static int minYear = 1901;
	/**
	 * Upper bound for solar years; setDateTime lowers the year adapter's maximum by one for lunar
	 * dates.
	 */
	public static int maxYear = 2049;

	/**
	 * Also equals the type wheel position plus one; every wheel handler copies it back from that
	 * wheel before rebuilding.
	 */
	private int dateType = 1;	// 1:solar, 2:lunar

	/**
	 * <p>
	 * Shown wheels, one hex digit each from the high digit down: type, year, month, day, hour, minute.
	 * A wheel is shown when its digit is 0xf. By default all but the minute wheel are shown.
	 * </p>
	 */
	private long dateOpts = 16777200L;

	private WheelView typeWheel;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private WheelView hourWheel;
	private WheelView minuteWheel;

	private ArrayWheelAdapter<String> typeAdapter;
	private NumericWheelAdapter yearAdapter;
	private DateMonthAdapter monthAdapter;
	private ArrayWheelAdapter<String> dayAdapter;
	private ArrayWheelAdapter<String> hourAdapter;
	private NumericWheelAdapter minuteAdapter;

	/**
	 * Values run from 1 in resource order; the lunar list is built the same way.
	 */
	private MonthItem[] solarMonths;
	private MonthItem[] lunarMonths;

	/**
	 * Built in init as the day number plus a suffix; buildDayNames copies a prefix of it.
	 */
	private String[] dayNames;
	private String[] lunarDayNames;

	/**
	 * Month wheel item: name is the shown label, value is the month number, which for a lunar leap
	 * month is the month it follows plus 12.
	 */
	class MonthItem {
		String name;
		int value;
		public MonthItem(String name, int value) {
			this.name = name;
			this.value = value;
		}
	}
	
	/**
	 * Month adapter whose list is swapped between solar months and lunar months (with or without a
	 * leap item); list positions are what the month wheel reports.
	 */
	private class DateMonthAdapter extends AbstractWheelTextAdapter {
		private MonthItem[] months;
		private Context context;
		
		protected DateMonthAdapter(Context ctx) {
			super(ctx);
			context = ctx;
			// Captures the month arrays at construction, so init must fill them first; with the
			// default dateType this is the solar list.
			months = (dateType == 1? solarMonths : lunarMonths);
		}
		
		public MonthItem getMonth(int index) {
			return months[index];
		}
		
		/**
		 * Linear search from list position to month value; when no item matches, it falls back to
		 * position 0, the first month.
		 */
		public int indexOfValue(int value) {
			for (int i = 0; i < months.length; i++) {
				if (months[i].value == value) {
					return i;
				}
			}
			return 0;
		}
		
		@Override
		public int getItemsCount() {
			return (months != null)? months.length : 0; 
		}

		@Override
		public CharSequence getItemText(int index) {
			// Out-of-range or missing list gives null text instead of throwing.
			if (index < 0 || months == null || index >= months.length) {
				return null;
			}
			return months[index].name;
		}
		
		public void useSolarMonths() {
			months = solarMonths;
			// Notifies so the wheel redraws with the new list.
			notifyDataChangedEvent();
		}
		
		/**
		 * Uses the lunar months, with the leap month (value leapMonth + 12) inserted after leapMonth when leapMonth > 0
		 */
		public void setLeapMonth(int leapMonth) {
			if (leapMonth > 0) {
				// For leapMonth 4, items 1–4 go to positions 0–3, a leap item with value 16 goes
				// to position 4, and items 5–12 go to positions 5–12. The 13-slot array fits only
				// when lunarMonths holds 12 items.
				MonthItem[] leapMonths = new MonthItem[13];
				System.arraycopy(lunarMonths, 0, leapMonths, 0, leapMonth);
				// The leap label comes from a separate array indexed by leapMonth - 1.
				String leapMonthName = context.getResources().getStringArray(R.array.oms_mmc_leap_month)[leapMonth - 1];
				leapMonths[leapMonth] = new MonthItem(leapMonthName, leapMonth + 12);
				System.arraycopy(lunarMonths, leapMonth, leapMonths, leapMonth + 1, lunarMonths.length - leapMonth);
				months = leapMonths;
			} else {
				months = lunarMonths;
			}
			notifyDataChangedEvent();
		}
	}

	public DatePickerView(Context ctx) {
		this(ctx, null);
	}

	public DatePickerView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		init();
	}

	private void updateVisibility() {
		// A wheel shows only when its whole hex digit is 0xf; with the default 0xFFFFF0 only the
		// minute digit is 0, so only the minute wheel is GONE.
		setViewVisible(typeWheel, (dateOpts & 0xf00000L) == 0xf00000L);
		setViewVisible(yearWheel, (dateOpts & 0xf0000L) == 0xf0000L);
		setViewVisible(monthWheel, (dateOpts & 0xf000L) == 0xf000L);
		setViewVisible(dayWheel, (dateOpts & 0xf00L) == 0xf00L);
		setViewVisible(hourWheel, (dateOpts & 0xf0L) == 0xf0L);
		setViewVisible(minuteWheel, (dateOpts & 0xfL) == 0xfL);
	}
	
	private void setViewVisible(View view, boolean visible) {
		// GONE rather than INVISIBLE, so hidden wheels take no space.
		view.setVisibility((visible? View.VISIBLE : View.GONE));
	}

	private void init() {
		// Inflating must come first, because the findViewById calls below look up wheels in this
		// layout.
		inflate(getContext(), R.layout.oms_mmc_base_timepicker, this);
		final Context ctx = getContext();
		final Resources resources = ctx.getResources();

		typeWheel = (WheelView)findViewById(R.id.alc_timepick_type);
		yearWheel = (WheelView)findViewById(R.id.alc_timepick_year);
		monthWheel = (WheelView)findViewById(R.id.alc_timepick_month);
		dayWheel = (WheelView)findViewById(R.id.alc_timepick_day);
		hourWheel = (WheelView)findViewById(R.id.alc_timepick_hour);
		minuteWheel = (WheelView)findViewById(R.id.alc_timepick_minute);
		// Needs all six wheels found above, since it sets visibility on each.
		updateVisibility();
		
		final String[] sm = resources.getStringArray(R.array.oms_mmc_calendar_month);
		solarMonths = new MonthItem[sm.length];
		for (int index = 0; index < sm.length; index++) {
			solarMonths[index] = new MonthItem(sm[index], index + 1);
		}
		final String[] lm = resources.getStringArray(R.array.oms_mmc_lunar_month);
		lunarMonths = new MonthItem[lm.length];
		for (int i = 0; i < lm.length; i++) {
			lunarMonths[i] = new MonthItem(lm[i], i + 1);
		}
		// Solar day labels for 1 to 31, for example index 0 holds "1" followed by the day suffix.
		dayNames = new String[31];
		final String dayStr = resources.getString(R.string.oms_mmc_day);
		for (int j = 1; j <= 31; j++) {
			dayNames[j - 1] = j + dayStr;
		}
		// buildDayNames copies the first max entries of this array for lunar months, so it must be
		// at least that long.
		lunarDayNames = resources.getStringArray(R.array.oms_mmc_lunar_day);

		typeAdapter = new ArrayWheelAdapter<>(ctx, resources.getStringArray(R.array.oms_mmc_date_type));
		yearAdapter = new NumericWheelAdapter(ctx, minYear, maxYear);
		monthAdapter = new DateMonthAdapter(ctx);
		// Starts empty; the first setDateTime fills it with the month's day labels.
		dayAdapter = new ArrayWheelAdapter<>(getContext(), new String[0]);
		String[] timeHours = resources.getStringArray(R.array.oms_mmc_time2);
		hourAdapter = new ArrayWheelAdapter<>(ctx, timeHours);
		// Each label is the raw index plus a minute suffix, for example item 5 shows "5" and the
		// suffix; the value read back is the index.
		minuteAdapter = new NumericWheelAdapter(ctx, 00, 59) {
			@Override
			public CharSequence getItemText(int index) {
				return index + resources.getString(R.string.oms_mmc_minute);
			}
		};
		
		// Runs after every adapter exists, since it sets the item layout on each.
		bindAdapters();

		typeWheel.setViewAdapter(typeAdapter);
		// Type wheel position is dateType - 1, so 0 is solar.
		typeWheel.setCurrentItem(dateType - 1);
		typeWheel.addChangingListener(this);
		yearWheel.setViewAdapter(yearAdapter);
		yearWheel.addChangingListener(this);
		yearWheel.setCyclic(true);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.addChangingListener(this);
		monthWheel.setCyclic(true);
		dayWheel.setViewAdapter(dayAdapter);
		dayWheel.addChangingListener(this);
		dayWheel.setCyclic(true);
		hourWheel.setViewAdapter(hourAdapter);
		hourWheel.addChangingListener(this);
		hourWheel.setCyclic(true);
		minuteWheel.setViewAdapter(minuteAdapter);
		minuteWheel.addChangingListener(this);
		minuteWheel.setCyclic(true);
	}
	
	private void bindAdapters() {
		final int itemLayoutRes = R.layout.oms_mmc_lunar_date_layout_item;
		final int textViewRes = R.id.date_text;
		
		typeAdapter.setItemResource(itemLayoutRes);
		typeAdapter.setItemTextResource(textViewRes);
		yearAdapter.setItemResource(itemLayoutRes);
		yearAdapter.setItemTextResource(textViewRes);
		monthAdapter.setItemResource(itemLayoutRes);
		monthAdapter.setItemTextResource(textViewRes);
		dayAdapter.setItemResource(itemLayoutRes);
		dayAdapter.setItemTextResource(textViewRes);
		hourAdapter.setItemResource(itemLayoutRes);
		hourAdapter.setItemTextResource(textViewRes);
		minuteAdapter.setItemResource(itemLayoutRes);
		minuteAdapter.setItemTextResource(textViewRes);
	}
	
	public void setDateOpts(long dateOpts) {
		this.dateOpts = dateOpts;
		updateVisibility();
	}
	
	public void setDateType(int type) {
		int old = dateType;
		// dateType changes before the conversion so setDate rebuilds the wheels for the new
		// calendar, while the getters still read positions laid out for the old one.
		dateType = type;
		if (old != type) {
			if (old == 1) { 	// Solar to Lunar
				// In solar mode the wheel position + 1 is the solar month itself.
				Lunar l = LunarCalendarUtil.solarToLunar(getYear(), getMonthOfYear(), getDayOfMonth());
				setDate(l.getLunarYear(), l.getLunarMonth(), l.getLunarDay());
			} else if (old == 2) { 	// Lunar to Solar
				int y = getYear();
				int month = getMonthOfYear();
				int day = getDayOfMonth();
				int leapMonth = LunarCalendarUtil.getLeapMonth(y);
				// The wheel position counts the leap item, so with leap month 4, position 4 gives
				// month 5. That is flagged as the leap month and becomes 4 + 12 = 16, while
				// position 5 gives 6 and becomes regular month 5.
				boolean isLeapMonth = (leapMonth > 0 && month == leapMonth + 1);
				if (leapMonth != 0 && month > leapMonth) {
					month--;
				}
				if (isLeapMonth) {
					month = month + 12;
				}
				Calendar c = LunarCalendarUtil.lunarToSolar(y, month, day);
				// Calendar months are zero-based, hence + 1.
				setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
			}
		}
	}

	/**
	 * Set to show hour accurately or fuzzy
	 * @param isAccurate
	 */
	protected void setAccurateHour(boolean isAccurate) {
		// Only the labels change; the wheel keeps its index, so the same hour index now shows the
		// other array's label.
		String[] times = (isAccurate? getContext().getResources().getStringArray(R.array.oms_mmc_time2) : getContext().getResources().getStringArray(R.array.oms_mmc_time3));
		hourAdapter.setItems(times);
	}

	/**
	 * Selected time in milliseconds
	 */
	public long getTimeInMillions() {
		return getTimeCalendar().getTimeInMillis();
	}

	/**
	 * Selected time as a Calendar
	 */
	public Calendar getTimeCalendar() {
		// A lunar date is converted to solar. The hour is the hour item
		// index.
		int year = getYear();
		int month = getMonthOfYear();
		int day = getDayOfMonth();
		int hour = getHourOfDay();
		int minute = getMinute();
		// Uses the adapter's month value (leap-aware, for example 16) rather than getMonthOfYear,
		// which counts the leap item as a position.
		if (dateType == 2) {
			Calendar solar = LunarCalendarUtil.lunarToSolar(year, monthAdapter.getMonth(monthWheel.getCurrentItem()).value, day);
			year = solar.get(Calendar.YEAR);
			month = solar.get(Calendar.MONTH) + 1;
			day = solar.get(Calendar.DAY_OF_MONTH);
		}

		Calendar calendar = Calendar.getInstance();
		// Clearing first leaves seconds and milliseconds at 0 instead of the current time's.
		calendar.clear();
		// The hour passed here is the hour item index.
		calendar.set(year, month - 1, day, hour, minute); // Note: zero based month
		return calendar;
	}

	/**
	 * Set date
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDate(int year, int month, int day) {
		// Keeps the currently selected hour and minute.
		setDateTime(year, month, day, getHourOfDay(), getMinute());
	}
	
	public void setDateTime(int year, int month, int day, int hour, int minute) {
		typeWheel.setCurrentItem(dateType -1);
		yearAdapter.setMaxValue((dateType == 1? maxYear : (maxYear - 1)));
		// Position is year - minYear, for example 1990 gives 89.
		yearWheel.setCurrentItem(year - minYear);

		int max;
		if (dateType == 1) {
			Calendar c = Calendar.getInstance();
			c.set(Calendar.YEAR, year);
			c.set(Calendar.MONTH, month - 1); // Note: zero based!
			// The day is set to 1 before asking for the month length, so a current day of 31
			// cannot roll February into March. With that, February 2024 gives 29.
			c.set(Calendar.DAY_OF_MONTH, 1);
			max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
			monthAdapter.useSolarMonths();
		} else {
			int leapMonth = LunarCalendarUtil.getLeapMonth(year);
			monthAdapter.setLeapMonth(leapMonth);
			// A value above 12 counts as a leap month only when it matches this year's leap month.
			// Any other value above 12 is folded back, for example 17 in a year whose leap month
			// is 4 becomes 5.
			boolean isLeapMonth = (month > 12 && ((month - 12) == leapMonth));
			if (month > 12 && !isLeapMonth) {
				month -= 12;
			}
			max = (isLeapMonth ? LunarCalendarUtil.getLeapMonthDays(year) : LunarCalendarUtil.getMonthDays(year, month));
		}
		// The adapter already holds this year's list, so leap value 16 is found at the position
		// right after month 4.
		monthWheel.setCurrentItem(monthAdapter.indexOfValue(month));

		// Clamps to the month's length, for example day 31 in a 30-day month becomes 30.
		if (day > max) {
			day = max;
		}
		// When max is -1, the day list is left as it was.
		if (max != -1) {
			dayAdapter.setItems(buildDayNames(max));
		}
		dayWheel.setCurrentItem(day - 1);
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
	}
	
	private String[] buildDayNames(int max) {
		String[] des = new String[max];
		// Copies the first max labels from the list matching the current calendar type.
		System.arraycopy(dateType == 1? dayNames : lunarDayNames, 0, des, 0, des.length);
		return des;
	}

	/**
	 * get current calendar type
	 * @return 1:solar, 2:lunar
	 */
	public int getDateType() {
		return dateType;
	}

	public int getYear() {
		return yearWheel.getCurrentItem() + minYear;
	}

	/**
	 * Month, starting from 1
	 */
	public int getMonthOfYear() {
		// Returns the wheel position + 1. In a lunar year with leap month 4, regular month 5 reads
		// 6, so callers convert as setDateType does.
		return monthWheel.getCurrentItem() + 1;
	}

	/**
	 * Day, starting from 1
	 */
	public int getDayOfMonth() {
		return dayWheel.getCurrentItem() + 1;
	}

	/**
	 * Index of the selected hour item
	 */
	public int getHourOfDay() {
		// Not necessarily a clock hour: what the index means depends on the hour array in use.
		return hourWheel.getCurrentItem();
	}

	/**
	 * min from 0 to 59
	 */
	public int getMinute() {
		return minuteWheel.getCurrentItem();
	}

	/**
	 * Adds a change listener to the type, year, month and day wheels
	 * @param changeListener
	 */
	public void addChangeListener(WheelView.ChangeListener changeListener) {
		// The hour and minute wheels do not get this listener.
		typeWheel.addChangingListener(changeListener);
		yearWheel.addChangingListener(changeListener);
		monthWheel.addChangingListener(changeListener);
		dayWheel.addChangingListener(changeListener);
	}

	/**
	 * Returns the calendar type wheel
	 */
	public WheelView getTypeView() {
		return typeWheel;
	}

	/**
	 * Returns the year wheel
	 */
	public WheelView getYearWheelView() {
		return yearWheel;
	}

	/**
	 * Returns the month wheel
	 */
	public WheelView getMonthWheelView() {
		return monthWheel;
	}

	/**
	 * Returns the day wheel
	 */
	public WheelView getDayWheelView() {
		return dayWheel;
	}

	/**
	 * Returns the hour wheel
	 */
	public WheelView getHourView() {
		return hourWheel;
	}

	/**
	 * Returns the minute wheel
	 */
	public WheelView getMinuteView() {
		return minuteWheel;
	}

	/**
	 * get year view adapter
     */
	public AbstractWheelTextAdapter getYearAdapter() {
		return yearAdapter;
	}

	/**
	 * get month view adapter
	 */
	public AbstractWheelTextAdapter getMonthAdapter() {
		return monthAdapter;
	}

	/**
	 * get day view adapter
     */
	public AbstractWheelTextAdapter getDayAdapter() {
		return dayAdapter;
	}

	/**
	 * get hour view adapter
	 */
	public AbstractWheelTextAdapter getHourAdapter() {
		return hourAdapter;
	}

	/**
	 * get minute view adapter
     */
	public AbstractWheelTextAdapter getMinuteAdapter() {
		return minuteAdapter;
	}

	@Override
	public void onScrollingFinished(WheelView wheel) {
		dateType = typeWheel.getCurrentItem() + 1;
		// Takes the adapter's month value so a leap month keeps its + 12 value.
		int month = monthAdapter.getMonth(monthWheel.getCurrentItem()).value;
		// Re-applying rebuilds the month and day lists for the chosen year and month and clamps
		// the day.
		setDateTime(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// A type change converts the date. Any other wheel change runs the same rebuild as
		// onScrollingFinished.
		if (wheel == typeWheel) {
			// A type change converts the shown date instead of reinterpreting the same numbers in
			// the other calendar.
			setDateType(typeWheel.getCurrentItem() + 1);
			return;
		}
		dateType = typeWheel.getCurrentItem() + 1;
        int month = monthAdapter.getMonth(monthWheel.getCurrentItem()).value;
		setDateTime(yearWheel.getCurrentItem() + minYear, month, dayWheel.getCurrentItem() + 1, hourWheel.getCurrentItem(), minuteWheel.getCurrentItem());
	}

	@Override
	public void onScrollingStarted(WheelView wheel) {
	}
}

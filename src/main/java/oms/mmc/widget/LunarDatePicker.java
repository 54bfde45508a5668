package oms.mmc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.Calendar;

public class LunarDatePicker extends FrameLayout {

	protected DatePickerView datePickerView;

	/**
	 * Constructor
	 * @param context
	 * @param attrs
	 */
	public LunarDatePicker(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Init
	 * @param context
	 */
	private void init(final Context context) {
		datePickerView = new DatePickerView(context);

		setDefaults();

		final FrameLayout.LayoutParams datePickerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		datePickerParams.gravity = Gravity.CENTER;
		addView(datePickerView, datePickerParams);
	}


	/**
	 * Shows the type, year, month and day wheels and selects today's solar date
     */
	private void setDefaults() {
		// 16776960 is 0xFFFF00: the type, year, month and day wheels are shown, and the hour and
		// minute wheels are hidden.
		datePickerView.setDateOpts(16776960L);
		final Calendar c = Calendar.getInstance();
		// Type 0 is solar. Calendar months start at 0, so 1 is added.
		setDate(0, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c
				.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Set the current date
	 * @param dateType 0 for solar, 1 for lunar
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDate(final int dateType, final int year, final int month, final int day) {
		// This class uses 0 and 1 for the type, while DatePickerView uses 1 and 2. Any value other
		// than 1 gives solar.
		int type = dateType + 1;
		if (type == 2) {
			// The type is set first, so setDate reads the date in that type. setDateType converts
			// the current selection, and setDate then overwrites it.
			datePickerView.setDateType(2);
		} else {
			datePickerView.setDateType(1);
		}
		datePickerView.setDate(year, month, day);
	}

	public void setDateOpts(long opts) {
		datePickerView.setDateOpts(opts);
	}

	public void setDateType(int type) {
		datePickerView.setDateType(type);
	}
	
	/**
	 * Get Datepickerview instance
	 */
	public DatePickerView getDatePickerView() {
		return datePickerView;
	}

	/**
	 * 获取date.getType()
	 */
	public int getType() {
		int type = datePickerView.getDateType();
		// Maps back to 0 for solar and 1 for lunar.
		return type - 1;
	}
	
	/**
	 * 获取date.getYear()
	 */
	public int getYear() {
		return datePickerView.getYear();
	}
	
	/**
	 * 获取date.getMonthOfYear()
	 */
	public int getMonthOfYear() {
		return datePickerView.getMonthOfYear();
	}
	
	/**
	 * 获取date.getDayOfMonth()
	 */
	public int getDayOfMonth() {
		return datePickerView.getDayOfMonth();
	}
	
	/**
	 * Adds a change listener, if it is not null
	 * @param changeListener
	 */
	public void addChangeListener(WheelView.ChangeListener changeListener) {
		if (changeListener != null) {
			datePickerView.addChangeListener(changeListener);
		}
	}

	/**
	 * Adds a scrolling listener to the type, year, month and day wheels
	 */
	public void addScrollingListener(WheelView.ScrollListener scrollListener) {
		datePickerView.getTypeView().addScrollingListener(scrollListener);
		datePickerView.getYearWheelView().addScrollingListener(scrollListener);
		datePickerView.getMonthWheelView().addScrollingListener(scrollListener);
		datePickerView.getDayWheelView().addScrollingListener(scrollListener);
	}
}

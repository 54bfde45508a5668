/*
 * Gives the wheel one item per whole number from minValue to maxValue inclusive, each shown in
 * decimal or through String.format with the given format. Only the maximum can change later, and
 * observers are notified only when the new value differs.
 */
package oms.mmc.widget.wheel;

import android.content.Context;

/**
 * Wheel adapter over the numbers minValue..maxValue, shown with an optional format.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private int minValue;
    private int maxValue;
    private String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
            notifyDataChangedEvent();
        }
    }

    @Override
    public int getItemsCount() {
        // The range is inclusive: 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Example: minValue 1990 and index 5 give 1995; with format "%02d", the value 5 shows
            // as "05".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }
}

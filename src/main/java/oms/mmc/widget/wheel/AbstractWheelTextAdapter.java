/*
 * Builds a wheel's item views from texts that a subclass supplies through getItemsCount and
 * getItemText. getItem reuses the view it is given or makes one, either inflated from the item
 * layout or a centred TextView, then finds the text view inside by id and fills it. getEmptyItem
 * makes a blank view of the same kind. A DataSetObservable lets the wheel register for changes,
 * which subclasses announce with notifyDataChangedEvent.
 */
package oms.mmc.widget.wheel;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Adapter of a WheelView that shows one text per item, in the item layout given by
 * setItemResource (else a plain TextView).
 */
public abstract class AbstractWheelTextAdapter {

    protected Context context;
    /**
     * 0 means no layout, so items are plain TextViews from newTextView.
     */
    private int itemResourceId;
    /**
     * 0 means the item view is itself the TextView; otherwise this is the id of the TextView
     * inside the item layout.
     */
    private int itemTextResourceId;
    /**
     * In sp; it is read only when a new TextView is made, so a change affects only views made
     * after it.
     */
    private int textSize = 16;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    /** The text an item shows. */
    public CharSequence getDisplayText(int index) {
        return getItemText(index);
    }

    public void setItemResource(int itemResourceId) {
        this.itemResourceId = itemResourceId;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public View getItem(int index, View convertView, ViewGroup parent) {
        // Indexes outside 0..count-1, such as -1 or the count itself, give null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        View view = convertView;
        if (view == null) {
            view = itemResourceId != 0 ? LayoutInflater.from(context).inflate(itemResourceId, parent, false) : newTextView();
        }
        // With a text id the view must contain a TextView of that id; without one the view must
        // itself be a TextView, or the cast throws.
        TextView textView = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
        CharSequence text = getItemText(index);
        textView.setText(text == null ? "" : text);
        return view;
    }

    public View getEmptyItem(ViewGroup parent) {
        View view = itemResourceId != 0 ? LayoutInflater.from(context).inflate(itemResourceId, parent, false) : newTextView();
        TextView textView = (TextView) (itemTextResourceId != 0 ? view.findViewById(itemTextResourceId) : view);
        textView.setText("");
        return view;
    }

    private TextView newTextView() {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.BLACK);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        // 8 dp at top and bottom, e.g. 16 px at density 2.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        view.setPadding(0, pad, 0, pad);
        return view;
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    public void notifyDataChangedEvent() {
        observable.notifyChanged();
    }
}

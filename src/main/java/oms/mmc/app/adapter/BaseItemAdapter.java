package oms.mmc.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A generic adapter to use the {@link ViewHolder} pattern for a list of items
 * of type T.
 * 
 * @param <T>
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

    protected List<T> items;
    protected LayoutInflater inflater;
    protected Context context;
    protected int layoutId;

    /**
     * Create a new adapter with no items.
     */
    public BaseItemAdapter(Context context, int layoutId) {
        // A null list is turned into an empty list by the other constructor.
        this(context, null, layoutId);
    }

    /**
     * Create a new adapter with a starting list of items.
     * 
     * @param initialItems The initial list of items for this adapter.
     */
    public BaseItemAdapter(Context context, List<T> initialItems, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        if (initialItems == null) {
            items = new ArrayList<T>();
        } else {
            // The adapter keeps its own copy, so later changes to the caller's list are not
            // reflected here.
            items = new ArrayList<T>(initialItems);
        }
        this.layoutId = layoutId;
    }

    /**
     * Removes all the current items from the adapter, and add a new set of
     * items.
     * <p/>
     * Note: the items list is copied; changes to the items list won't be
     * reflected in the adapter, and vice-versa.
     * 
     * @param newItems
     */
    public void replaceItems(List<T> newItems) {
        items.clear();
        // newItems must not be null; addAll would throw.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    /**
     * Adds the specified List at the end of the array.
     * 
     * @param newItems
     */
    public void addItems(List<T> newItems) {
        // Items are appended, and the list is redrawn once after all of them are added.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is simply the position, so it is not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView reuses its holder, so views it has cached aren't looked up again.
        ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId, position);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }

    /**
     * Bind you data to the row subviews.
     * 
     * @param holder {@link ViewHolder} for your row view
     * @param item The item for the current row
     */
    public abstract void bindView(ViewHolder holder, T item);
}

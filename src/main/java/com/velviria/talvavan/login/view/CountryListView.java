/*
 * Shows a titled list of country names inside a frame. Each constructor inflates the sheet layout
 * and finds the title and list views. setItems then wraps the given array in an adapter that
 * recycles row views, and setItemClick passes taps straight to the list. Rows appear only after
 * setItems has been called, and both public setters depend on init having found the list view.
 */
package com.velviria.talvavan.login.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.talvavan.login.R;

/**
 * @描述 国家列表
 */
public class CountryListView extends FrameLayout {

    private ListView listView;
    private TextView titleView;

    /**
     * Holds the array last passed to setItems; the adapter keeps this same array reference.
     */
    private String[] countries;

    public CountryListView(Context context) {
        super(context);
        init();
    }

    public CountryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountryListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaches the layout's children to this frame itself, so the findViewById calls below
        // search that inflated tree.
        inflate(getContext(), R.layout.talvavan_country_list_sheet_view, this);
        titleView = findViewById(R.id.talvavan_country_list_title);
        titleView.setText("所在地区");
        listView = findViewById(R.id.talvavan_country_list_view);
    }

    /**
     * Each call builds a new adapter and sets it on the list, so the rows are rebuilt from the new
     * array.
     */
    public void setItems(String[] countries) {
        this.countries = countries;
        CountryAdapter adapter = new CountryAdapter(getContext(), this.countries);
        listView.setAdapter(adapter);
    }

    /**
     * The listener's position argument indexes the array given to setItems, and its id argument is
     * that same position because getItemId returns it unchanged.
     */
    public void setItemClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }


    private static class CountryAdapter extends BaseAdapter {
        private Context context;
        private String[] items;

        public CountryAdapter(Context context, String[] items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        public String getItemText(int position) {
            return items[position];
        }

        @Override
        public Object getItem(int position) {
            return getItemText(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * When the list hands back an old row, its text view is read from the holder kept in the
         * row's tag, so findViewById runs only once per inflated row; only the text is reset for
         * the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            CountryItemHolder holder;
            if (convertView == null) {
                holder = new CountryItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.talvavan_country_sheet_list_item, null);
                holder.itemText = view.findViewById(R.id.talvavan_login_country_item_tv);
                view.setTag(holder);
            } else {
                holder = (CountryItemHolder) convertView.getTag();
                view = convertView;
            }
            holder.itemText.setText(getItemText(position));
            return view;
        }
    }

    private static class CountryItemHolder {
        private TextView itemText;
    }

}

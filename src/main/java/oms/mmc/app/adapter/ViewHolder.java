package oms.mmc.app.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * ListView的ViewHolder<br/>
 * 主要是缓存View,以用来提升ListView的效率<br/>
 * 
 */
public class ViewHolder {
    private SparseArray<View> views;
    private int position;
    private View rootView;
    private int layoutId;
    private Context context;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.context = context;
        this.layoutId = layoutId;
        this.position = position;
        this.views = new SparseArray<View>();
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The holder is stored as the root view's tag, and get() reads it back when the view is
        // recycled.
        rootView.setTag(this);
    }

    /**
     * Get ViewHolder for the given view. If you don't have one, creates a new
     * ViewHolder instead.
     * 
     * @param view contentView
     * @param context
     * @param parent
     * @param layoutId
     * @param position
     * @return
     */
    public static ViewHolder get(Context context, View view, ViewGroup parent, int layoutId,
            int position) {
        if (view == null) {
            return new ViewHolder(context, parent, layoutId, position);
        }

        // Assumes every recycled view was created here; a view without a ViewHolder tag would
        // throw.
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.position = position;
        return holder;
    }

    /**
     * Finds a view that was identified by the id attribute in the
     * inflated item layout, caching the result.
     * 
     * @param id the id of the child to return
     * @return The view if found or null otherwise
     */
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null) {
            // A missing id is cached as null and searched again on the next call.
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        // Unchecked cast: a caller who asks for the wrong view type gets a ClassCastException at
        // the call site.
        return (T) view;
    }

    public View getRootView() {
        return rootView;
    }

    public ViewHolder setText2(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);

        return this;
    }

    public ViewHolder setImageResource2(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);

        return this;
    }
    
}

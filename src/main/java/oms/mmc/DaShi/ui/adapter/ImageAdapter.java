/*
 * Holds image paths in order for a RecyclerView and sends the matching insert or remove notice on
 * each change; subclasses create and bind the rows.
 */
package oms.mmc.DaShi.ui.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 待上传图片（本地路径）的列表；子类给出每项的视图。
 */
public abstract class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<String> data = new ArrayList<>();

    public ImageAdapter() {
    }

    protected abstract boolean isEditable();

    /**
     * Returns the live list, so edits made through it send no change notice.
     */
    public List<String> getData() {
        return data;
    }

    public void addData(String path) {
        data.add(path);
        notifyItemInserted(data.size() - 1);
    }

    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

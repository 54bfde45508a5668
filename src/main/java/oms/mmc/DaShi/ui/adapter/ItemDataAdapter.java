/*
 * Supplies a page grid with its item count and a view for each position.
 */
package oms.mmc.DaShi.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

/**
 * 分页网格（AutoMaticPageGridView）的数据：项数与每项的视图。
 */
public abstract class ItemDataAdapter {

    public abstract int getItemCount();

    public abstract View getItemView(int position, ViewGroup parent);
}

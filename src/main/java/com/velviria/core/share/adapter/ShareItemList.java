/*
 * Plain adapter over a list of ShareInfo, each bound as a text label with a 48dp icon above it.
 * onCreateViewHolder and onBindViewHolder call the public createItemViewHolder and bindItem. A
 * click reads the position tag and reports it to the ItemClickListener.
 */
package com.velviria.core.share.adapter;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.core.share.R;
import com.velviria.core.share.launch.ShareInfo;
import com.velviria.core.share.platform.DensityUtil;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;

public class ShareItemList extends RecyclerView.Adapter {
    private ArrayList<ShareInfo> items = new ArrayList<>();
    private ItemClickListener clickListener;

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Casts every holder to ItemViewHolder, so only holders made by createItemViewHolder may
        // be bound here.
        this.bindItem((ShareItemList.ItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createItemViewHolder(parent, viewType);
    }

    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item_bottom_sheet_share_dialog, parent, false);
        return new ItemViewHolder(view);
    }

    public void bindItem(ItemViewHolder holder, int position) {
        ShareInfo shareInfo = this.items.get(position);
        holder.nameText.setText(shareInfo.getTitle());

        // getShareType is used as a drawable resource id for the icon.
        Drawable drawable = holder.itemView.getContext().getResources().getDrawable(shareInfo.getShareType());
        drawable.setBounds(0, 0, DensityUtil.dip2px(holder.itemView.getContext(), 48), DensityUtil.dip2px(holder.itemView.getContext(), 48));
        holder.nameText.setCompoundDrawables(null, drawable, null, null);
        holder.itemView.setTag(R.id.share_item_position_tag, position);
        // The click handler is attached only when a listener is set at bind time; setting one
        // later affects only rows bound after that.
        if (clickListener != null) {
            holder.itemView.setOnClickListener(this.itemClickListener);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setItems(ArrayList<ShareInfo> items) {
        // Swaps in the caller's list object and redraws every row.
        this.items = items;
        this.notifyDataSetChanged();
    }

    public ArrayList<ShareInfo> getItems() {
        return this.items;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    private final View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataPicker.trackClick(v);
            Object obj = v.getTag(R.id.share_item_position_tag);
            if (obj instanceof Integer) {
                int position = (int) obj;
                // bindItem attaches this handler only when clickListener was set at bind time.
                ShareItemList.this.clickListener.onItemClick(v, position);
            }
        }
    };

    protected static class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.platform_name_tv);
        }
    }
}

/*
 * Wraps another RecyclerView adapter and adds extra rows after its rows, here one "more" entry
 * added only when MMCShareConstant.isEnabled(). Positions below the wrapped count, along with
 * their view types and holders, are handed to the wrapped adapter. Positions at or past that count
 * use view type 1 and a MoreViewHolder, whose click sends the absolute position from the view tag
 * to the AdapterClickListener.
 */
package com.velviria.core.share.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.core.share.R;
import com.velviria.core.share.constant.MMCShareConstant;
import com.velviria.core.share.launch.ShareInfo;
import com.velviria.core.share.platform.DensityUtil;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;

public class ShareItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter       wrappedAdapter;
    /**
     * Rows shown after the wrapped adapter's rows; only addMoreItem adds to it.
     */
    private ArrayList<ShareInfo>       extraItems     = new ArrayList<>();
    private                AdapterClickListener clickListener;

    public interface AdapterClickListener {
        void onItemClick(View view, int position);
    }

    public ShareItemAdapter(Context context, RecyclerView.Adapter wrappedAdapter) {
        this.wrappedAdapter = wrappedAdapter;
        if(MMCShareConstant.isEnabled()) {
            addMoreItem(context);
        }
    }

    private void addMoreItem(Context context) {
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setTitle(context.getResources().getString(R.string.share_platform_more));
        shareInfo.setPlatform(MMCShareConstant.PlatformType.more);
        // shareType holds the drawable resource id that onBindViewHolder uses as the icon.
        shareInfo.setShareType(R.drawable.ic_share_more);
        extraItems.add(shareInfo);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.share_item_more_bottom_sheet_share_dialog, parent, false);
            return new MoreViewHolder(view);
        } else {
            return wrappedAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Extra rows sit after all wrapped rows.
        if (position >= wrappedAdapter.getItemCount()) {
            holder.itemView.setTag(R.id.share_item_position_tag, position);

            // Turns the position into an index into extraItems: with 5 wrapped items, position 5
            // gives 5 + 1 - 5 - 1 = 0.
            int index = position + 1 - wrappedAdapter.getItemCount() - 1;
            Drawable drawable = holder.itemView.getContext().getResources().getDrawable(this.extraItems.get(index).getShareType());
            // Sizes the icon to 48dp square before setting it above the label text.
            drawable.setBounds(0, 0, DensityUtil.dip2px(holder.itemView.getContext(), 48), DensityUtil.dip2px(holder.itemView.getContext(), 48));
            MoreViewHolder childHolder = (MoreViewHolder) holder;
            childHolder.nameText.setCompoundDrawables(null, drawable, null, null);
            // The tag set above holds the absolute adapter position, which itemClickListener
            // passes on.
            holder.itemView.setOnClickListener(this.itemClickListener);
            
            // The label always comes from the share_platform_more string, not from the item's
            // title.
            String value = holder.itemView.getResources().getString(R.string.share_platform_more);
            childHolder.nameText.setText(value);
        } else {
            wrappedAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Wrapped count plus extras; e.g. 5 platforms plus the more entry gives 6.
        return (extraItems == null || extraItems.size() <= 0) ? wrappedAdapter.getItemCount() : wrappedAdapter.getItemCount() + extraItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks an extra row so onCreateViewHolder inflates the more layout.
        return position >= wrappedAdapter.getItemCount() ? 1 : wrappedAdapter.getItemViewType(position);
    }

    public void setClickListener(AdapterClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * 点击分享Item
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DataPicker.trackClick(v);
            // The listener is read at click time, so it can be set after binding; clicks are
            // ignored while it is null.
            if (clickListener != null) {
                Object obj = v.getTag(R.id.share_item_position_tag);
                if (obj instanceof Integer) {
                    int position = (int) obj;
                    clickListener.onItemClick(v, position);
                }
            }
        }
    };

    protected static class MoreViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameText;

        public MoreViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.platform_name_tv);
        }
    }
}

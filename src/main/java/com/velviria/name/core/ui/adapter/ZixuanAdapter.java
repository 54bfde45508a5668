/*
 * Lists candidate given names as single text cells and highlights one of them. Each row shows its
 * entry's hanzi. The row at selectedIndex gets white text on a selection background whose color
 * depends on the user's pay state, and every other row gets black text on a transparent
 * background. Callers move the highlight with setSelectedIndex.
 */
package com.velviria.name.core.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velviria.name.core.R;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;

import java.util.List;

public class ZixuanAdapter extends BaseAdapter {
    private List<NameInfo.Yiban> names;
    private UserInfo userInfo;
    private Context context = null;
    /**
     * Starts at 0, so the first row is highlighted until setSelectedIndex is called; a value
     * outside 0 to count-1 highlights no row.
     */
    private int selectedIndex;
    public ZixuanAdapter(Context context, List<NameInfo.Yiban> names, UserInfo userInfo) {
        this.context = context;
        this.names = names;
        this.userInfo = userInfo;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Filled from a new holder on a fresh view, or from the tag on a recycled one.
        ZixuanViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ZixuanViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.name_item_zixuan, null);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.tv_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ZixuanViewHolder) convertView.getTag();
        }
        viewHolder.nameText.setText(names.get(position).getHanzi());
        if (position == selectedIndex) {
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.oms_mmc_white));
            // Set first as the default, then replaced by the pay color when the user info reports
            // a pay selection or a sample.
            viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.name_no_pay_select_color));
            if (userInfo.isPaySelectName()|| userInfo.isSample()) {//样本号也是重新付费的方式
                viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.name_pay_select_color));
            }
        } else {
            // Both colors are reset because a recycled view may still carry the selected styling.
            viewHolder.nameText.setTextColor(context.getResources().getColor(R.color.oms_mmc_black));
            viewHolder.nameText.setBackgroundColor(context.getResources().getColor(R.color.oms_mmc_transparent));
        }
        return convertView;
    }

    /**
     * Only stores the index; rows show it after the list next redraws, for example after
     * notifyDataSetChanged.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    class ZixuanViewHolder {
        public TextView nameText;
    }
}

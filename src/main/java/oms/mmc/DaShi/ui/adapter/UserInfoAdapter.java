/*
 * Lists saved person records with name and birthday; tapping a row makes it the only checked
 * record, redraws the list and passes the record to the listener.
 */
package oms.mmc.DaShi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.UserInfoData;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ViewHolder;

/**
 * 保存过的求测人资料：点一项即选中它（只选一项）并交给监听者填表。
 */
public class UserInfoAdapter extends BaseItemAdapter<UserInfoData> {
    private OnUserInfoClickListener listener;

    public UserInfoAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setData(List<UserInfoData> data) {
        replaceItems(data);
    }

    public List<UserInfoData> getData() {
        return items;
    }

    /**
     * Removes by index and redraws all rows; the index must be within the list.
     */
    public void remove(int position) {
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setOnUserInfoClickListener(OnUserInfoClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindView(ViewHolder holder, final UserInfoData item) {
        holder.setText2(R.id.dashi_fillinfo_item_name_tv, item.getName());
        holder.setText2(R.id.dashi_fillinfo_item_birth_tv, item.getBirthday_str());
        // The checked flag drives the row's selected look.
        holder.getRootView().setSelected(item.isCheck());
        holder.getRootView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Identity, not equals, decides the single checked record, so two equal records
                // stay distinct and only the tapped one is set.
                for (UserInfoData data : items) {
                    data.setCheck(data == item);
                }
                // The whole list is redrawn because any other row may have lost its check.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onUserInfoClick(item);
                }
            }
        });
    }

    public interface OnUserInfoClickListener {
        void onUserInfoClick(UserInfoData userInfoData);
    }
}

/*
 * Lists the masters of one category: the view is a ListView with an adapter over raw JSONObjects,
 * which the repository callback fills from the "items" array of the response. Tapping a row opens
 * DaShiHomeActivity with that master's id. The adapter field is shared by the click handler and
 * the callback, so both see the same rows.
 */
package oms.mmc.DaShi.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velviria.base.http.HttpCallback;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.repository.network.OrderRepository;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import mmc.image.ImageDownloader;
import oms.mmc.DaShi.R;
import oms.mmc.DaShi.ui.activity.DaShiHomeActivity;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ViewHolder;

/**
 * 大师列表的一个分类：该分类的大师，点一位进入其主页（extra "id"）。
 */
public class MasterListFragment extends Fragment {
    private BaseItemAdapter<JSONObject> adapter;

    /**
     * The category id is stored in the arguments under "category_id" and read back when the view
     * is created.
     */
    public static MasterListFragment newInstance(int categoryId) {
        MasterListFragment fragment = new MasterListFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new BaseItemAdapter<JSONObject>(getContext(), R.layout.dashi_master_item) {
            @Override
            public void bindView(ViewHolder holder, JSONObject item) {
                // optString yields an empty string when a key is missing, so a row with no avatar,
                // nickname or introduction still binds.
                ImageDownloader.getInstance().displayImage(context, item.optString("avatar"), (ImageView) holder.findView(R.id.dashi_master_avatar_iv), R.drawable.lingji_default_icon);
                holder.setText2(R.id.dashi_master_name_tv, item.optString("nickname"));
                holder.setText2(R.id.dashi_master_intro_tv, item.optString("introduction"));
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataPicker.trackItemClick(parent, view, position);
                Intent intent = new Intent(getActivity(), DaShiHomeActivity.class);
                // optLong gives 0 when the row has no "id", and 0 is then sent as the extra.
                intent.putExtra("id", adapter.getItem(position).optLong("id"));
                startActivity(intent);
            }
        });
        OrderRepository.getInstance().getMasters(getArguments().getInt("category_id"), new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                try {
                    // The response must be an object whose "items" is an array of objects; for an
                    // items array of two objects, two rows are shown.
                    JSONArray items = new JSONObject(s).getJSONArray("items");
                    List<JSONObject> masters = new ArrayList<>();
                    for (int i = 0; i < items.length(); i++) {
                        masters.add(items.getJSONObject(i));
                    }
                    // Rows replace the old ones only after every element has parsed; any parse
                    // failure is printed and the list stays as it was.
                    adapter.replaceItems(masters);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return listView;
    }
}

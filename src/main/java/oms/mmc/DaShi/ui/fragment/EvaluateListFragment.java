/*
 * Shows a page of user reviews in a ListView built in code; the reviews come from JSON passed in
 * as an argument, not from the network.
 */
package oms.mmc.DaShi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;

import mmc.image.ImageDownloader;
import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.EvaluateData;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ViewHolder;

/**
 * 大师主页的"评价"页：第一页评价由主页传入（JSON）。
 */
public class EvaluateListFragment extends Fragment {

    /**
     * The json string is parsed on every onCreateView, so it must hold an EvaluateData object with
     * an items list.
     */
    public static EvaluateListFragment newInstance(long masterId, String json) {
        EvaluateListFragment fragment = new EvaluateListFragment();
        Bundle args = new Bundle();
        args.putLong("id", masterId);
        args.putString("data", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        // Parsing again on each view creation rebuilds the list from the arguments after the old
        // view is destroyed.
        EvaluateData data = new Gson().fromJson(getArguments().getString("data"), EvaluateData.class);
        // Each row shows the avatar, falling back to the default icon, then the nickname and the
        // review content.
        listView.setAdapter(new BaseItemAdapter<EvaluateData.ItemsBean>(getContext(), data.getItems(), R.layout.dashi_user_comment_item) {
            @Override
            public void bindView(ViewHolder holder, EvaluateData.ItemsBean item) {
                ImageDownloader.getInstance().displayImage(context, item.getAvatar(), (ImageView) holder.findView(R.id.dashi_head), R.drawable.lingji_default_icon);
                holder.setText2(R.id.dashi_pingji_name, item.getNickname());
                holder.setText2(R.id.dashi_pingji_content, item.getContent());
            }
        });
        return listView;
    }
}

/*
 * Shows a master's answered questions: the view inflates a RecyclerView with an OnlineChatAdapter,
 * then asks the order repository for that master's answers and fills the adapter when the JSON
 * array arrives.
 */
package oms.mmc.DaShi.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.base.http.HttpCallback;
import com.velviria.name.core.repository.network.OrderRepository;

import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.OnlineChatData;
import oms.mmc.DaShi.ui.adapter.OnlineChatAdapter;

/**
 * 大师主页的"回答问题"页：大师回答过的问题。
 */
public class ConsultFragment extends Fragment {
    private OnlineChatAdapter adapter;

    /**
     * Stores the master id and avatar string as arguments under "id" and "avatar", so they survive
     * the fragment being re-created.
     */
    public static ConsultFragment newInstance(long masterId, String avatar) {
        ConsultFragment fragment = new ConsultFragment();
        Bundle args = new Bundle();
        args.putLong("id", masterId);
        args.putString("avatar", avatar);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dashi_fragment_list, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.dashi_fragment_rv);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new OnlineChatAdapter(getContext());
        list.setAdapter(adapter);
        // The request is sent on each view creation; the adapter is set first so the list exists
        // before any answer arrives.
        OrderRepository.getInstance().getMasterAnswers(getArguments().getLong("id"), new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The body is read as a JSON array of OnlineChatData; setData swaps in the parsed
                // list and redraws.
                List<OnlineChatData> data = new Gson().fromJson(s, new TypeToken<List<OnlineChatData>>() {
                }.getType());
                adapter.setData(data);
            }
        });
        return view;
    }
}

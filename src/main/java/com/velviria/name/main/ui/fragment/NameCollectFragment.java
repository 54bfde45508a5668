/*
 * Shows the user's saved names in a vertical list and keeps that list in step with a content
 * provider. onViewCreated builds the views and adapter, creates the provider and registers a
 * ContentObserver on its URI, wires the click listeners, then loads the first snapshot. The list
 * of UserInfo is shared in place with the adapter, and every reload clears and refills it. Tapping
 * a row opens the detail screen for that entry. Tapping the collect control deletes the entry
 * through the provider, and the observer's onChange then triggers the reload.
 */
package com.velviria.name.main.ui.fragment;

import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.baserainadapter.OnChildClickListener;
import com.velviria.name.core.commom.baserainadapter.OnItemClickListener;
import com.velviria.name.core.provider.NameCollectProvider;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.activity.JiemingDetailActivity;
import com.velviria.name.main.ui.adapter.CollectionNameAdapter;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.widget.MMCTopBarView;

public class NameCollectFragment extends BaseTitledFragment {

    private RecyclerView         recyclerView;

    private NameCollectProvider  collectProvider;
    private CollectionNameAdapter collectAdapter;
    /**
     * The same list instance is handed to the adapter in initViews, so reloadCollected mutates it
     * in place and click handlers index it by adapter position.
     */
    private List<UserInfo>       collectedUsers;

    /**
     * Attaches an empty Bundle so the fragment always has an arguments object, even though nothing
     * is read from it here.
     */
    public static NameCollectFragment newInstance() {
        NameCollectFragment fragment = new NameCollectFragment();
        Bundle              bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_ai_framgent_collect, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: initViews creates the list and adapter, registerObserver creates
        // collectProvider, initBars needs the adapter, and reloadCollected needs all three.
        initViews();
        registerObserver();
        initBars();
        reloadCollected();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Logs the tab-view analytics event only when the fragment is currently visible.
        if (isVisible()) {
            AnalyticsHelper.logEvent(getActivity(), "V100_shoucang", "V100_\u6536\u85cfTab");
        }
    }

    private void initBars() {
        if (collectAdapter != null) {
            collectAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Indexes collectedUsers directly with the adapter position, so this relies on
                    // the list matching what the adapter shows.
                    UserInfo userInfo = collectedUsers.get(position);
                    Bundle           bundle   = new Bundle();
                    bundle.putSerializable("user_info", userInfo);
                    Intent intent = new Intent(getActivity(), JiemingDetailActivity.class);
                    // If either the pinyin or the wuxing data is missing, the extra tells the
                    // detail screen that the entry came from the collection.
                    if(userInfo.getPingyins() == null || userInfo.getWuxings() == null) {
                        intent.putExtra("fromCollectionKey", true);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            collectAdapter.setChildClickListener(new OnChildClickListener() {
                @Override
                public void onChildClick(View view, int position) {
                    // Only the rl_collect child is registered below, so this check filters to that
                    // control. The list itself is not touched here; it refreshes when the provider
                    // change reaches contentObserver.
                    if (view.getId() == R.id.rl_collect) {
                        Toast.makeText(getContext(), R.string.name_cancel_collect, Toast.LENGTH_SHORT).show();
                        collectProvider.deleteUserInfo(collectedUsers.get(position));
                    }
                }
            }, new int[]{R.id.rl_collect});
        }
    }

    /**
     * The Handler is created when the fragment is constructed, so onChange is delivered on that
     * thread's looper. Each change notification causes a full reload.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            reloadCollected();
        }
    };

    private void registerObserver() {
        collectProvider = new NameCollectProvider(getActivity());
        // With notifyForDescendants set to true, changes to any URI under CONTENT_URI also fire
        // the observer.
        getActivity().getContentResolver().registerContentObserver(NameCollectProvider.CONTENT_URI, true, contentObserver);
    }

    private void reloadCollected() {
        // Clearing before refilling avoids duplicates when the observer fires repeatedly. A null
        // query result leaves the list empty.
        collectedUsers.clear();
        if (collectProvider.queryAllUserInfo() != null) {
            collectedUsers.addAll(collectProvider.queryAllUserInfo());
        }
        // Handing the same list back lets the adapter redraw, including its empty state when
        // nothing was collected.
        collectAdapter.setData(collectedUsers);
    }

    @Override
    protected void onTopBarReady(MMCTopBarView topBarView) {
        // Hides the inherited top bar for this tab.
        topBarView.setVisibility(View.GONE);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_collect);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        collectedUsers = new ArrayList<>();
        collectAdapter = new CollectionNameAdapter(getContext(), collectedUsers);
        // This header carries the empty-collection tip and is paired with setEmptyViewEnabled
        // below.
        View headerView = getLayoutInflater().inflate(R.layout.name_ai_view_empty, recyclerView, false);
        TextView emptyTipsView = (TextView) headerView.findViewById(R.id.tv_empty);
        emptyTipsView.setText(getString(R.string.name_tips_collect_empty));
        collectAdapter.setHeaderView(headerView);
        collectAdapter.setEmptyViewEnabled(true);
        recyclerView.setAdapter(collectAdapter);
    }

    @Override
    public void onDestroyView() {
        // Balances the registration in onViewCreated, so each created view registers and
        // unregisters the observer once.
        getActivity().getContentResolver().unregisterContentObserver(contentObserver);
        super.onDestroyView();
    }
}

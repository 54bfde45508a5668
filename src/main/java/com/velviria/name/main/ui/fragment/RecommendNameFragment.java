/*
 * Shows the recommended (tuijian) name list for the user passed in the arguments, using the paid
 * status of AiNameActivity tab 0. showNameInfo keeps the full list in allNames and fills
 * displayList with the first 10 names when paid, starting the adapter's load-more, or the first 5
 * when unpaid, ending it. Further pages come from the adapter's load-more callback and from
 * onTabSelected, both through loadMore, which also tells the adapter whether more remain. Tapping
 * a name writes it into userInfo and opens the detail screen with it; the pay button stores a
 * marker for the user and asks the activity to fetch names under the tuijian key.
 */
package com.velviria.name.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.baserainadapter.OnItemClickListener;
import com.velviria.name.core.commom.baserainadapter.OnLoadMoreListener;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.util.ClickFilter;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.activity.AiNameActivity;
import com.velviria.name.main.ui.adapter.RecommendNameAdapter;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.widget.MMCTopBarView;

/**
 * 推荐吉名页面
 */
public class RecommendNameFragment extends BaseTitledFragment {

    private RecyclerView recyclerView;
    /**
     * Created over displayList, but loadMore can replace that field with a new list; after that
     * the adapter gets the current list only through setData.
     */
    private RecommendNameAdapter adapter;
    /**
     * 用户信息
     */
    private UserInfo userInfo;

    /**
     * 一次性获取数据
     */
    private NameInfo nameInfo;

    /**
     * 展示的姓名
     */
    private List<NameInfo.Tuijian> displayList = new ArrayList<>();
    /**
     * 全部的姓名
     */
    private List<NameInfo.Tuijian> allNames = new ArrayList<>();

    // 当前页码
    private int pageIndex = 1;
    // 页面大小
    private int pageSize = 10;

    public static RecommendNameFragment newInstance(Bundle args) {
        RecommendNameFragment fragment = new RecommendNameFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onTopBarReady(MMCTopBarView topBarView) {
        topBarView.setVisibility(View.GONE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_ai_framgent_recommend_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The "user_info" argument is required; applyName later mutates it, and it is forwarded in
        // bundles and to fetchNames.
        userInfo = (UserInfo) getArguments().getSerializable("user_info");

        initViews();

        StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian", "100_起名_到达推荐名页");
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_name);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecommendNameAdapter(getContext(), displayList);
        adapter.setHeaderView(getLayoutInflater().inflate(R.layout.name_ai_view_empty, recyclerView, false));
        adapter.setEmptyViewEnabled(true);
        recyclerView.setAdapter(adapter);
        if (getActivity() instanceof AiNameActivity) {
            setPayVisible(((AiNameActivity) getActivity()).isPaidForTab(0));
        }
        // The adapter calls this when it wants another page; loadMore answers with startLoadMore
        // or failLoadMore.
        adapter.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (ClickFilter.isFastClick(v)) return;
                // Runs before the bundle is built so the detail screen receives the tapped name;
                // if it fails, the detail screen still opens.
                applyName(position);
                Bundle bundle = new Bundle();
                // 1 marks entry from this list; the tianjiang list sends 2.
                bundle.putInt("comming_way", 1);
                bundle.putSerializable("user_info", userInfo);
                Intent intent = new Intent();
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.jiemingDetailActivity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        findView(R.id.tv_pay_get).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) return;
                AnalyticsHelper.logEvent(getActivity(), "V100_huoqutuiji", "V100_获取推荐吉名");
                if (getActivity() instanceof AiNameActivity) {
                    StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tuijianchuang_zhifu", "100_起名_到达自选名页_弹出推荐名弹窗_点击弹窗中的支付按钮");
                    // The marker is the current time in milliseconds followed by "#1", stored
                    // against this user before fetchNames starts.
                    String uid = System.currentTimeMillis() + "#1";
                    GuideHelper.putUserString(getActivity(), userInfo, uid);
                    ((AiNameActivity) getActivity()).fetchNames(userInfo, NamingPayBase.tuijianKey);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Fires on each hint change while the fragment is visible, regardless of isVisibleToUser.
        if (isVisible()) {
            AnalyticsHelper.logEvent(getActivity(), "V100_tuijijiming", "V100_推荐吉名Tab");
        }
    }

    /**
     * Writes the tapped name into userInfo: one or two given-name characters,
     * "familyPinyin|pinyin", and "familyWuxing|X" or "familyWuxing|A|B" depending on the wuxing
     * length, leaving an empty wuxing as is. Needs nameInfo for the family parts, so it does
     * nothing before showNameInfo.
     */
    private void applyName(int position) {
        // 点后智能起名页填入对应的名字
        if (nameInfo == null || userInfo == null) return;
        try {
            // An exception from a too-short hanzi or an out-of-range position is caught below,
            // after any writes to userInfo already made.
            NameInfo.Tuijian name = displayList.get(position);
            userInfo.name.givenName[0] = name.getHanzi().toCharArray()[0];
            if (!userInfo.isSingleName)
                userInfo.name.givenName[1] = name.getHanzi().toCharArray()[1];

            // 设置拼音五行
            userInfo.setXingPinYin(nameInfo.getFamily_pinyin() + "|" + name.getPinyin());
            if (name.getWuxing().length() == 1) {
                userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + name.getWuxing());
            } else if (name.getWuxing().length() > 1)
                userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + name.getWuxing().toCharArray()[0] + "|" + name.getWuxing().toCharArray()[1]);
            // Tracked under tab label 3 with the title label_fullName_pos:N.
            DataTracker.getInstance().createUserBuilder()
                    .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(3))
                    .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(3) +
                            "_" + NameTextProvider.getInstance(getActivity()).getFullName(userInfo) + "_pos:" + position)
                    .build().send();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showNameInfo(NameInfo nameInfo) {
        if (nameInfo == null) return;

        this.nameInfo = nameInfo;
        // With a null list nameInfo is still replaced but the shown names stay as they were.
        if (nameInfo.getTuijia() != null) {
            pageIndex = 1;
            displayList.clear();
            allNames = nameInfo.getTuijia();
            int count;
            // 判断是否 付费
            if (((AiNameActivity) getActivity()).isPaidForTab(0)) {
                count = 10;
                // Paid users start with 10 names and load-more enabled.
                adapter.startLoadMore();
            } else {
                // Unpaid users start with 5 names and load-more ended until loadMore runs; e.g.
                // with only 3 names, Math.min below shows all 3.
                count = 5;
                adapter.endLoadMore();
            }
            // A list shorter than count shows all of its names.
            displayList.addAll(allNames.subList(0, Math.min(count, allNames.size())));
            adapter.setNameInfo(nameInfo);
            adapter.setData(displayList);
        }
    }

    public void loadMore() {
        // With no list the adapter is told to stop loading.
        if (allNames == null) {
            adapter.endLoadMore();
            return;
        }
        // The first call after showNameInfo, while pageIndex is still 1, discards the initial
        // slice and rebuilds from index 0, so a paid list of 10 becomes items 0 to 9 again and an
        // unpaid list of 5 becomes the first 10.
        if (pageIndex == 1) displayList.clear();
        pageIndex++;
        // Example: 10 shown, 25 total, 25 > 19 so items 10 to 19 are added. On the last partial
        // page displayList becomes a copy of allNames, and failLoadMore stops further requests.
        if (allNames.size() > (displayList.size() - 1 + pageSize)) {
            displayList.addAll(allNames.subList(displayList.size(), displayList.size() + pageSize));
            adapter.startLoadMore();
        } else {
            displayList = new ArrayList<>(allNames);
            adapter.failLoadMore();
        }
        adapter.setData(displayList);
    }

    /**
     * Hides the pay bar whatever the paid state and then appends a page; unlike the tianjiang tab
     * it does not show the guide here.
     */
    public void onTabSelected() {
        setPayVisible(true);
        onDataLoaded();
        loadMore();
    }

    public void onDataLoaded() {
    }


    /**
     * Shown only when names are displayed and the guide flag, keyed by the class name, is unset;
     * dismissing the guide sets that flag, so it is not shown again afterwards.
     */
    public void highlightGuide() {
        if (displayList.isEmpty()) return;

        if (GuideHelper.getBoolean2(getActivity(), this.getClass().getName())) return;

        // 高亮提示
        final HighLightView highLightView = new HighLightView(getActivity());
        highLightView
                .setTargetView(findView(R.id.iv_guide)) // 传入镂空的View
                .setRoundRect(true) // 是否带圆角矩形效果
                .setTipView(LayoutInflater.from(getContext()).inflate(R.layout.name_layout_guide4, recyclerView, false)) // 传入蒙版视图
                .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM) //蒙版视图放置的位置
                .setMaskType(HighLightView.MASK_TYPE.RECT)
                .setOffsetX(0) //传入偏移距离
                .setOffsetY(10) //传入偏移距离
                .setHighLightListener(new HighLightListener() {
                    @Override
                    public void onShow(HighLightView view) {

                    }

                    @Override
                    public void onDismiss(HighLightView view) {
                        GuideHelper.putBoolean2(getActivity(), RecommendNameFragment.this.getClass().getName(), true);
                    }
                })
                .show();
    }

    public void setPayVisible(boolean isPaid) {
        // Guarded in case the view is absent; a paid state hides ll_pay and an unpaid state shows
        // it.
        if (findView(R.id.ll_pay) != null) {
            if (isPaid) {
                findView(R.id.ll_pay).setVisibility(View.GONE);
            } else {
                findView(R.id.ll_pay).setVisibility(View.VISIBLE);
            }
        }
    }
}

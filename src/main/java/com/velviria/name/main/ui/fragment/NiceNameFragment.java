/*
 * Shows the tianjiang name list for the user passed in the arguments, revealing a prefix of the
 * full list and growing it page by page. AiNameActivity pushes data in through showNameInfo, which
 * keeps the full list in allNames and copies the first 20 names (paid) or 2 names (unpaid) into
 * displayNames, the list the adapter renders. Reaching the bottom of the scroll view or selecting
 * the tab appends another page through loadMore; an unpaid user who reaches the bottom gets a
 * purchase dialog instead. Tapping a name writes it into userInfo before the detail screen opens
 * with that same object, and both buy buttons hand userInfo back to the activity's fetchNames.
 */
package com.velviria.name.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.AnalyticsHelper;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.commom.baserainadapter.OnItemClickListener;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.dialog.BaseTranslucentDialog;
import com.velviria.name.core.util.ClickFilter;
import com.velviria.name.core.util.GuideHelper;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.activity.AiNameActivity;
import com.velviria.name.main.ui.adapter.TianjiangNameAdapter;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseTitledFragment;
import oms.mmc.widget.MMCTopBarView;

/**
 * Paid status for this screen is always read as tab index 1 of AiNameActivity.
 */
public class NiceNameFragment extends BaseTitledFragment {

    /**
     * Built in initViews around displayNames, so it is null until the view exists; showNameInfo
     * and loadMore both dereference it.
     */
    private TianjiangNameAdapter adapter;

    private RecyclerView recyclerView;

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
    private List<NameInfo.Tianjiang> displayNames = new ArrayList<>();

    /**
     * 全部的姓名
     */
    private List<NameInfo.Tianjiang> allNames = new ArrayList<>();

    // 当前页码
    private int pageIndex = 1;
    // 页面大小
    private int pageSize = 10;

    public static NiceNameFragment newInstance(Bundle bundle) {
        NiceNameFragment fragment = new NiceNameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onTopBarReady(MMCTopBarView topBarView) {
        topBarView.setVisibility(View.GONE);
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_ai_framgent_nice_name, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Requires a "user_info" Serializable argument, as supplied through newInstance; applyName
        // mutates this object and it is passed on to other screens.
        userInfo = (UserInfo) getArguments().getSerializable("user_info");

        initViews();

        StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tianjiang", "100_起名_到达天降名页");
    }

    private void initViews() {
        recyclerView = (RecyclerView) findView(R.id.rv_nice_name);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TianjiangNameAdapter(getContext(), displayNames);
        adapter.setHeaderView(getLayoutInflater().inflate(R.layout.name_ai_view_empty, recyclerView, false));
        adapter.setEmptyViewEnabled(true);
        recyclerView.setAdapter(adapter);
        // Checked with instanceof here, while the scroll listener and showNameInfo cast
        // getActivity() directly.
        if (getActivity() instanceof AiNameActivity) {
            setPayVisible(((AiNameActivity) getActivity()).isPaidForTab(1));
        }

        // 滚动到底部加载更多
        NestedScrollView nestedScrollView = (NestedScrollView) findView(R.id.nsl);
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // True only when the scroll offset equals the content height minus the viewport
                // height, i.e. at the bottom edge; e.g. content 2400 and viewport 1800 fire at
                // scrollY 1800.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    // 判断是否 付费
                    if (((AiNameActivity) getActivity()).isPaidForTab(1)) {
                        loadMore();
                    } else {
                        showGetAllDialog();
                    }
                }
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // ClickFilter drops rapid repeat taps, so a burst of taps starts only one detail
                // screen.
                if (ClickFilter.isFastClick(v)) return;
                // Runs first so the userInfo put in the bundle already carries the tapped name; if
                // it returns early or throws, the detail screen still opens with the previous
                // name.
                applyName(position);
                Bundle bundle = new Bundle();
                // Value 2 marks entry from this list; the recommend list sends 1.
                bundle.putInt("comming_way", 2);
                bundle.putSerializable("user_info", userInfo);
                Intent intent = new Intent();
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.jiemingDetailActivity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        findView(R.id.btn_get_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) return;
                AnalyticsHelper.logEvent(getActivity(), "V100_huoquzhenxuan", "V100_获取甄选吉名");
                if (getActivity() instanceof AiNameActivity) {
                    StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tianjiangchuang_zhifu", "100_起名_到达自选名页_弹出天降名弹窗_点击弹窗中的支付按钮");
                    ((AiNameActivity) getActivity()).fetchNames(userInfo, NamingPayBase.tianjiangKey);
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            // Logs on every hint change while the fragment is visible, not only when
            // isVisibleToUser is true.
            AnalyticsHelper.logEvent(getActivity(), "V100_zhenxuanjiming", "V100_甄选吉名Tab");
        }
    }

    private void showGetAllDialog() {
        // The dialog cancels on back or an outside touch; its button makes the same fetchNames
        // call as the inline button and then dismisses the dialog.
        final BaseTranslucentDialog dialog = new BaseTranslucentDialog(getContext());
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.name_ai_dialog_nice_2019, null, false);
        ((Button) dialogView.findViewById(R.id.btn_get_all)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (ClickFilter.isFastClick(v)) return;
                AnalyticsHelper.logEvent(getActivity(), "V100_zhenxuantanchuanghuoqu", "V100_甄选吉名弹窗获取全部");
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tianjiangchuang_zhifu", "100_起名_到达自选名页_弹出天降名弹窗_点击弹窗中的支付按钮");
                ((AiNameActivity) getActivity()).fetchNames(userInfo, NamingPayBase.tianjiangKey);
                dialog.dismiss();
            }
        });

        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Does nothing until showNameInfo has stored nameInfo, because the family pinyin and wuxing
     * come from it.
     */
    private void applyName(int position) {
        // 点后智能起名页填入对应的名字
        if (nameInfo == null || userInfo == null) return;
        try {

            NameInfo.Tianjiang name = displayNames.get(position);
            // Copies the first hanzi character, plus the second for two-character names; a hanzi
            // too short for the slots throws, the exception is caught below, and givenName[0]
            // stays changed.
            userInfo.name.givenName[0] = name.getHanzi().toCharArray()[0];
            if (!userInfo.isSingleName)
                userInfo.name.givenName[1] = name.getHanzi().toCharArray()[1];

            // 设置拼音五行
            userInfo.setXingPinYin(nameInfo.getFamily_pinyin() + "|" + name.getPinyin());
            // Builds "familyWuxing|X" for a one-element wuxing and "familyWuxing|A|B" from the
            // first two characters of a longer one; an empty wuxing leaves the stored value
            // untouched.
            if (name.getWuxing().length() == 1) {
                userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + name.getWuxing());
            } else if (name.getWuxing().length() > 1)
                userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + name.getWuxing().toCharArray()[0] + "|" + name.getWuxing().toCharArray()[1]);

            // Sends a user event whose module is tab label 2 and whose title is
            // label_fullName_pos:N, where N is the adapter position.
            DataTracker.getInstance().createUserBuilder().withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(2))
                    .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(2) +
                            "_" + NameTextProvider.getInstance(getActivity()).getFullName(userInfo) + "_pos:" + position)
                    .build().send();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示起名的信息
     *
     * @param nameInfo 起名信息
     */
    public void showNameInfo(NameInfo nameInfo) {
        if (nameInfo == null) return;
        this.nameInfo = nameInfo;
        if (nameInfo.getTianjiang() != null) {
            // Resets the paging state; allNames then points at the list held by nameInfo rather
            // than at a copy.
            pageIndex = 1;
            displayNames.clear();
            allNames = nameInfo.getTianjiang();
            int count;
            // 判断是否 付费
            if (((AiNameActivity) getActivity()).isPaidForTab(1)) {
                count = 20;
            } else {
                count = 2;
            }
            // E.g. an unpaid user with 8 names sees 2; a paid user with 12 names sees all 12
            // because fewer than 20 exist.
            if (allNames.size() >= count) {
                displayNames.addAll(allNames.subList(0, count));
            } else {
                displayNames.addAll(allNames);
            }
            // Reached only when a tianjiang list exists; with a null list the previous names stay
            // on screen even though nameInfo was replaced.
            adapter.setNameInfo(nameInfo);
            adapter.setData(displayNames);
        }
    }

    /**
     * Appends the next pageSize names. Example: 20 shown, 45 total, 45 > 29 so items 20 to 29 are
     * added. When the remaining names do not fill a page, all of them are appended to displayNames.
     */
    public void loadMore() {
        if (allNames == null) return;
        pageIndex++;
        // Compares against the index of the last element a full page would need,
        // displayNames.size() - 1 + pageSize.
        if (allNames.size() > (displayNames.size() - 1 + pageSize)) {
            displayNames.addAll(allNames.subList(displayNames.size(), displayNames.size() + pageSize));
        } else {
            // Appends whatever names remain; displayNames stays a separate list from allNames.
            displayNames.addAll(allNames.subList(displayNames.size(), allNames.size()));
        }
        adapter.setData(displayNames);
    }

    /**
     * Hides the pay area whatever the paid state, may show the guide, then appends one page; e.g.
     * an unpaid list of 2 grows to items 0 to 11.
     */
    public void onTabSelected() {
        setPayVisible(true);
        highlightGuide();
        loadMore();
    }

    public void highlightGuide() {
        // The "Pay"-suffixed flag is written when the guide is removed or clicked, so once either
        // callback has run the guide is not shown again.
        if (GuideHelper.getBoolean2(BaseNameApplication.getInstance(), this.getClass().getName() + "Pay")) return;

        if (recyclerView == null) return;

        // 高亮提示
        final zhy.com.highlight.HighLight highlightView = new zhy.com.highlight.HighLight(getActivity());
        // The highlight is added and shown only inside the layout callback, after the anchor
        // RecyclerView has been laid out.
        highlightView.autoRemove(true)
                .intercept(true)
                .anchor(recyclerView)
                .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback() {
                    @Override
                    public void onLayouted() {
                        int layout = com.velviria.name.core.R.layout.name_layout_guide_tuijian_more;
                        highlightView.addHighLight(recyclerView, layout, new zhy.com.highlight.position.OnBottomPosCallback(), new zhy.com.highlight.shape.RectLightShape());
                        highlightView.show();
                    }
                })
                .setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback() {
                    @Override
                    public void onRemove() {
                        GuideHelper.putBoolean2(BaseNameApplication.getInstance(), NiceNameFragment.this.getClass().getName() + "Pay", true);
                    }
                })
                .setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback() {
                    @Override
                    public void onClick() {
                        GuideHelper.putBoolean2(BaseNameApplication.getInstance(), NiceNameFragment.this.getClass().getName() + "Pay", true);
                    }
                });
    }

    public void setPayVisible(boolean isPaid) {
        // Guarded because the view may not exist yet; a paid state hides the pay bar and an unpaid
        // state shows it.
        if (findView(R.id.ll_pay_nice_name) != null) {
            if (isPaid) {
                findView(R.id.ll_pay_nice_name).setVisibility(View.GONE);
            } else {
                findView(R.id.ll_pay_nice_name).setVisibility(View.VISIBLE);
            }
        }
    }
}

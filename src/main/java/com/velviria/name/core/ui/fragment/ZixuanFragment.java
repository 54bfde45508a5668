/*
 * Shows the user's self-chosen names in three tiers (yiban, ji, daji) and lets the user pick one,
 * collect it, open its analysis or pay to unlock the higher tiers. bind delivers a NameInfo on a
 * LifecycleTask, which fills the tier lists, creates the adapter, wires the listeners and selects
 * the first name; refresh, setRefreshing, hide and onPaid are the later entry points. selectItem
 * is the hub: it marks the adapter row, writes the chosen characters into the header views and
 * into the shared userInfo, then syncs the collect button from collectStore. The ji and daji tabs
 * open a PayDialog unless the user has paid or is a sample. The guide overlays are sequenced
 * through the shared guideStep counter and flags stored by GuideHelper.
 */
package com.velviria.name.core.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.adapter.ZixuanAdapter;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.NameEditCallback;
import com.velviria.name.core.ui.callback.RefreshView;
import com.velviria.name.core.ui.callback.UserInfoCallback;
import com.velviria.name.core.ui.dialog.PayDialog;
import com.velviria.name.core.util.DensityUtils;
import com.velviria.name.core.util.GuideHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.lib_highlight.HighLightView;
import oms.mmc.lib_highlight.HighLightListener;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;

/**
 * Relies on userInfo, findView and copyUserInfo from BaseNameFragment, so userInfo must be loaded
 * before initBars and bind read its flags.
 */
public class ZixuanFragment extends BaseNameFragment implements FragmentCallbacks.DataLoadCallback, RefreshView {

    /**
     * Host activity, cast in onCreate; its saveName is called when the pay dialog's button is
     * clicked.
     */
    private NameEditCallback nameSelectListener;

    private TextView word3PinyinView;

    private TextView word3View;

    private TextView word3WuxingView;

    private TextView word4PinyinView;

    private TextView word4View;

    private TextView word4WuxingView;

    private TextView yibanTab;

    private TextView jiTab;

    private TextView dajiTab;

    private ListView nameListView;

    private TextView collectButton;

    private ZixuanAdapter nameAdapter;

    /**
     * Host activity seen as the collection store: check sets the collect icon, and onSave or
     * onDelete is called from the collect button.
     */
    private UserInfoCallback collectStore;

    /**
     * Set by bind. refresh skips its guide work while this is still null, and showNameAt reads the
     * family pinyin and wuxing from it.
     */
    private NameInfo nameInfo;

    private List<NameInfo.Yiban> displayedNames = new ArrayList<NameInfo.Yiban>(); // 根据点击的大吉、吉、一般显示的名字

    /**
     * Master copy of each tier, filled in bind. Tab clicks copy from these into displayedNames, so
     * the list given to the adapter is refilled in place rather than replaced.
     */
    private List<NameInfo.Yiban> yibanNames = new ArrayList<>();

    private List<NameInfo.Ji> jiNames = new ArrayList<>();

    private List<NameInfo.Daji> dajiNames = new ArrayList<>();

    private PayDialog payDialog;

    /**
     * Edge length in pixels for the compound-drawable icons. It is computed once so every icon in
     * this fragment gets the same square bounds.
     */
    private int iconSize;

    /**
     * Codes passed to showPayDialog. Its switch logs a distinct event for 1 (daji) and 2 (ji) and
     * none for 0.
     */
    public int TAB_YIBAN = 0;
    public int TAB_DAJI = 1;
    public int TAB_JI = 2;

    /**
     * Overlay of the current guide run. Each showGuideTips call replaces it, and the tip image
     * listeners dismiss whatever it holds.
     */
    HighLightView highLightView;

    /**
     * The arguments bundle is empty; all data arrives later through bind.
     */
    public static ZixuanFragment newInstance() {
        ZixuanFragment fragment = new ZixuanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both casts require the host activity to implement UserInfoCallback and NameEditCallback,
        // otherwise a ClassCastException is thrown here.
        collectStore = (UserInfoCallback) getActivity();
        nameSelectListener = (NameEditCallback) getActivity();
        iconSize = DensityUtils.dp2px(getActivity(), 11);
        // Runs before any view is built, so initBars can read the pay, sample and single-name
        // flags from userInfo.
        copyUserInfo();
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.name_fragment_qiming_zixuan, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are looked up after the base class has created the content. bind later depends on
        // nameListView and the tabs found here.
        initBars();
    }

    @SuppressLint("SetTextI18n")
    public void initBars() {

        dajiTab = (TextView) findView(R.id.tv_daji);
        jiTab = (TextView) findView(R.id.tv_ji);
        yibanTab = (TextView) findView(R.id.tv_yiban);

        nameListView = (ListView) findView(R.id.listview);

        //是否已经付费
        if (userInfo.isPaySelectName() || userInfo.isSample()) {
            // Paid or sample users start with the yiban tab in the paid highlight colour and with
            // no drawables on the ji and daji tabs; onPaid applies the same change later.
            yibanTab.setBackgroundColor(getResources().getColor(R.color.name_pay_select_color));
            jiTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            dajiTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        Drawable drawable = getResources().getDrawable(R.drawable.name_jiexi);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // first or the icon will not size correctly.
        drawable.setBounds(0, 0, iconSize, iconSize);
        ((TextView) findView(R.id.btn_name_analysis)).setCompoundDrawables(null, drawable, null, null);

        collectButton = (TextView) findView(R.id.btn_name_collect);
        // A single-character given name hides the fourth-character column, and showNameAt also
        // skips writing to it in that case.
        if (userInfo.isSingleName) {
            findView(R.id.lay_4).setVisibility(View.GONE);
        }

        //词三
        word3PinyinView = (TextView) findView(R.id.txv_word3_pin_yin);
        word3View = (TextView) findView(R.id.txv_word3);
        word3WuxingView = (TextView) findView(R.id.txv_word3_wu_xing);

        //词四
        word4PinyinView = (TextView) findView(R.id.txv_word4_pin_yin);
        word4View = (TextView) findView(R.id.txv_word4);
        word4WuxingView = (TextView) findView(R.id.txv_word4_wu_xing);

        // Built once per view. showPayDialog reuses it and only replaces its click listener.
        payDialog = new PayDialog(getActivity(), "zixuanPayStyle");
    }

    @Override
    public void bind(final FragmentActivity activity, final Object data) {
        // Work is posted through the lifecycle dispatcher's task for the activity. If there is
        // none, the data is dropped and nothing is shown.
        LifecycleTask namAsyncTask = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        if (namAsyncTask == null) {
            return;
        }
        namAsyncTask.post(new Runnable() {

            @Override
            public void run() {
                // If the fragment has lost its activity by the time the task runs, the passed
                // activity is finished instead of binding.
                if (getActivity() != null) {
                    //处理数据
                    if (isAdded()) {
                        // The lists are appended to, not cleared. Yiban data goes into both the
                        // master list and the displayed list so the yiban tier is shown first.
                        nameInfo = (NameInfo) data;
                        yibanNames.addAll(nameInfo.getYiban());
                        displayedNames.addAll(nameInfo.getYiban());
                        jiNames.addAll(nameInfo.getJi());
                        dajiNames.addAll(nameInfo.getDaji());
                        // Order matters: bindFamilyName ends in selectItem, which uses
                        // nameAdapter, so the adapter must exist before bindFamilyName runs.
                        setupAdapter();
                        bindClickListeners();
                        bindFamilyName();
                    }

                } else {
                    activity.finish();
                }
            }

        });
    }

    /**
     * Fills the surname columns from userInfo.name.familyName and the '|'-separated family pinyin
     * and wuxing strings, using piece 0 for the first character and piece 1 for the second. A
     * one-character surname hides the second column. It ends by selecting row 0 so that the header
     * and userInfo hold a complete name.
     */
    private void bindFamilyName() {
        if (userInfo.name.familyName.length == 1) {
            findView(R.id.lay_2).setVisibility(View.GONE);
        } else {
            //词二
            TextView word2PinyinView = (TextView) findView(R.id.txv_word2_pin_yin);
            TextView word2View = (TextView) findView(R.id.txv_word2);
            TextView word2WuxingView = (TextView) findView(R.id.txv_word2_wu_xing);
            // Example: a family pinyin of 'a|b' gives 'b' here and 'a' for the first column below.
            word2PinyinView.setText(nameInfo.getFamily_pinyin().split("\\|")[1] + "");
            word2View.setText(userInfo.name.familyName[1] + "");
            word2WuxingView.setText("[" + nameInfo.getFamily_wuxing().split("\\|")[1] + "]");
        }

        //词一
        TextView word1PinYinView = (TextView) findView(R.id.txv_word1_pin_yin);
        TextView word1View = (TextView) findView(R.id.txv_word1);
        TextView word1WuXingView = (TextView) findView(R.id.txv_word1_wu_xing);
        word1PinYinView.setText(nameInfo.getFamily_pinyin().split("\\|")[0] + "");
        word1View.setText(userInfo.name.familyName[0] + "");
        word1WuXingView.setText("[" + nameInfo.getFamily_wuxing().split("\\|")[0] + "]");
        selectItem(0);
    }

    @SuppressLint("SetTextI18n")
    private void showNameAt(int pos) {
        NameInfo.Yiban name = displayedNames.get(pos);
        word3PinyinView.setText(name.getPinyin().split("\\|")[0] + "");
        word3View.setText(name.getHanzi().toCharArray()[0] + "");
        word3WuxingView.setText("[" + name.getWuxing().toCharArray()[0] + "]");
        if (!userInfo.isSingleName) {
            word4PinyinView.setText(name.getPinyin().split("\\|")[1] + "");
            word4View.setText(name.getHanzi().toCharArray()[1] + "");
            word4WuxingView.setText("[" + name.getWuxing().toCharArray()[1] + "]");
        }
        // userInfo is changed in place, so the analysis screen, the collect check and the pay flow
        // all act on the name selected last.
        userInfo.name.givenName[0] = name.getHanzi().toCharArray()[0];
        if (!userInfo.isSingleName) {
            userInfo.name.givenName[1] = name.getHanzi().toCharArray()[1];
        }
        userInfo.setXingPinYin(nameInfo.getFamily_pinyin() + "|" + name.getPinyin());
        // An empty wuxing string matches neither branch, which leaves the previous combined value
        // in userInfo.
        if (name.getWuxing().length() == 1) {
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + name.getWuxing());
        } else if (name.getWuxing().length() > 1) {
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + name.getWuxing().toCharArray()[0] + "|" + name.getWuxing().toCharArray()[1]);
        }
    }

    /**
     * Sets the collect icon from collectStore.check on the current userInfo: name_collect1 when it
     * returns true, name_collect0 otherwise. The label is the same string in both cases.
     */
    private void updateCollectButton() {
        if (collectStore.check(userInfo)) {
            Drawable drawable = getResources().getDrawable(R.drawable.name_collect1);
            drawable.setBounds(0, 0, iconSize, iconSize);
            collectButton.setCompoundDrawables(null, drawable, null, null);
            collectButton.setText(getResources().getString(R.string.name_collect));
        }else{
            Drawable drawable = getResources().getDrawable(R.drawable.name_collect0);
            drawable.setBounds(0, 0, iconSize, iconSize);
            collectButton.setCompoundDrawables(null, drawable, null, null);
            collectButton.setText(getResources().getString(R.string.name_collect));
        }
    }

    /**
     * Builds a new adapter over displayedNames and userInfo. onPaid calls this again so the rows
     * are rebuilt after the pay state changes.
     */
    private void setupAdapter() {
        nameAdapter = new ZixuanAdapter(getActivity(), displayedNames, userInfo);
        nameListView.setAdapter(nameAdapter);
    }

    private void bindClickListeners() {
        // Branches on collectStore.check. When it returns false, the click sends a tracking event,
        // shows name_collect1 and calls onDelete; when true, it shows name_collect0 and calls
        // onSave. The icon is set here directly, not through updateCollectButton.
        findView(R.id.btn_name_collect).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (!collectStore.check(userInfo)) {
                    DataTracker.getInstance().createUserBuilder()
                            .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1))
                            .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1) + "_" + NameTextProvider.getInstance(getActivity()).collectLabel + NameTextProvider.getInstance(getActivity()).getFullName(userInfo))
                            .build().send();
                    Drawable drawable = getResources().getDrawable(R.drawable.name_collect1);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    collectButton.setCompoundDrawables(null, drawable, null, null);
                    collectButton.setText(getResources().getString(R.string.name_collect));
                    collectStore.onDelete(userInfo);
                } else {
                    Drawable drawable = getResources().getDrawable(R.drawable.name_collect0);
                    drawable.setBounds(0, 0, iconSize, iconSize);
                    collectButton.setCompoundDrawables(null, drawable, null, null);
                    collectButton.setText(getResources().getString(R.string.name_collect));
                    collectStore.onSave(userInfo);
                }
            }
        });

        // Starts the detail activity named in ActivityRoutes with userInfo under "user_info".
        // selectItem has already written the chosen name into userInfo, so the detail screen
        // receives that name.
        findView(R.id.btn_name_analysis).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1))
                        .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1) + "_" + NameTextProvider.getInstance(getActivity()).analysisLabel + NameTextProvider.getInstance(getActivity()).getFullName(userInfo))
                        .build().send();
                Bundle bundle = new Bundle();
                bundle.putSerializable("user_info", userInfo);
                Intent intent = new Intent();
                intent.setClassName(getActivity(), ActivityRoutes.ActivityNames.jiemingDetailActivity);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Unlocked only for paid or sample users. Otherwise a pay dialog opens with TAB_DAJI and
        // the list is left unchanged.
        findView(R.id.tv_daji).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1))
                        .withTitle(NameTextProvider.getInstance(getActivity()).zixuanBigName)
                        .build().send();
                if(userInfo.isPaySelectName() | userInfo.isSample())
                {
                    highlightTab(dajiTab);
                    displayedNames.clear();
                    // The daji items are serialised to JSON and parsed back as NameInfo.Yiban so
                    // they fit the element type of displayedNames; fields carry over by matching
                    // JSON names.
                    List<NameInfo.Yiban> names = GsonUtil.fromJsonList(GsonUtil.toJson(dajiNames), NameInfo.Yiban.class);
                    displayedNames.addAll(names);
                    // Selecting row 0 resets the header, userInfo and the collect icon to the
                    // first name of the new tier.
                    selectItem(0);
                }else{
                    StatisticsHelper.trackEvent(getActivity(),"100_qiming_tab_zixuan_dajichuang","100_起名_到达自选名页_弹出大吉名弹窗");
                    showPayDialog(TAB_DAJI);
                }
            }
        });

        // Same pay gate and conversion as the daji tab, using jiNames and TAB_JI.
        findView(R.id.tv_ji).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1))
                        .withTitle(NameTextProvider.getInstance(getActivity()).zixuanSmallName)
                        .build().send();
                if(userInfo.isPaySelectName() | userInfo.isSample())
                {
                    highlightTab(jiTab);
                    displayedNames.clear();
                    List<NameInfo.Yiban> names = GsonUtil.fromJsonList(GsonUtil.toJson(jiNames), NameInfo.Yiban.class);
                    displayedNames.addAll(names);
                    selectItem(0);
                }else{
                    StatisticsHelper.trackEvent(getActivity(),"100_qiming_tab_zixuan_xiaojichuang","100_起名_到达自选名页_弹出小吉名弹窗");
                    showPayDialog(TAB_JI);
                }
            }
        });

        // The yiban tier is never gated and needs no conversion, since its items are already
        // NameInfo.Yiban.
        findView(R.id.tv_yiban).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1))
                        .withTitle(NameTextProvider.getInstance(getActivity()).zixuanGeneralName)
                        .build().send();
                highlightTab(yibanTab);
                displayedNames.clear();
                displayedNames.addAll(yibanNames);
                selectItem(0);
            }
        });

        // The row is selected first, so the tracking title built afterwards from
        // getFullName(userInfo) already holds the tapped name.
        nameListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataPicker.trackItemClick(parent, view, position);
                selectItem(position);
                DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1))
                        .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(1) + "_" + NameTextProvider.getInstance(getActivity()).getFullName(userInfo) + "_pos:" + position).build().send();
            }
        });

    }

    /**
     * Single path for changing the selection: mark and redraw the row, push the name into the
     * header and userInfo, then re-check the collection state. That check must come last because
     * it reads the updated userInfo.
     */
    private void selectItem(final int pos) {
        nameAdapter.setSelectedIndex(pos);
        nameAdapter.notifyDataSetChanged();
        showNameAt(pos);
        updateCollectButton();
    }

    /**
     * Resets all three tabs to the default text colour and a transparent background, then gives
     * the chosen tab white text and a background colour that depends on the paid or sample state.
     */
    private void highlightTab(TextView selectedTab) {
        dajiTab.setTextColor(getActivity().getResources().getColor(R.color.name_style_color));
        jiTab.setTextColor(getActivity().getResources().getColor(R.color.name_style_color));
        yibanTab.setTextColor(getActivity().getResources().getColor(R.color.name_style_color));
        selectedTab.setTextColor(getActivity().getResources().getColor(R.color.oms_mmc_white));
        dajiTab.setBackgroundColor(getActivity().getResources().getColor(
                R.color.oms_mmc_transparent));
        jiTab.setBackgroundColor(getActivity().getResources().getColor(
                R.color.oms_mmc_transparent));
        yibanTab.setBackgroundColor(getActivity().getResources().getColor(
                R.color.oms_mmc_transparent));

        if(!userInfo.isPaySelectName() && !userInfo.isSample())
        {
            selectedTab.setBackgroundColor(getActivity().getResources().getColor(
                    R.color.name_no_pay_select_color));
        }else{
            selectedTab.setBackgroundColor(getResources().getColor(R.color.name_pay_select_color));
        }
    }

    @Override
    public void onPaid() {
        copyUserInfo();
        // Without the paid flag nothing changes, so a sample user keeps the current view.
        if(!userInfo.isPaySelectName()){
            return;
        }

        yibanTab.setBackgroundColor(getResources().getColor(R.color.name_pay_select_color));
        jiTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        dajiTab.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        setupAdapter();
        nameAdapter.notifyDataSetChanged();

        if(!userInfo.isPaySelectName() && !userInfo.isSample()){
            showPayDialog(TAB_YIBAN);
        }
        else{
            highlightTab(dajiTab);
            displayedNames.clear();
            // Same JSON conversion as in the daji tab listener.
            List<NameInfo.Yiban> names = GsonUtil.fromJsonList(GsonUtil.toJson(dajiNames), NameInfo.Yiban.class);
            displayedNames.addAll(names);
            selectItem(0);
        }
    }

    /**
     * Shows the shared dialog if it is hidden and replaces its click listener, so the latest
     * position decides which event is logged. A click stores, through GuideHelper, a string of the
     * current time in milliseconds plus "#0", asks the host to save the name under zixuanKey, and
     * closes the dialog.
     */
    public void showPayDialog(final int position) {
        if (!payDialog.isShowing()) {
            payDialog.show();
        }
        payDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Position 0 (TAB_YIBAN) matches no case, so only the common steps below run.
                switch (position){
                    case 1:
                        StatisticsHelper.trackEvent(getActivity(),"100_qiming_tab_zixuan_dajichuang_zhifu","100_起名_到达自选名页_弹出大吉名弹窗_点击弹窗中的支付按钮");
                        break;
                    case 2:
                        StatisticsHelper.trackEvent(getActivity(),"100_qiming_tab_zixuan_xiaojichuang_zhifu","100_起名_到达自选名页_弹出小吉名弹窗_点击弹窗中的支付按钮");
                        break;
                }
                String lisenceNumber = System.currentTimeMillis() + "#0";
                GuideHelper.putUserString(getActivity(), userInfo, lisenceNumber);
                nameSelectListener.saveName(userInfo, NamingPayBase.zixuanKey);
                payDialog.dismiss();
            }
        });
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void setRefreshing(boolean refreshing) {
        highlightTask = new Runnable() {
            @Override
            public void run() {
                guideStep = 2;
                showGuideTips();
            }
        };

        // A Handler built without a looper binds to the calling thread's looper, so this must run
        // on a thread that has one.
        highlightHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
            }
        };

        // The delay is posted only when refreshing stops. The field is then cleared, so a later
        // refresh() does not re-post it; onDestroy removes it through postedHighlightHandler.
        if (!refreshing) {
            //当刷新结束时，触发高亮显示
            highlightHandler.postDelayed(highlightTask, 300);
            postedHighlightHandler = highlightHandler;
            highlightHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the task from an unposted handler that refresh may have used, then clears
        // everything queued on the handler that setRefreshing posted to.
        if(highlightHandler != null)highlightHandler.removeCallbacks(highlightTask);
        if(postedHighlightHandler != null)postedHighlightHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Shared by setRefreshing, refresh and onDestroy; setRefreshing moves the handler from the
     * second field to the third once it has posted.
     */
    private Runnable highlightTask;
    private Handler highlightHandler;
    private Handler postedHighlightHandler;

    @Override
    public void hide() {
        // Re-reads the collection state for the current userInfo and redraws the rows. The adapter
        // stays null until bind has run.
        updateCollectButton();
        if (nameAdapter != null) {
            nameAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Guide progress: refresh resets it to 0, each onShow of the first guide adds 1, and
     * highlightTask sets it to 2 to request the paid-tab tip.
     */
    int guideStep = 0;

    @Override
    public void refresh() {
        //记录ZixuanFragment到达次数
        StatisticsHelper.trackEvent(getActivity(),"100_qiming_tab_zixuan","100_起名_到达自选名页");
        LifecycleTask namAsyncTask = LifecycleDispatcher.getInstance().get(getActivity(), LifecycleFragment.class);
        if (namAsyncTask == null) {
            return;
        }
        namAsyncTask.post(new Runnable() {

            @Override
            public void run() {
                // The guide needs bound data, so before bind has set nameInfo the call only logs
                // the event.
                if (getActivity() != null && nameInfo != null) {
                    guideStep = 0;
                    showGuideTips();
                    // highlightHandler is non-null only when the last setRefreshing call passed
                    // true, so only then is the step-2 tip scheduled 300 ms later.
                    if (highlightHandler != null)
                        highlightHandler.postDelayed(highlightTask, 300);
                }
            }

        });
    }

    /**
     * Runs the first-time guide as two chained steps (ji tab container, then the name list) or,
     * when guideStep is 2, the single paid-tab step. The first guide is marked seen by a
     * GuideHelper flag keyed by the class name, and the paid step by the same key plus "Pay".
     */
    public void showGuideTips() {
        //如果之前未进行步骤0的引导或者已经进行了引导步骤2
        if (!GuideHelper.getBoolean2(getActivity(), getClass().getName()) || guideStep == 2) {

            //已经引导过步骤2，不显示步骤2
            if (GuideHelper.getBoolean2(getActivity(), getClass().getName() + "Pay") && guideStep == 2) {
                return;
            }

            // tips0 and tips1 are final because the delayed runnable and the dismiss listener
            // below use them.
            Bitmap tipsBitmap0 = BitmapFactory.decodeResource(getResources(), R.drawable.name_tips_ji);
            final ImageView tips0 = new ImageView(getActivity());
            tips0.setImageBitmap(tipsBitmap0);

            Bitmap tipsBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.name_tips_list);
            final ImageView tips1 = new ImageView(getActivity());
            tips1.setImageBitmap(tipsBitmap1);

            Bitmap tipsBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.name_tips_ji_paid);
            ImageView tips2 = new ImageView(getActivity());
            tips2.setImageBitmap(tipsBitmap2);

            final LinearLayout container = (LinearLayout) findView(R.id.lly_ji);
            final LinearLayout container2 = (LinearLayout) findView(R.id.lly_ji_paid);

            // UNSPECIFIED specs let tips1 report the bitmap's natural size, which is used below to
            // centre it against the list.
            tips1.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            int width = tips1.getMeasuredWidth();
            int height = tips1.getMeasuredHeight();

            DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
            params.height = screenHeight;
            params.width = screenWidth;
            // Offset that centres the list tip vertically: a list 1200 px tall and a tip 400 px
            // tall give (1200 - 400) / 2 = 400 px. That value is converted with
            // HighLightView.px2dp before use as the Y offset.
            int aa = (nameListView.getMeasuredHeight() - height) / 2;
            final int bb = HighLightView.px2dp(getActivity(), aa);

            highLightView = new HighLightView(getActivity());

            // Shown after a 100 ms delay. onShow moves guideStep from 0 to 1, and onDismiss chains
            // the list tip only while it is exactly 1.
            if (guideStep != 2) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        highLightView.setTargetView(container)
                                .setMaskVisible(true)
                                .setTipView(tips0)
                                .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM)
                                .setMaskType(HighLightView.MASK_TYPE.RECT)
                                .setOffsetX(10).setOffsetY(10)
                                .setHighLightListener(new HighLightListener() {
                                    @Override
                                    public void onShow(HighLightView view) {
                                        guideStep = guideStep + 1;
                                    }

                                    @Override
                                    public void onDismiss(HighLightView view) {
                                        // This first dismissal records the first guide as seen and
                                        // reuses the same overlay for the second step, placed left
                                        // of the list with the centring offset computed above.
                                        if (guideStep == 1) {
                                            GuideHelper.putBoolean2(getActivity(), ZixuanFragment.this.getClass().getName(), true);
                                            //设置下一个引导
                                            view.setTargetView(nameListView).
                                                    setMaskVisible(true).
                                                    setTipView(tips1).
                                                    setLocationType(HighLightView.LOCATIONTYPE.LEFT).
                                                    setMaskType(HighLightView.MASK_TYPE.RECT)
                                                    .setOffsetX(-10).setOffsetY(bb)
                                                    .show();
                                        }
                                    }
                                })
                                .show();
                    }
                }, 100);
            }

            // The paid-tab tip shows at once. Its flag is stored only on dismissal, so it appears
            // again on a later run if it was never dismissed.
            if (guideStep == 2) {
                highLightView.setTargetView(container2)
                        .setMaskVisible(true)
                        .setTipView(tips2)
                        .setLocationType(HighLightView.LOCATIONTYPE.BOTTOM)
                        .setMaskType(HighLightView.MASK_TYPE.RECT)
                        .setOffsetX(10).setOffsetY(10)
                        .setHighLightListener(new HighLightListener() {
                            @Override
                            public void onShow(HighLightView view) {

                            }

                            @Override
                            public void onDismiss(HighLightView view) {
                                GuideHelper.putBoolean2(getActivity(), ZixuanFragment.this.getClass().getName() + "Pay", true);
                            }
                        })
                        .show();
            }

            // Tapping any tip dismisses whatever overlay highLightView holds at that moment, which
            // triggers the onDismiss logic above.
            tips0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    highLightView.dismiss();
                }
            });
            tips1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    highLightView.dismiss();
                }
            });
            tips2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    highLightView.dismiss();
                }
            });
        }
    }

}

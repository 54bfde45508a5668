/*
 * Shows a tab of recommended names from NameInfo.getTuijia() in a ListView that is built as soon
 * as bind() delivers data, paging up to seven items at a time into the adapter's list. Scrolling
 * to the bottom loads the next page only when userInfo reports a paid-recommend or sample state.
 * Otherwise it shows a PayDialog whose button stores a key with userInfo and asks the host to save
 * with tuijianKey. initBars() runs from onViewCreated and must run before bind's task, because
 * createListView uses the list view it finds. Selecting a name fills userInfo through pickItem,
 * and a one-time highlight guide is queued by setRefreshing() and refresh() and cancelled in
 * onDestroy().
 */
package com.velviria.name.core.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.commom.BaseNameApplication;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.text.NameTextProvider;
import com.velviria.name.core.ui.adapter.TuijianAdapter;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.NameEditCallback;
import com.velviria.name.core.ui.callback.RefreshView;
import com.velviria.name.core.ui.callback.UserInfoCallback;
import com.velviria.name.core.ui.dialog.PayDialog;
import com.velviria.name.core.util.GuideHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;

/**
 * 推荐
 *
 * 名字推荐的第3个Tab
 */
public class TuijianFragment extends BaseNameFragment implements FragmentCallbacks.DataLoadCallback, RefreshView
{
    /* Adapter */
    private TuijianAdapter adapter;

    /* View */
    private View rootView;
    /**
     * Created in initBars and reused; the scroll listener shows it when the last row is reached
     * without payment.
     */
    private PayDialog payDialog;
    private ListView listView;

    /* 相关数据 */
    private NameInfo nameInfo;
    private NameEditCallback host;
    /**
     * The list passed to the adapter. loadMore appends pages to it from pendingItems, which keeps
     * the rest in order.
     */
    private List<NameInfo.Tuijian> shownItems = new ArrayList<>();
    private List<NameInfo.Tuijian> pendingItems = new ArrayList<>();

    /* 数据加载使用 */
    private int pageSize = 7;
    /* 界面中第一次提示 */
    private Handler handler;
    /**
     * Keeps the handler whose guide is already queued, so onDestroy can cancel it after handler is
     * set to null.
     */
    private Handler postedGuideHandler;
    private Runnable guideRunnable;


    public static TuijianFragment newInstance()
    {
        TuijianFragment f = new TuijianFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        copyUserInfo();
        // The hosting activity must implement NameEditCallback, or this cast throws
        // ClassCastException.
        host = (NameEditCallback) getActivity();
    }

    @Override public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept so showGuide can search it for the guide anchor.
        rootView = inflater.inflate(R.layout.name_fragment_qiming_tuijian, container, false);
        return rootView;
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Runs here so listView and payDialog exist before bind's posted task calls
        // createListView.
        initBars();
    }

    private void loadMore()
    {
        if (pendingItems.size() == 0)
        {
            // With nothing pending, only a toast is shown and both lists stay as they are.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.name_jiazaiwanbi),
                           Toast.LENGTH_SHORT).show();
            return;
        }

        // 防止最后一页数据不足一页时数组越界
        if (pageSize > pendingItems.size())
        {
            // pageSize keeps the clamped value. With 9 pending, the first call moves 7, the next
            // call clamps pageSize to 2 and moves 2, and a third call only toasts.
            pageSize = pendingItems.size();
        }
        for (int i = 0; i < pageSize; i++)
        {
            shownItems.add(pendingItems.get(i));
        }

        for (int j = pageSize - 1; j >= 0; j--)
        {
            // Removing from the end first keeps the lower indices valid, so exactly the copied
            // items leave pendingItems.
            pendingItems.remove(j);
        }
    }

    public void initBars()
    {
        // findView looks up the list inside the inflated content view.
        listView = (ListView) findView(R.id.listview);

        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // 判断是否滚动到底部
                    if (view.getLastVisiblePosition() == (view.getCount() - 1))
                    {
                       // The non-short-circuit | evaluates both checks. adapter is only set once
                       // createListView has run from bind's task.
                       if (userInfo.isPayRecommend() | userInfo.isSample())
                        {
                            loadMore();
                            adapter.notifyDataSetChanged();
                        }
                        else
                        {
                            // Without payment, the dialog is opened and the event is logged each
                            // time the list settles on its last row.
                            showPayDialog();

                            // 给支付弹窗添加统计
                            StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tuijianchuang",
                                                   "100_起名_到达自选名页_弹出推荐名弹窗");
                        }

                    }
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                           int totalItemCount)
            {

            }
        });

        // The dialog is built with the "tuijianPayStyle" style name.
        payDialog = new PayDialog(getActivity(), "tuijianPayStyle");
    }

    @Override public void bind(final FragmentActivity activity, final Object info)
    {
        LifecycleTask dispatcher = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        // With no lifecycle task for the activity, nothing is bound.
        if (dispatcher == null)
        {
            return;
        }

        dispatcher.post(new Runnable()
        {
            @Override public void run()
            {
                if (getActivity() != null)
                {
                    // The task checks that the fragment is still attached before using views or
                    // userInfo.
                    if (isAdded())
                    {
                        nameInfo = (NameInfo) info;
                        userInfo.setXingPinYin(nameInfo.getFamily_pinyin());
                        userInfo.setXingWuXing(nameInfo.getFamily_wuxing());
                        // Items are appended, so a later bind adds to whatever is still pending.
                        pendingItems.addAll(nameInfo.getTuijia());
                        loadMore();
                        // loadMore runs first so the adapter starts with the first page. Both the
                        // list and the adapter already exist here, unlike in the pay-view tab.
                        createListView();
                    }
                }
                else
                {
                    // If the fragment has lost its activity when the task runs, the activity given
                    // to bind is finished.
                    activity.finish();
                }
            }
        });
    }

    private void createListView()
    {
        // Resets pinyin and wuxing to the family values alone, clearing any parts a previous
        // pickItem added.
        userInfo.setXingPinYin(nameInfo.getFamily_pinyin());
        userInfo.setXingWuXing(nameInfo.getFamily_wuxing());

        // The third argument is true only for a one-character family name.
        adapter =
            new TuijianAdapter(getActivity(), userInfo, shownItems, userInfo.name.familyName.length == 1,
                               userInfo.isSingleName);
        com.nhaarman.listviewanimations.appearance.AnimationAdapter animAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);
        // The fade-in wrapper is attached to the list before it becomes the list's adapter.
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DataPicker.trackItemClick(parent, view, position);
                // pickItem runs first because the tracking title and the "user_info" extra both
                // read what it writes into userInfo.
                pickItem(position);

                // 统计用户选择的名字
                DataTracker.getInstance().createUserBuilder()
                    .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(2))
                    .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(2) + "_" + NameTextProvider
                        .getInstance(getActivity()).getFullName(userInfo) + "_pos:" + position).build().send();

                // 跳转至解名界面
                Bundle b = new Bundle();

                b.putSerializable("user_info", userInfo);

                Intent i = new Intent();
                i.setClassName(getActivity(), ActivityRoutes.ActivityNames.jiemingDetailActivity);
                i.putExtras(b);
                startActivity(i);

            }
        });

        adapter.setItemClickListener(new TuijianAdapter.TuijianItemClickListener()
        {
            @Override public void onNameClicked(int position)
            {
                pickItem(position);

                UserInfoCallback callback = (UserInfoCallback) getActivity();
                // The activity must also implement UserInfoCallback. If check() returns true, the
                // name is saved; otherwise a delete event is tracked and onDelete is called.
                if (callback.check(userInfo))
                {
                    callback.onSave(userInfo);
                }
                else
                {
                    // 统计用户删除操作
                    DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(2))
                        .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(2) + "_"
                           + NameTextProvider.getInstance(getActivity()).collectLabel
                           + NameTextProvider.getInstance(getActivity()).getFullName(userInfo)).build().send();
                    callback.onDelete(userInfo);
                }

                // new Handler() uses the calling thread's Looper, so the adapter is refreshed 300
                // ms later on that thread.
                new Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        adapter.notifyDataSetChanged();
                    }
                }, 300);

            }
        });
    }

    private void pickItem(int position)
    {
        // position indexes shownItems directly and must be below its size.
        NameInfo.Tuijian tuijian = shownItems.get(position);

        // The first hanzi character fills given-name index 0. Unless isSingleName is set, the
        // second fills index 1, which then requires a two-character hanzi.
        userInfo.name.givenName[0] = tuijian.getHanzi().toCharArray()[0];

        if (!userInfo.isSingleName)
        {
            userInfo.name.givenName[1] = tuijian.getHanzi().toCharArray()[1];
        }

        // 设置拼音
        userInfo.setXingPinYin(nameInfo.getFamily_pinyin() + "|" + tuijian.getPinyin());

        // 设置五行属性
        if (tuijian.getWuxing().length() == 1)                 // 单名情况下
        {
            // Example: family "A" with item "B" gives "A|B", and item "BC" gives "A|B|C" in the
            // next branch. An empty item wuxing leaves the previous value.
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + tuijian.getWuxing());
        }
        else if (tuijian.getWuxing().length() > 1)       // 复名的情况下
        {
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + tuijian.getWuxing().toCharArray()[0] + "|" +
                                   tuijian.getWuxing().toCharArray()[1]);
        }

    }

    public void showPayDialog()
    {
        // The dialog is shown only if it is not already visible, but the click listener below is
        // set again on every call.
        if (!payDialog.isShowing())
        {
            payDialog.show();
        }

        payDialog.setOnClickListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tuijianchuang_zhifu",
                                       "100_起名_到达自选名页_弹出推荐名弹窗_点击弹窗中的支付按钮");
                // 生成key
                String key = System.currentTimeMillis() + "#" + 1;
                // The key is the current time in milliseconds followed by "#1", stored together
                // with userInfo before the host saves.
                GuideHelper.putUserString(getActivity(), userInfo, key);

                host.saveName(userInfo, NamingPayBase.tuijianKey);
                // The dialog is dismissed after the save request has been handed to the host.
                payDialog.dismiss();
            }
        });

    }


    @Override public void onPaid()
    {
        // Only copyUserInfo has an effect here. Once isPayRecommend() returns true, the scroll
        // listener pages in more items instead of opening the dialog.
        copyUserInfo();

        if (!userInfo.isPayRecommend())
        {
            return;
        }
    }

    /* 界面中第一次提示 */
    @Override public void setRefreshing(final boolean refreshing)
    {
        // The guide is prepared only after a paid-recommend state; otherwise handler and
        // guideRunnable are left unchanged.
        if (!userInfo.isPayRecommend())
        {
            return;
        }
        guideRunnable = new Runnable()
        {
            @Override public void run()
            {
                showGuide();
            }
        };

        // 此处使用主线程的Looper构建Handler对象
        handler = new Handler(Looper.getMainLooper())
        {
            // The override only calls super; the handler is used solely to post guideRunnable.
            @Override public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
            }
        };

        // When not refreshing, the guide is queued now and handler is cleared. When refreshing,
        // handler stays set so refresh() queues it later.
        if (!refreshing)
        {
            handler.postDelayed(guideRunnable, 300);
            postedGuideHandler = handler;
            handler = null;
        }
    }

    @Override public void hide()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void refresh()
    {
        // 注册统计
        // 100_起名_到达推荐名页
        StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian", "100_起名_到达推荐名页");

        if (handler != null)
        {
            // handler is not cleared here, so every refresh() queues the guide again. The stored
            // flag in showGuide stops repeats after the guide is removed or clicked.
            handler.postDelayed(guideRunnable, 300);
        }
    }

    @Override public void onDestroy()
    {
        if (handler != null)
        {
            handler.removeCallbacks(guideRunnable);

        }
        if (postedGuideHandler != null)
        {
            // Passing null removes every callback and message on that handler, including the
            // delayed guide.
            postedGuideHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /* 界面中第一次提示 */
    public void showGuide()
    {
        // The flag key is the runtime class name plus "Pay", which keeps it separate from the
        // other tab's guide flag.
        if (GuideHelper.getBoolean2(BaseNameApplication.getInstance(), (getClass().getName() + "Pay")))
        {
            return;
        }
        // If rootView holds no view with this id, no guide is shown.
        View view = rootView.findViewById(R.id.name_content_view);
        if (view == null)
        {
            return;
        }

        final zhy.com.highlight.HighLight highlight = new zhy.com.highlight.HighLight(getActivity());
        highlight
            .autoRemove(true)
            .intercept(true)
            .anchor(view)
            .setOnLayoutCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnLayoutCallback()
            {
                @Override public void onLayouted()
                {
                    // The highlight is added after layout so the target view has its final
                    // position. It places the guide layout below tv_naming_tips_used with a
                    // rectangular light.
                    highlight.addHighLight(R.id.tv_naming_tips_used, R.layout.name_layout_guide_tuijian_more,
                                new zhy.com.highlight.position.OnBottomPosCallback(), new zhy.com.highlight.shape.RectLightShape());
                    highlight.show();
                }
            }).setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback()
        {
            @Override public void onRemove()
            {
                // Removing the guide and clicking it both store the flag, so it is shown only
                // once.
                GuideHelper.putBoolean2(BaseNameApplication.getInstance(),
                                       (TuijianFragment.this.getClass().getName() + "Pay"), true);
            }
        }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback()
        {
            @Override public void onClick()
            {
                GuideHelper.putBoolean2(BaseNameApplication.getInstance(),
                                       (TuijianFragment.this.getClass().getName() + "Pay"), true);
            }
        });
    }

}

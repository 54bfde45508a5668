/*
 * Shows a tab of recommended names taken from NameInfo.getTianjiang(), with a pay view in front of
 * the list. bind() queues the items and moves a first page into the list the adapter shows.
 * refreshContent() then fills the root ViewGroup with either a TianjiangPayView or a ListView,
 * depending on userInfo's paid-born or sample state, and onPaid() switches to the list once paid.
 * Picking a name writes its characters, pinyin and wuxing into userInfo before it is saved,
 * deleted or sent to the detail activity. setRefreshing() and refresh() share handler and
 * guideRunnable to show a one-time highlight guide after 300 ms, and onDestroy() cancels it.
 */
package com.velviria.name.core.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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
import com.velviria.name.core.ui.adapter.TianjiangAdapter;
import com.velviria.name.core.ui.callback.ActivityRoutes;
import com.velviria.name.core.ui.callback.NameEditCallback;
import com.velviria.name.core.ui.callback.RefreshView;
import com.velviria.name.core.ui.callback.UserInfoCallback;
import com.velviria.name.core.ui.dialog.TianjiangPayView;
import com.velviria.name.core.util.GuideHelper;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;
import oms.mmc.lifecycle.dispatch.LifecycleTask;
import oms.mmc.lifecycle.dispatch.LifecycleDispatcher;

/**
 * 上天降名
 *
 * 名字推荐的第四个Tab
 */
public class TianjiangFragment extends BaseNameFragment implements FragmentCallbacks.DataLoadCallback, RefreshView
{
    // View

    private TianjiangAdapter adapter;
    /**
     * Root view of the fragment, set in onViewCreated. refreshContent and onPaid replace its
     * children with the pay view or the list view, and showGuide searches it for the guide anchor.
     */
    private ViewGroup container;
    /**
     * Created once by createPayView and reused afterwards, so its view has to be detached from
     * container before it is added again.
     */
    private TianjiangPayView payView;

    // 相关数据

    private NameEditCallback host;
    private NameInfo nameInfo;
    /**
     * Items delivered by bind but not yet shown; loadMore moves them, in order, from the front of
     * this list into shownItems.
     */
    private List<NameInfo.Tianjiang> pendingItems = new ArrayList<NameInfo.Tianjiang>();
    /**
     * The list passed to the adapter. Only loadMore appends to it, and pickItem indexes it by list
     * position.
     */
    private List<NameInfo.Tianjiang> shownItems = new ArrayList<NameInfo.Tianjiang>();

    // 数据加载使用

    private int pageSize = 7;
    /**
     * Reassigned each time createListView builds a new list.
     */
    private ListView listView;
    /* 界面中第一次提示 */
    private Handler handler;
    /**
     * Keeps the handler whose guide is already queued, so onDestroy can still cancel it after
     * handler has been set back to null.
     */
    private Handler postedGuideHandler;
    private Runnable guideRunnable;

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The hosting activity must implement NameEditCallback, or this cast throws
        // ClassCastException.
        host = (NameEditCallback) getActivity();
        copyUserInfo();
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The root view is cast to ViewGroup so its children can be swapped later.
        container = (ViewGroup) view;
        initBars();
    }

    @Override public void onDestroy()
    {
        // handler is null unless setRefreshing(true) ran and refresh() has not yet posted; a guide
        // already posted is cancelled through postedGuideHandler.
        if (handler != null)
        {
            handler.removeCallbacks(guideRunnable);
        }
        if (postedGuideHandler != null)
        {
            // Passing null removes every callback and message queued on that handler, including
            // the delayed guide.
            postedGuideHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    public static TianjiangFragment newInstance()
    {
        TianjiangFragment f = new TianjiangFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.name_fragment_qiming_tianjiang, container, false);
    }

    private void refreshContent()
    {
        // createPayView runs on every call, so its tracking event and listener setup happen even
        // when the list is shown. The view added here is removed again by either branch.
        container.addView(createPayView());
        // The non-short-circuit | evaluates both isPayBorn() and isSample(); if either is true,
        // the list is shown.
        if (userInfo.isPayBorn() | userInfo.isSample())
        {
            container.removeAllViews();
            container.addView(createListView());
        }
        else
        // 用户未支付
        {
            container.removeAllViews();
            container.addView(createPayView());
        }
    }

    @Override public void bind(final FragmentActivity activity, final Object info)
    {
        LifecycleTask dispatcher = LifecycleDispatcher.getInstance().get(activity, LifecycleFragment.class);
        // With no lifecycle task for the activity, nothing is bound and the tab stays as it is.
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
                    // The posted task checks that the fragment is still attached before it touches
                    // userInfo or views.
                    if (isAdded())
                    {
                        nameInfo = (NameInfo) info;
                        userInfo.setXingPinYin(nameInfo.getFamily_pinyin());
                        userInfo.setXingWuXing(nameInfo.getFamily_wuxing());
                        // Items are appended, so a second bind adds to whatever is still pending.
                        pendingItems.addAll(nameInfo.getTianjiang());
                        // loadMore must run before refreshContent so shownItems already holds the
                        // first page when createListView builds the adapter.
                        loadMore();
                        refreshContent();
                    }
                }
                else
                {
                    // If the fragment has no activity when the task runs, the activity passed to
                    // bind is finished.
                    activity.finish();
                }
            }
        });
    }

    private void loadMore()
    {
        if (pendingItems.size() == 0)
        {
            // With nothing pending, a toast is shown and neither list changes. Scrolling to the
            // bottom reaches this case once every item is shown.
            Toast.makeText(getActivity(),
                           getActivity().getResources().getString(R.string.name_jiazaiwanbi),
                           Toast.LENGTH_SHORT).show();
            return;
        }

        // 防止最后一页数据不足一页时数组越界
        if (pageSize > pendingItems.size())
        {
            // pageSize is a field, so the clamp persists. With 10 pending, the first call moves 7
            // and leaves 3. The next call clamps pageSize to 3 and moves those, and a third call
            // only shows the toast.
            pageSize = pendingItems.size();
        }
        for (int i = 0; i < pageSize; i++)
        {
            shownItems.add(pendingItems.get(i));
        }

        for (int j = pageSize - 1; j >= 0; j--)
        {
            // Removing from the highest index down keeps the lower indices in place, so exactly
            // the first pageSize items, the ones just copied, are removed.
            pendingItems.remove(j);
        }
    }

    private View createListView()
    {
        // Inflates a fresh copy of the same layout without a parent, so it can be added to
        // container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.name_fragment_qiming_tianjiang, null);

        listView = (ListView) view.findViewById(R.id.listview);
        listView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            /*加载更多*/
            @Override public void onScrollStateChanged(AbsListView view, int scrollState)
            {
                // 当不滚动时
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
                {
                    // 第一个条件用于判断是否滑到底部，第二个表达式用于判断是否支付。

                    if (view.getLastVisiblePosition() == (view.getCount() - 1) &&
                        (userInfo.isPayBorn() | userInfo.isSample()))
                    {
                        // Appends the next page to shownItems and then notifies the adapter so the
                        // new rows appear.
                        loadMore();
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                           int totalItemCount)
            {

            }
        });

        // nameInfo is still null if onPaid builds the list before bind's task has run. In that
        // case the family values are left untouched.
        if (nameInfo != null)
        {
            // Resets pinyin and wuxing to the family values alone, dropping the "|" parts a
            // previous pickItem appended.
            userInfo.setXingPinYin(nameInfo.getFamily_pinyin());
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing());
        }

        // The third argument is true only when the family name has exactly one character.
        adapter =
            new TianjiangAdapter(getActivity(), userInfo, shownItems, userInfo.name.familyName.length == 1,
                                 userInfo.isSingleName);
        com.nhaarman.listviewanimations.appearance.AnimationAdapter animAdapter = new com.nhaarman.listviewanimations.appearance.simple.AlphaInAnimationAdapter(adapter);

        // The fade-in wrapper is attached to the list before it is set as the list's adapter.
        animAdapter.setAbsListView(listView);
        listView.setAdapter(animAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                DataPicker.trackItemClick(parent, view, position);

                // pickItem must run first, because the tracking title and the Intent extra both
                // read the name it writes into userInfo.
                pickItem(position);

                // 统计用户选择的名字
                DataTracker.getInstance().createUserBuilder()
                    .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(3))
                    .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(3) + "_" + NameTextProvider
                        .getInstance(getActivity()).getFullName(userInfo) + "_pos:" + position).build().send();

                // 跳转至解名界面
                Bundle b = new Bundle();
                // userInfo travels to the detail activity as a Serializable extra under
                // "user_info".
                b.putSerializable("user_info", userInfo);
                Intent i = new Intent();
                i.setClassName(getActivity(), ActivityRoutes.ActivityNames.jiemingDetailActivity);
                i.putExtras(b);
                startActivity(i);

            }
        });

        adapter.setItemClickListener(new TianjiangAdapter.TianjiangItemClickListener()
        {
            @Override public void onNameClicked(int position)
            {
                pickItem(position);

                // The activity must also implement UserInfoCallback. If check() returns true, the
                // name is saved; otherwise a delete event is tracked and onDelete is called.
                UserInfoCallback callback = (UserInfoCallback) getActivity();
                if (callback.check(userInfo))
                {
                    callback.onSave(userInfo);
                }
                else
                {
                    // 统计用户删除操作
                    DataTracker.getInstance().createUserBuilder()
                        .withModule(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(3))
                        .withTitle(NameTextProvider.getInstance(getActivity()).getNamingTabLabel(3) + "_"
                           + NameTextProvider.getInstance(getActivity()).collectLabel
                           + NameTextProvider.getInstance(getActivity()).getFullName(userInfo)).build().send();
                    callback.onDelete(userInfo);
                }

                // The adapter is refreshed 300 ms later on a Handler bound to the current thread's
                // Looper, after onSave or onDelete has run.
                new android.os.Handler().postDelayed(new Runnable()
                {
                    @Override public void run()
                    {
                        adapter.notifyDataSetChanged();
                    }
                }, 300);

            }
        });

        return view;

    }

    private void pickItem(int position)
    {
        // position indexes shownItems directly, so it must be below shownItems.size().
        NameInfo.Tianjiang tianjiang = shownItems.get(position);
        // The first hanzi character becomes the first given-name character. For a two-character
        // name, the second character goes to index 1, so the hanzi then needs at least two
        // characters.
        userInfo.name.givenName[0] = tianjiang.getHanzi().toCharArray()[0];

        if (!userInfo.isSingleName)
        {
            userInfo.name.givenName[1] = tianjiang.getHanzi().toCharArray()[1];
        }

        // 用户选择的汉字的拼音
        userInfo.setXingPinYin(nameInfo.getFamily_pinyin() + "|" + tianjiang.getPinyin());

        // 用户选择的汉字的五行属性
        if (tianjiang.getWuxing().length() == 1)
        {
            // Example: family wuxing "A" with item wuxing "B" gives "A|B", and item wuxing "BC"
            // gives "A|B|C" in the next branch. An empty item wuxing leaves the earlier value
            // unchanged.
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + tianjiang.getWuxing());
        }
        else if (tianjiang.getWuxing().length() > 1)       // 复名的情况下
        {
            // Only the first two wuxing characters are used.
            userInfo.setXingWuXing(nameInfo.getFamily_wuxing() + "|" + tianjiang.getWuxing().toCharArray()[0] + "|" +
                                   tianjiang.getWuxing().toCharArray()[1]);
        }

    }

    private View createPayView()
    {
        // 给支付弹窗添加统计
        StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tianjiangchuang",
                               "100_起名_到达自选名页_弹出天降名弹窗");

        if (payView == null)
        {
            payView = new TianjiangPayView(getActivity());
        }

        // The pay view's contents are refreshed only while the host reports editing.
        if (host.isEditing())
        {
            payView.refreshViews();
        }

        payView.setSubmitListeners(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                DataPicker.trackClick(v);
                StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tuijian_tianjiangchuang_zhifu",
                                       "100_起名_到达自选名页_弹出天降名弹窗_点击弹窗中的支付按钮");
                // The first listener passes userInfo to the host with tianjiangKey, and the second
                // one reports it through onUserInfoChanged.
                host.saveName(userInfo, NamingPayBase.tianjiangKey);
            }
        }, new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                DataPicker.trackClick(v);
                host.onUserInfoChanged(userInfo);
            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                         LinearLayout.LayoutParams.MATCH_PARENT);
        // The pay view fills the container and is centred in it.
        params.gravity = Gravity.CENTER;
        payView.view.setLayoutParams(params);

        return payView.view;
    }

    @Override public void onPaid()
    {
        // After copyUserInfo, only isPayBorn() is checked here; refreshContent also accepts
        // isSample().
        copyUserInfo();
        if (!userInfo.isPayBorn())
        {
            return;
        }

        // The pay view is removed and a newly built list takes its place.
        container.removeAllViews();
        container.addView(createListView());
    }

    /* 界面中第一次提示 */
    @Override public void setRefreshing(final boolean refreshing)
    {
        // The guide is set up only after a paid-born state; otherwise handler and guideRunnable
        // keep their previous values.
        if (!userInfo.isPayBorn())
        {
            return;
        }
        // When refreshing is true, handler stays set and the guide waits for refresh() to post it.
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

        // When not refreshing, the guide is posted now and handler is cleared, so refresh() will
        // not post it again.
        if (!refreshing)
        {
            handler.postDelayed(guideRunnable, 300);
            // Kept so onDestroy can still cancel the queued guide.
            postedGuideHandler = handler;
            handler = null;
        }
    }

    @Override public void hide()
    {
        if (adapter != null)
        {
            // Redraws the current rows; before the list is built there is no adapter and nothing
            // happens.
            adapter.notifyDataSetChanged();
        }
    }

    @Override public void refresh()
    {
        if (payView != null && host.isEditing())
        {
            payView.refreshViews();
        }

        // 注册统计
        // 100_起名_到达天降名页
        StatisticsHelper.trackEvent(getActivity(), "100_qiming_tab_tianjiang", "100_起名_到达天降名页");

        // get returns null when the activity is finishing; then the
        // guide is not scheduled.
        LifecycleTask dispatcher = LifecycleDispatcher.getInstance().get(getActivity(), LifecycleFragment.class);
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
                    // handler is not cleared here, so each refresh() queues the guide again. The
                    // stored flag in showGuide stops it once it has been removed or clicked.
                    if (handler != null)
                    {
                        handler.postDelayed(guideRunnable, 300);
                    }
                }
            }
        });
    }

    /* 界面中第一次提示 */
    public void showGuide()
    {
        // The flag key is the runtime class name plus "Pay". Once it is stored as true, the guide
        // is never shown again.
        if (GuideHelper.getBoolean2(BaseNameApplication.getInstance(), (getClass().getName() + "Pay")))
        {
            return;
        }
        // If container holds no view with this id, no guide is shown.
        View view = container.findViewById(R.id.name_content_view);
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
                    // The highlight is added only after layout, so the target view has its final
                    // position. It places the guide layout below tv_naming_tips_used with a
                    // rectangular light.
                    highlight.addHighLight(R.id.tv_naming_tips_used, R.layout.name_layout_guide_tianjiangjiming_more,
                                new zhy.com.highlight.position.OnBottomPosCallback(), new zhy.com.highlight.shape.RectLightShape());
                    highlight.show();
                }
            }).setOnRemoveCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnRemoveCallback()
        {
            @Override public void onRemove()
            {
                // Removing the guide and clicking it both store the flag, so the guide appears
                // only once.
                GuideHelper.putBoolean2(BaseNameApplication.getInstance(),
                                       (TianjiangFragment.this.getClass().getName() + "Pay"), true);
            }
        }).setClickCallback(new zhy.com.highlight.interfaces.HighLightInterface.OnClickCallback()
        {
            @Override public void onClick()
            {
                GuideHelper.putBoolean2(BaseNameApplication.getInstance(),
                                       (TianjiangFragment.this.getClass().getName() + "Pay"), true);
            }
        });
    }

    /**
     * Called from onViewCreated; currently it does nothing.
     */
    public void initBars()
    {

    }
}

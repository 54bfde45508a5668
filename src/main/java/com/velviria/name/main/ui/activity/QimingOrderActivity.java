/*
 * Lists the signed-in user's naming orders in a swipe list, with a built-in sample entry first. On
 * creation it clears the local contact store, shows a progress bar and fetches record pages from
 * NamingRecordSync one after another. Each page is saved locally and converted to UserInfo objects
 * in userInfos. When paging ends, setupList builds the adapter over that same list, removes the
 * progress bar and wires row clicks to open AiNameActivity. deleteOrder and the adapter also read
 * and change userInfos, and requests are tagged so onDestroy can cancel them.
 */
package com.velviria.name.main.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.model.RecordModel;
import com.talvavan.pay.model.ResultModel;
import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.util.ToastUtil;
import com.velviria.name.core.pay.NamingRecordSync;
import com.velviria.name.core.pay.UserInfoFactory;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.repository.local.UserInfoPreferences;
import com.velviria.name.core.ui.dialog.TipsDialog;
import com.velviria.name.core.ui.diy.SwipeListView;
import com.velviria.name.main.R;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.fragment.BaseTitledActivity;
import com.velviria.name.core.util.DensityUtils;

/**
 * 我的起名订单页面
 */

public class QimingOrderActivity extends BaseTitledActivity{

    private List<UserInfo> userInfos = new ArrayList<>();
    private SwipeListView swipeListView;
    private OrderAdapter adapter;
    /**
     * The activity's own toString serves as the request tag, so cancelRequests in onDestroy only
     * drops this instance's pending page fetches.
     */
    private String tag = toString();
    public SharedPreferences preferences;

    private LinearLayout contentLayout;
    private ProgressBar loadingBar;

    /**
     * Paging cursor. Both values start at 1 so the first loadOrders call always requests page 1
     * before the server reports the real page count.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = ToastUtil.getPreferences(getHostActivity());
        setContentView(R.layout.name_activity_qiming_order);
        init();
    }

    @Override
    public void onDestroy() {
        NamingRecordSync.getInstance().cancelRequests(tag);
        super.onDestroy();
    }

    @Override
    protected void onTitleTextReady(TextView textView) {
        super.onTitleTextReady(textView);
        textView.setText(getString(R.string.name_wode_order));
        // When logged in with a user id, the title becomes the nickname plus "的" and the order
        // title. The nickname is cut to 5 characters, with "..." added only when it is longer than
        // 5: "ABCDEFG" gives "ABCDE...", while "ABCDE" stays as is.
        if (UserSession.getInstance().isLoggedIn() && !TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getUserId())) {
            String nickName = UserSession.getInstance().getUserInfo().getNickName();
            StringBuilder stringBuilder = new StringBuilder();
            if (nickName.length() >= 5) {
                stringBuilder.append(nickName.substring(0, 5));
            } else {
                stringBuilder.append(nickName);
            }
            if (nickName.length() > 5) {
                stringBuilder.append("...");
            }
            stringBuilder.append("的").append(getString(R.string.name_wode_order));
            textView.setText(stringBuilder);
        }
    }

    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        button.setVisibility(View.GONE);
    }

    @SuppressLint("StaticFieldLeak")
    private void init() {
        showLoading();
        // The local store is emptied first, so recordRecords below refills it only with the pages
        // fetched during this load.
        ContactRepository.clearDatabase(getHostActivity());
        userInfos = new ArrayList<>();
        // The sample entry is added before any fetched order, so it always sits at position 0 of
        // the list and adapter.
        userInfos.add(UserInfoFactory.sampleUserInfo());
        loadOrders();
    }

    /**
     * Fetches pages one at a time, calling itself again from the callback after each non-empty
     * page. With a total of 3, pages 1, 2 and 3 load, the counter reaches 4, and the 4 > 3 check
     * ends the chain by building the list.
     */
    private void loadOrders() {
        if (currentPage > totalPage) {
            if(userInfos.isEmpty()){

            }
            setupList();
            return;
        }
        NamingRecordSync.getInstance().fetchRecordPage(getHostActivity(), tag, currentPage, new ResultCallback<ResultModel<RecordModel>>() {
            @Override
            public void onResult(final ResultModel<RecordModel> result) {
                // A null result, a null list or an empty page stops paging and shows whatever
                // orders were collected so far.
                if (result == null || result.getList() == null) {
                    setupList();
                } else if (result.getList().isEmpty()) {
                    setupList();
                } else {
                    // The counter is taken from the server's reported current page, then moved one
                    // page ahead for the next request.
                    currentPage = result.getMeta().getPage().getCurrent();
                    totalPage = result.getMeta().getPage().getTotalPage();
                    currentPage++;
                    ContactRepository.recordRecords(getHostActivity(), result.getList(), true);
                    for (final RecordModel record : result.getList()) {
                        final UserInfo info = UserInfoFactory.fromRecordModel(record);
                        // Records that UserInfoFactory turns into null are skipped rather than
                        // added to the list.
                        if (info != null) {
                            userInfos.add(info);
                        }
                    }
                    // do next
                    loadOrders();
                }
            }
        });
    }

    /**
     * The null check keeps repeated calls from adding a second progress bar, which goes in at
     * child index 1 of the content layout.
     */
    private void showLoading() {
        if (loadingBar == null) {
            contentLayout = findViewById(R.id.lly_content);
            loadingBar = new ProgressBar(this);
            contentLayout.addView(loadingBar, 1);
        }
    }

    /**
     * Runs once the paging chain ends. It attaches a new adapter over userInfos, removes the
     * progress bar and clears the field so showLoading could add a fresh one.
     */
    private void setupList() {
        swipeListView = findViewById(R.id.swlistview);
        adapter = new OrderAdapter(swipeListView.getRightViewWidth());
        swipeListView.setAdapter(adapter);
        contentLayout.removeView(loadingBar);
        loadingBar = null;
        swipeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                DataPicker.trackItemClick(parent, view, position);

                UserInfo qimingInfo = userInfos.get(position);
                // A two-character englishName is copied into familyName as its characters before
                // the entry is handed on.
                if (qimingInfo.name.englishName.length() == 2) {
                    qimingInfo.name.familyName = qimingInfo.name.englishName.toCharArray();
                }

                Bundle bundle = new Bundle();
                // givenName and givenLimit are replaced with empty arrays of length 1 for a
                // single-character name, or 2 otherwise, for the next screen to fill.
                if (qimingInfo.isSingleName) {
                    qimingInfo.name.givenName = new char[1];
                    qimingInfo.name.givenLimit = new char[1][];
                } else {
                    qimingInfo.name.givenName = new char[2];
                    qimingInfo.name.givenLimit = new char[2][];
                }
                // The tapped record's id is stored as the default person before AiNameActivity
                // starts.
                ContactRepository.saveDefaultPerson(getHostActivity(), qimingInfo.getRecordId());
                bundle.putSerializable("user_info", qimingInfo);
                bundle.putBoolean("intelligentChoice", true);

                Intent intent = new Intent(getHostActivity(), AiNameActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

                // The entry is persisted through UserInfoPreferences only when it has a birthday.
                if (qimingInfo.birthDay != null) {
                    UserInfoPreferences.getInstance(getHostActivity()).saveQimingInfo(qimingInfo);
                }
            }
        });
    }

    /**
     * Removes the row at position from userInfos and refreshes the list. While the
     * show_jieming_delete_tips preference is true (its default), a TipsDialog asks first and
     * cancelling leaves the list unchanged. Confirming removes the row and stores false, so later
     * deletes happen at once without the dialog.
     */
    public void deleteOrder(final int position) {
        final SharedPreferences preferences = ToastUtil.getPreferences(getHostActivity());
        boolean show = preferences.getBoolean("show_jieming_delete_tips", true);
        if (show) {
            TipsDialog tipsDialog = new TipsDialog(getHostActivity(), new TipsDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    userInfos.remove(position);
                    adapter.notifyDataSetChanged();
                    // 保存，下次不再显示删除提示
                    preferences.edit().putBoolean("show_jieming_delete_tips", false).apply();
                }

                @Override
                public void onCancel() {
                }
            });
            tipsDialog.setCancelable(true);
            tipsDialog.show();
        } else {
            userInfos.remove(position);
            adapter.notifyDataSetChanged();
        }
    }

    private class OrderAdapter extends BaseAdapter {
        /**
         * The 50 px default is replaced by the width passed from the swipe list's
         * getRightViewWidth.
         */
        int rightViewWidth = 50; //px
        ViewHolder holder;

        public OrderAdapter(int rightViewWidth) {
            this.rightViewWidth = rightViewWidth;
        }

        @Override
        public int getCount() {
            return userInfos.size();
        }

        @Override
        public Object getItem(int position) {
            return userInfos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        @SuppressLint("SetTextI18n")
        public View getView(int position, View convertView, ViewGroup parent) {
            // The position is copied into a final local so the delete click listener below removes
            // the row this view was bound for.
            final int pos = position;
            UserInfo info = (UserInfo) getItem(position);
            View root = convertView;
            if (root == null) {
                holder = new ViewHolder();
                root = getHostActivity().getLayoutInflater().inflate(R.layout.name_item_order, null);
                holder.leftItem = root.findViewById(R.id.name_item_left);
                holder.rightItem = root.findViewById(R.id.name_item_right);
                holder.nameText = root.findViewById(R.id.naming_name);
                holder.sampleInfo = root.findViewById(R.id.naming_sample_info);
                holder.scoreText = root.findViewById(R.id.naming_score);
                holder.payStatus = root.findViewById(R.id.image_pay_status);
                root.setTag(holder);
            } else {
                holder = (ViewHolder) root.getTag();
            }

            // Layout params are rebuilt on every bind. The left part gets 10 dp top and 5 dp
            // bottom margins, and the right part takes the width reported by the swipe list.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.topMargin = DensityUtils.dp2px(getHostActivity(), 10.0F);
            params.bottomMargin = DensityUtils.dp2px(getHostActivity(), 5.0F);
            holder.leftItem.setLayoutParams(params);

            LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(rightViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            params2.gravity = Gravity.CENTER;
            holder.rightItem.setLayoutParams(params2);
            // The listener is set again on each bind, so a recycled view deletes its current
            // position, not an earlier one.
            holder.rightItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DataPicker.trackClick(v);
                    deleteOrder(pos);
                }
            });

            // The sample row shows the example label, hides the delete area and hides the pay
            // icon.
            if (info.isSample()) {
                holder.scoreText.setText(getString(R.string.name_shilie));
                holder.scoreText.setBackgroundResource(R.drawable.name_bg_example);
                holder.scoreText.setTextColor(getResources().getColor(R.color.oms_mmc_white));
                holder.rightItem.setVisibility(View.GONE);
                holder.payStatus.setVisibility(View.INVISIBLE);
            } else {
                // The pay icon shows when any one of the three paid flags is set.
                if (info.isPayBorn() || info.isPayRecommend() || info.isPaySelectName()) {
                    holder.payStatus.setVisibility(View.VISIBLE);
                } else {
                    holder.payStatus.setVisibility(View.INVISIBLE);
                }
                holder.scoreText.setText(getString(R.string.name_qi_ming));
                holder.scoreText.setBackgroundColor(getResources().getColor(R.color.oms_mmc_transparent));
                holder.scoreText.setTextColor(getResources().getColor(R.color.name_item_parse));
                holder.rightItem.setVisibility(View.VISIBLE);
            }
            String maleText = getString(R.string.name_male);
            String femaleText = getString(R.string.name_female);

            // A sex value of 0 shows the male label; any other value shows the female label.
            String sex = info.sex == 0 ? maleText : femaleText;
            String familyName = String.valueOf(info.name.familyName);

            holder.nameText.setText(familyName + "  " + sex);

            String lunarDate = getString(R.string.name_string_lunar);
            String solarDate = getString(R.string.name_string_solar);

            // A dateType of 0 prefixes the solar label; any other value prefixes the lunar label.
            if (info.birthDay.dateType == 0) {
                holder.sampleInfo.setText(solarDate + info.birthDay.getDateString(getHostActivity()));
            } else {
                holder.sampleInfo.setText(lunarDate + info.birthDay.getDateString(getHostActivity()));
            }

            return root;
        }

        class ViewHolder {
            View leftItem;
            View rightItem;
            TextView nameText;
            TextView sampleInfo;
            TextView scoreText;
            ImageView payStatus;
        }

        /**
         * Any revealed right-hand view is closed before the rows are redrawn, so after a delete no
         * row keeps its delete area open.
         */
        @Override
        public void notifyDataSetChanged() {
            swipeListView.hideRightView();
            super.notifyDataSetChanged();
        }

    }

}

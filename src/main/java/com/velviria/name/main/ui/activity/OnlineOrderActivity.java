/*
 * Shows the user's online orders in a list and opens a web payment page for the order that is
 * tapped. onCreate first fills the shared orders field from the local UserModelDao and then builds
 * the RecyclerView, whose adapter reads that field directly rather than keeping its own copy. A
 * background recovery through OnlineRecoverHelper runs at the same time, and when it reports
 * success the list is queried and built again. An empty-state text view is added when no orders
 * qualify and removed when some do. Each row shows an optional product description, shortened by
 * display width, and the order id.
 */
package com.velviria.name.main.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.pay.NamingPayBase;
import com.velviria.name.core.ui.adapter.ListDividerDecoration;
import com.velviria.name.main.R;
import com.velviria.name.main.web.BabyNameWebHandler;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.app.WebBrowserActivity;
import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.web.WebIntentParams;
import oms.mmc.web.model.OnlineRecoverHelper;
import oms.mmc.web.model.UserModel;
import oms.mmc.web.model.UserModelDao;

public class OnlineOrderActivity extends BaseTitledActivity {
    private UserModelDao mModelMng;
    /**
     * Replaced by a new list on every loadOrders call, so the adapter always sees the latest query
     * without being handed the data.
     */
    private List<UserModel> orders;
    /**
     * Created on the first showEmptyView call and reused afterwards, so at most one empty-state
     * view exists for this activity.
     */
    private TextView emptyView;

    @Override
    protected void onTitleTextReady(TextView titleText) {
        super.onTitleTextReady(titleText);
        titleText.setText(R.string.name_title_online_order);
    }

    @Override
    protected void onRightButtonReady(Button rightButton) {
        super.onRightButtonReady(rightButton);
        rightButton.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_activity_online_order);
        // loadOrders must run before showOrderList, because the adapter created there reads the orders
        // field for its item count.
        loadOrders();
        showOrderList();

        // On failure nothing changes, and the list built from the local query above stays on
        // screen.
        OnlineRecoverHelper.recoverAsync(getActivity(), NamingPayBase.productId, new OnlineRecoverHelper.RecoverCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The recovery may have written orders to the local store, so the local data
                    // is queried again and a fresh adapter is attached for it.
                    loadOrders();
                    showOrderList();
                }
            }
        });
    }

    /**
     * Builds the order list from the DAO's status-0 records followed by its status-1 records,
     * keeping that order, and then toggles the empty view to match the result.
     */
    private void loadOrders() {

        orders = new ArrayList<>();
        mModelMng = UserModelDao.getInstance(getApplicationContext());
        List<UserModel> notpayModels = mModelMng.queryList(0, null, null);
        for (UserModel m : notpayModels) {
            // Skips null records, records without an order id, and any order id that contains
            // either "DSFW" or "ZXJJ" anywhere in the string.
            if (m != null && m.getOrderId() != null && !m.getOrderId().contains("DSFW") && !m.getOrderId().contains("ZXJJ")) {
                orders.add(m);
            }
        }

        final List<UserModel> payModels = mModelMng.queryList(1, null, null);
        for (UserModel m : payModels) {
            if (m != null && m.getOrderId() != null && !m.getOrderId().contains("DSFW") && !m.getOrderId().contains("ZXJJ")) {
                orders.add(m);
            }
        }

        mModelMng.queryList(2, null, null);

        mModelMng.queryList(3, null, null);


        // Runs after both queries, so the empty text appears only when neither status produced a
        // kept order.
        if (orders.size() > 0) {
            showEmptyView(false);
        } else {
            showEmptyView(true);
        }
    }



    /**
     * Every call attaches a new adapter, and the RecyclerView then redraws from the current
     * contents of orders.
     */
    private void showOrderList() {
        RecyclerView rv = (RecyclerView) findViewById(R.id.rcy_online_order);
        OrderAdapter adapter = new OrderAdapter();
        rv.addItemDecoration(new ListDividerDecoration(getActivity()));
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
    }

    /**
     * Shows or hides the empty-state text inside lly_content by inserting it at index 0 with
     * MATCH_PARENT in both directions.
     */
    private void showEmptyView(boolean show) {
        LinearLayout lly = (LinearLayout) findViewById(R.id.lly_content);
        if (emptyView == null) {
            emptyView = new TextView(OnlineOrderActivity.this);
            emptyView.setText(R.string.name_tips_online_order_empty);
            emptyView.setGravity(Gravity.CENTER);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        if (show) {
            // Android rejects adding a view that already has a parent, so a repeated show call
            // leaves the existing view in place.
            if (emptyView.getParent() == null) {
                lly.addView(emptyView, 0, params);
            }
        } else {
            // Removing a view that is not a child of lly does nothing, so hiding the text when it
            // is already hidden is harmless.
            lly.removeView(emptyView);
        }
    }


    /**
     * Item count and binding both read the activity's orders list at call time, so the adapter
     * holds no data of its own.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {


        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public void onBindViewHolder(OrderViewHolder holder, int position) {
            bindItem(holder, position);
        }

        @Override
        public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateItem(parent, viewType);
        }

        /**
         * The second argument receives the view type from onCreateViewHolder and is not used to
         * choose a layout.
         */
        public OrderViewHolder inflateItem(ViewGroup parent, int position) {
            return new OrderViewHolder(LayoutInflater.from(getActivity())
                    .inflate(R.layout.name_layout_online_order, parent, false));
        }

        /**
         * Builds the row text from an optional description line followed by the order-id label and
         * id, and sets the click that opens the payment page.
         */
        public void bindItem(OrderViewHolder holder, int position) {
            final UserModel model = orders.get(position);
            final StringBuffer sb = new StringBuffer();
            // describeProduct returns an empty string for any name it does not list, and in that
            // case the whole description line and its newline are left out.
            if (!TextUtils.isEmpty(describeProduct(model.getCesuanName()))) {
                sb.append(OnlineOrderActivity.this.getString(R.string.name_msg_online_pay_content));
                // The description is cut to 31 width units for the row, where CJK characters count
                // as two.
                sb.append(ellipsize(describeProduct(model.getCesuanName()), 31));
                sb.append("\n");
            }
            sb.append(OnlineOrderActivity.this.getString(R.string.name_online_pay_order_id)).append(model.getOrderId());
            holder.messageView.setText(sb);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DataPicker.trackClick(view);
                    // The order id is appended to the payment URL as is, without any encoding.
                    String url = "https://payment.example/orders/v2/payment?order_id=" + model.getOrderId();
                    WebIntentParams params = BabyNameWebHandler.buildParams();
                    // The page title uses a tighter 25-unit limit than the 31 units used in the
                    // row.
                    params.setTitle(ellipsize(describeProduct(model.getCesuanName()), 25));
                    params.setUrl(url);
                    WebBrowserActivity.startWebActivity(OnlineOrderActivity.this.getActivity(), params);
                }
            });
        }

        /**
         * Maps an exact product name to its fixed description text. Matching is case- and
         * space-sensitive, and any other name gives an empty string.
         */
        private String describeProduct(String productID) {
            String str = "";
            if (productID.equals("bazijingpi_default ")) {
                str = "八字命盘专业精批一整年运势变化";
            } else if (productID.equals("xindongbaobei_default")) {
                str = "揭秘子女天赋及才能，及早规划人生";

            } else if (productID.equals("zeye_default")) {
                str = "全面剖析个人事业运程";
            } else if (productID.equals("lunhuishu_default")) {
                str = "轮回四世解析，今生借鉴，避祸趋吉";
            } else if (productID.equals("xiangpi_default")) {
                str = "详解个人八字姓名，开运旺运";
            } else if (productID.equals("ganqingyunshi_default")) {
                str = "查看个人姻缘的发展分析";
            } else if (productID.equals("hehun_default")) {
                str = "精准预测两人的感情发展";
            } else if (productID.equals("toushihunyin_default")) {
                str = "透视未来的婚姻感情、吉凶祸福";
            } else if (productID.equals("baziyunshi_default")) {
                str = "查看个人未来十年大运";
            } else if (productID.equals("liunian_default")) {
                str = "解析流年个人运势起伏";
            } else if (productID.equals("jiuxing_default")) {
                str = "了解自己的先天优势、把握时机";
            } else if (productID.equals("new_hehun_default")) {
                str = "精准预测两人的感情发展";
            }
            return str;
        }

        // Shortens text to the given width; characters from U+00A1 up count as two units.
        private String ellipsize(String content, int size) {
            // A null input comes back as null.
            if (content == null)
                return content;
            StringBuffer sb = new StringBuffer();
            // The width is counted on the trimmed text, but text that fits is returned untrimmed.
            char[] chars = content.trim().toCharArray();
            int totalFont = 0;
            for (int i = 0, len = chars.length; i < len; i++) {
                char ch = chars[i];
                if (ch >= 161) {
                    totalFont += 2;
                } else {
                    totalFont += 1;
                }
            }
            // A text that fits is returned unchanged and gets no "...".
            if (totalFont <= size) {
                return content;
            }
            int currentTotalFont = 0;
            for (int i = 0, len = chars.length; i < len; i++) {
                char ch = chars[i];
                if (ch >= 161) {
                    currentTotalFont += 2;
                    // Three units are kept for the "..." suffix. For 20 CJK characters and size
                    // 25, the eleventh character reaches 22 units and 22+3 is not over 25, so it
                    // is kept. The twelfth reaches 24, which breaks the loop, and the result is 11
                    // characters plus "...", exactly 25 units.
                    if (currentTotalFont + 3 > size)
                        break;
                    sb.append(ch);
                } else {
                    currentTotalFont += 1;
                    if (currentTotalFont + 3 > size)
                        break;
                    sb.append(ch);
                }
            }
            sb.append("...");
            return sb.toString();
        }

        /**
         * Looks up the message TextView once when the item view is created, so binding does not
         * search the view tree again.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {
            TextView messageView;

            public OrderViewHolder(View itemView) {
                super(itemView);

                messageView = (TextView) itemView.findViewById(R.id.tv_order_msg);
            }
        }
    }
}

/*
 * Shows this device's master naming orders in a ListView and opens the rating page for a tapped
 * order. refreshData asks OrderRepository for the orders by device id, parses the reply into a
 * MasterOrderBean and replaces the orders list, which OrderAdapter reads directly. A receiver
 * registered in onCreateView and unregistered in onDestroyView puts a returned order back at its
 * position. Every change to the shared list is followed by notifyDataSetChanged so the rows match
 * it.
 */
package com.velviria.name.main.ui.framgent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velviria.base.http.HttpCallback;
import com.velviria.name.core.repository.network.GsonUtil;
import com.velviria.name.core.repository.network.OrderRepository;
import com.velviria.name.main.R;
import com.velviria.name.main.bean.MasterOrderBean;
import com.velviria.name.main.ui.activity.MasterPingjiaActivity;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.util.DeviceUtils;

/**
 * 大师起名订单列表：本机的订单，点一单进入它的评价页（"master_order"、"pos"）；评价页的 "name_master_comment"
 * 广播把评价后的订单放回原位。
 */
public class MasterOrderListFragment extends Fragment {

    /**
     * The adapter's only data; it is replaced as a whole on each refresh and patched one entry at
     * a time by the receiver.
     */
    private final List<MasterOrderBean.DataBean> orders = new ArrayList<>();
    private ListView listView;
    private TextView emptyView;
    private OrderAdapter adapter;

    private final BroadcastReceiver commentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // pos defaults to 0 when the broadcast carries none, so such a broadcast replaces the
            // first order; positions at or past the end of the list are ignored.
            int pos = intent.getIntExtra("pos", 0);
            if (pos < orders.size()) {
                orders.set(pos, (MasterOrderBean.DataBean) intent.getSerializableExtra("master_order"));
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.name_fragment_master_order_list, container, false);
        listView = view.findViewById(R.id.lv_master_order);
        emptyView = view.findViewById(R.id.tv_empty);
        adapter = new OrderAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getActivity(), MasterPingjiaActivity.class);
                Bundle bundle = new Bundle();
                // The order and its list position travel as extras; the receiver above reads the
                // same "master_order" and "pos" keys to place a returned order.
                bundle.putSerializable("master_order", orders.get(position));
                intent.putExtras(bundle);
                intent.putExtra("pos", position);
                startActivity(intent);
            }
        });
        // The receiver is registered here and unregistered in onDestroyView, so the two calls must
        // stay paired; unregistering a receiver that is not registered throws.
        getActivity().registerReceiver(commentReceiver, new IntentFilter("name_master_comment"));
        refreshData();
        return view;
    }

    public void refreshData() {
        // The fragment is passed along with the device id, and onDestroyView hands the same object
        // to cancelRequests.
        OrderRepository.getInstance().getMasterOrders(this, DeviceUtils.getDeviceId(getActivity()), new HttpCallback<String>() {
            @Override
            public void onSuccess(String result) {
                MasterOrderBean bean = GsonUtil.fromJson(result, MasterOrderBean.class);
                orders.clear();
                // A null bean or null data leaves the list empty instead of failing, and the empty
                // view is then shown.
                if (bean != null && bean.getData() != null) {
                    orders.addAll(bean.getData());
                }
                adapter.notifyDataSetChanged();
                // Visibility is updated only after a fetch; the receiver only replaces entries, so
                // the list size never changes between fetches.
                emptyView.setVisibility(orders.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(commentReceiver);
        OrderRepository.getInstance().cancelRequests(this);
        super.onDestroyView();
    }

    private class OrderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable across refreshes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ListView reuses rows, so every text is set again on each call to keep a reused
            // row from showing another order's data.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.name_item_master_order, parent, false);
            }
            MasterOrderBean.DataBean order = orders.get(position);
            ((TextView) convertView.findViewById(R.id.tv_package_name)).setText(order.getTitle());
            ((TextView) convertView.findViewById(R.id.tv_teacher_name)).setText(order.getTeacher_name());
            ((TextView) convertView.findViewById(R.id.tv_order_id)).setText(getString(R.string.name_index_order_id) + order.getOrder_id());
            ((TextView) convertView.findViewById(R.id.tv_submit)).setText(order.getReply() == 0
                    ? R.string.name_master_go_pingjia : R.string.name_master_has_pingjia);
            return convertView;
        }
    }
}

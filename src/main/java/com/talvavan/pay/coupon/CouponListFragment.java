/*
 * Screen that lists the user's coupons and returns the chosen one, with its discounted price, to
 * the calling activity. Arguments give the pay parameters, the currency and the original price.
 * The view setup loads coupons and builds the list. Pull-to-refresh reloads at most once a minute.
 * A tap checks the coupon's minimum spend and computes the new amount, then finishes the activity
 * with the result extras.
 */
package com.talvavan.pay.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvavan.pay.LoadStateView;
import com.talvavan.pay.R;
import com.talvavan.pay.ResultCallback;
import com.talvavan.pay.ToastUtil;
import com.talvavan.pay.api.JsonUtils;
import com.talvavan.pay.api.PayApi;
import com.talvavan.pay.model.CouponModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.refresh.RefreshLayout;
import com.lzy.okgo.OkGo;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.text.DecimalFormat;
import java.util.List;

import oms.mmc.app.fragment.BaseFragment;

public class CouponListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Network requests are tagged with this constant so onDestroy can cancel them. Because the
     * field is static, the cancel reaches every request that carries the same tag.
     */
    protected static final String TAG = "b";

    protected LoadStateView loadStateView;
    protected RefreshLayout refreshLayout;
    protected ListView listView;
    protected CouponAdapter adapter;
    protected PayParams payParams;

    protected String currency;
    protected DecimalFormat formatter = new DecimalFormat("0.##");
    protected Float price = 0f;
    /**
     * Set only after a non-empty successful load. onRefresh compares against it to throttle
     * reloads.
     */
    protected long lastRefreshTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * If the pay params are missing, the activity is finished. onViewCreated then sees payParams
     * as null and skips loading.
     */
    protected void readArguments() {
        Bundle arguments = getArguments();
        payParams = (PayParams) arguments.getSerializable("com_velviria_pay_intent_params");
        currency = arguments.getString("KEY_CURRENCY");
        price = arguments.getFloat("KEY_PRICE");
        if (payParams == null) {
            getActivity().finish();
            return;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pay_coupon_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
        if (payParams == null) {
            return;
        }
        // The result callback reads adapter, which initList creates. The result must therefore
        // arrive after initList has returned.
        loadCoupons(false);
        initList();
    }

    protected void initList() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(15080995, 12595200, 15224384, 16161176);

        adapter = new CouponAdapter(formatter, currency);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DataPicker.trackItemClick(parent, view, position);
                CouponModel model = adapter.getCoupon(position);
                CouponModel.ScopeModel modelScope = model.getScope();
                // A coupon whose minimum spend exceeds the price is rejected with a toast. With
                // price 50 and a scope amount of 100, the screen stays open.
                if (modelScope.getAmount() > price) {
                    String format = getString(R.string.pay_coupon_check, currency, formatter.format(modelScope.getAmount()));
                    ToastUtil.showToast(getActivity(), format);
                    return;
                }

                // Unknown coupon types leave the amount at the full price.
                float amount = price;
                String type = model.getType();
                if ("random".equals(type)) {
                    // The result is the price minus the smaller of save and maxSave. With price
                    // 30, save 5 and maxSave 3, max(25, 27) gives 27.
                    amount = Math.max(price - model.getSave(), price - model.getMaxSave());
                } else if ("discount".equals(type)) {
                    // Here the discount is treated as a percentage of the price, with price -
                    // maxSave as a floor. With price 30, discount 85 and maxSave 3, max(25.5, 27)
                    // gives 27.
                    float discount = (model.getDiscount() == 0) ? 0 : model.getDiscount() / 100;
                    float val = Math.max(price * discount, price - model.getMaxSave());
                    // A positive result below one cent is raised to 0.01. An exact 0 stays 0. For
                    // example, discount 0 with maxSave at least the price gives 0.
                    if (val > 0 && val < 0.01f) {
                        val = 0.01f;
                    }
                    amount = val;
                } else if ("save".equals(type)) {
                    amount = Math.max(price - model.getSave(), price - model.getMaxSave());
                }
                // The coupon id is taken from the scope object, not from the coupon itself.
                finishWithCoupon(modelScope.getCouponId(), model.getCode(), model.getName(), amount, model);
            }
        });
    }

    /**
     * The result carries the id, code, title and new price. The full model is also included as a
     * JSON string, which the receiver can turn back with JsonUtils.fromJson.
     */
    protected void finishWithCoupon(String couponId, String code, String title, float discountPrice, CouponModel model) {
        Intent intent = new Intent();
        intent.putExtra("KEY_COUPON_ID", couponId);
        intent.putExtra("KEY_COUPON_CODE", code);
        intent.putExtra("KEY_COUPON_TITLE", title);
        intent.putExtra("KEY_PRICE", discountPrice);
        intent.putExtra("KEY_MODEL", JsonUtils.toJson(model));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(TAG);
    }

    /**
     * The click handler passed here retries the load in its non-refresh form, so state 1 is
     * applied again first.
     */
    protected void showState(int state) {
        LoadStateView.applyState(refreshLayout, loadStateView, state, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                loadCoupons(false);
            }
        });
    }

    /**
     * A pull-to-refresh passes true, so state 1 is not applied over the list while the refresh
     * spinner is showing.
     */
    protected void loadCoupons(boolean resetRiceLove) {
        if (!resetRiceLove) {
            showState(1);
        }

        if (payParams.getUserId() == null) {
            return;
        }

        // A non-empty lingji user id takes priority over the plain user id for the coupon request.
        String lingJiId = payParams.getUserId();
        if (!TextUtils.isEmpty(payParams.getLingjiUserId())) {
            lingJiId = payParams.getLingjiUserId();
        }

        PayApi.fetchCoupons(getActivity(), TAG, lingJiId, payParams.getCouponAppId(), payParams.getCouponRule(),
                payParams.getCouponExtend(), payParams.getCouponExtend2(), new ResultCallback<List<CouponModel>>() {
                    @Override
                    public void onResult(List<CouponModel> data) {
                        refreshLayout.setRefreshing(false);
                        // A failed load leaves existing rows in place. States 2 and then 3 are
                        // applied only when the list is empty.
                        if (data == null) {
                            if (adapter.getCount() > 0) {
                                return;
                            }
                            showState(2);
                            showState(3);
                        } else if (data.isEmpty()) {
                            if (adapter.getCount() > 0) {
                                return;
                            }
                            showState(3);
                        } else {
                            // Only a non-empty result updates the throttle time and replaces the
                            // list.
                            lastRefreshTime = System.currentTimeMillis();
                            showState(4);
                            adapter.setCoupons(data);
                        }
                    }
                });
    }

    protected void bindViews(View view) {
        loadStateView = (LoadStateView) view.findViewById(R.id.pay_coupon_list_wait);
        loadStateView.setEmptyContent(R.string.pay_coupon_none, R.drawable.pay_coupon_empty);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.pay_coupon_list_refresh);
        listView = (ListView) view.findViewById(R.id.pay_coupon_list_view);
    }

    @Override
    public void onRefresh() {
        // A pull within 60 seconds of the last successful load only stops the spinner. For
        // example, success at time t and a pull at t+30 s sends no request.
        if (System.currentTimeMillis() - lastRefreshTime > 60 * 1000) {
            refreshLayout.setRefreshing(true);
            loadCoupons(true);
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
}

/*
 * Hosts the master-order list. onCreate places a MasterOrderListFragment into the content frame
 * and keeps a reference to it so payment results can refresh it. The title bar shows the order
 * title and a consult button that opens a WechatDialog. When a payment screen returns,
 * onActivityResult reports success or failure for request code 250. Then, for any request whose
 * result Intent carries PayIntentParams, it looks up the product and sends a pay record through
 * DataTracker.
 */
package com.velviria.name.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.lamandys.liba_datapick.DataTracker;
import com.velviria.name.core.util.PreferenceWriter;
import com.velviria.name.core.commom.StatisticsHelper;
import com.velviria.name.main.R;
import com.velviria.name.main.ui.dialog.WechatDialog;
import com.velviria.name.main.ui.framgent.MasterOrderListFragment;
import com.umeng.analytics.MobclickAgent;

import oms.mmc.app.fragment.BaseTitledActivity;
import oms.mmc.util.Logger;
import oms.mmc.pay.MMCPayController;
import oms.mmc.pay.PayIntentParams;
import oms.mmc.pay.remote.ProductQuery;

public class MasterOrderActivity extends BaseTitledActivity {

    private FragmentManager fragmentManager;
    MasterOrderListFragment fragment;

    @Override
    protected void onTitleTextReady(TextView textView) {
        super.onTitleTextReady(textView);
        textView.setText(getString(R.string.name_master_order));
    }

    @Override
    protected void onRightButtonReady(Button button) {
        super.onRightButtonReady(button);
        button.setText(getString(R.string.name_consult));
        // Clearing the background leaves the consult button as plain text in the title bar.
        button.setBackground(null);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataPicker.trackClick(view);
                StatisticsHelper.trackEvent(getActivity(), "100_wode_dashiorder_zixun", "100_我的_大师起名订单_打开咨询");
                new WechatDialog(getActivity(), "").show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.name_activity_master_order);

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new MasterOrderListFragment();
        // Uses replace rather than add, so the container holds only this fragment; the field is
        // kept so onActivityResult can call refreshData on it.
        transaction.replace(R.id.fly_content, fragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 250 with result 1001 counts as a paid order. Any other result for 250,
        // including a cancel, is reported as failure. Other request codes skip both branches but
        // still reach the product lookup below.
        if (requestCode == 250 && resultCode == 1001) {
            Toast.makeText(getApplicationContext(), R.string.name_tips_pay_success, Toast.LENGTH_SHORT).show();
            if (fragment != null) {
                fragment.refreshData();
            }
            Logger.debug("Robin 588_大师服务_支付_成功");
            MobclickAgent.onEvent(getActivity(),"100_dashi_pay_result", "100_大师服务_支付_成功");
        } else if (requestCode == 250) {
            Logger.debug("Robin 588_大师服务_支付_失败");
            MobclickAgent.onEvent(getActivity(),"100_dashi_pay_result", "100_大师服务_支付_失败");
            Toast.makeText(getApplicationContext(), R.string.name_tips_pay_failure, Toast.LENGTH_SHORT).show();
        }

        if (data == null) {
            return;
        }
        // Without the result Intent or this extra there is nothing to look up, so no pay record is
        // sent.
        PayIntentParams params = data.getParcelableExtra("com_velviria_pay_intent_params");
        if (params == null) {
            return;
        }

        String productName = params.productName;
        String productid = params.productid;
        String serverid = params.serverid;
        final String orderId = params.orderId;

        // The lookup is callback-based. orderId is final so the callback can read it, and
        // resultCode is read inside the callback as the payment outcome.
        ProductQuery.queryProduct(getApplicationContext(), productid, serverid, null, new ProductQuery.ResultCallback() {
            @Override
            public void onSuccess(ProductQuery.ProductInfo payInfo) {
                // Only a successful payment sets the name_is_pay preference. The record below is
                // sent for both outcomes, with withPayResult true only for 1001.
                if (resultCode == 1001) {
                    PreferenceWriter.putValue(getApplicationContext(), "name_is_pay", true);
                }
                DataTracker.getInstance().createPushBuilder()
                        .withGoodsName(payInfo.productName)
                        .withOrderId(orderId)
                        .withPayPrice(payInfo.priceOriginal)
                        .withPayWay(String.valueOf(MMCPayController.currentFlow))
                        .withPayResult(resultCode == 1001)
                        .build()
                        .send();
            }

            // A failed lookup sends no record and sets no preference.
            @Override
            public void onFailure(String msg) {

            }
        });
    }
}

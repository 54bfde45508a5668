/*
 * Runs the payment for one ask, then submits that ask. start builds a DaShiPayData from an unpaid
 * order entry and launches this activity with request code 250. onCreate parses the JSON and
 * starts the pay module once. onActivityResult reads the pay result, and only a successful payment
 * leads to submitAsk, which posts the received JSON with the pay order id. The activity sets no
 * layout, and once a pay result arrives it finishes: after the ask request returns on success,
 * otherwise at once.
 */
package oms.mmc.DaShi.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.google.gson.Gson;
import com.talvavan.pay.PayManager;
import com.talvavan.pay.PayOrderListener;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.velviria.base.http.HttpCallback;
import com.velviria.base.http.error.HttpError;
import com.velviria.name.core.repository.network.OrderRepository;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiOrderData;
import oms.mmc.DaShi.model.data.DaShiPayData;
import oms.mmc.util.DeviceUtils;

/**
 * 问大师的付款：把提问（extra "data"，DaShiPayData 的 JSON）交给应用的支付模块（PayParams.startPay），
 * 支付模块确认已付款后才向问大师服务提交提问，并以 RESULT_OK 返回；取消或未付款则不提交、不返回 RESULT_OK。
 */
public class DaShiPayActivity extends Activity {
    /** The app's pay app id (the same as the naming pay's). */
    private static final String PAY_APP_ID = "10060";
    /**
     * payData supplies the pay parameters. payDataJson keeps the exact received JSON, which
     * submitAsk sends.
     */
    private DaShiPayData payData;
    private String payDataJson;

    /** 为未付款的订单付款，结果以请求码 250 返回 */
    public static void start(Activity activity, DaShiOrderData.ItemsBean order, String uid) {
        DaShiPayData data = new DaShiPayData();
        // Only order type "deepness" counts as not online; a null order_type makes equals throw.
        data.setOnline(!order.getOrder().getOrder_type().equals("deepness"));
        data.setUid(uid);
        data.setChannel("Android");
        data.setBirthday_str(order.getAsk().getBirthday_str());
        data.setName(order.getAsk().getName());
        data.setGender(order.getAsk().getGender());
        data.setBirthday(order.getAsk().getBirthday());
        data.setIs_lunar(order.getAsk().getIs_lunar());
        data.setContent(order.getAsk().getContent());
        data.setPay_id(order.getOrder().getPay_id());
        // Attachments are sent empty, so the original ask's images are not carried into this
        // request.
        data.setAttachments("");
        data.setMaster_id(order.getAsk().getMaster_id());
        // The device id comes from the device running this call, not necessarily the one that
        // placed the order.
        data.setMmc_devicesn(DeviceUtils.getDeviceId(activity));
        data.setService_id(order.getOrder().getService_id());
        Intent intent = new Intent(activity, DaShiPayActivity.class);
        intent.putExtra("data", new Gson().toJson(data));
        // The caller must check request code 250; RESULT_OK comes back only when the ask was
        // submitted.
        activity.startActivityForResult(intent, 250);
    }

    /** 付款成功后的提示 */
    public static void showOrderDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.dashi_tip)
                .setMessage(R.string.dashi_pay_success)
                .setPositiveButton(R.string.dashi_ok, null)
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        payDataJson = getIntent().getStringExtra("data");
        payData = new Gson().fromJson(payDataJson, DaShiPayData.class);
        // Pay only on first creation. After a recreation the pay screen has already been launched,
        // and Android still delivers its result to onActivityResult.
        if (savedInstanceState == null) {
            // The master id is passed as a string and pay_id selects the product. If the intent
            // has no "data" extra, Gson returns null and the getter calls here throw.
            PayParams params = PayParams.genPayParams(this, PAY_APP_ID, "dashi", String.valueOf(payData.getMaster_id()), payData.getPay_id());
            params.setUserId(payData.getUid());
            PayParams.startPay(this, params);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are ignored and leave the activity open.
        if (requestCode != PayParams.COM_MMC_PAY_INTENT_REQ_CODE) {
            return;
        }
        // A one-element array lets the anonymous listener record that it ran, because Java lets it
        // capture only a final reference.
        final boolean[] handled = new boolean[1];
        PayManager.handlePayResult(requestCode, resultCode, data, new PayOrderListener() {
            @Override
            public void onOrderSuccess(PayOrderModel payOrder) {
                handled[0] = true;
                // The pay module's order id links the submitted ask to this payment.
                submitAsk(payOrder.getOrderId());
            }

            @Override
            public void onOrderFailed(PayOrderModel payOrder) {
                handled[0] = true;
                Toast.makeText(DaShiPayActivity.this, R.string.dashi_pay_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // 直接返回（未付款）
        if (!handled[0]) {
            finish();
        }
    }

    /** 已付款：提交提问，提交成功才返回 RESULT_OK */
    private void submitAsk(String payOrderId) {
        OrderRepository.getInstance().createAsk(payDataJson, payOrderId, new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // RESULT_OK is set only after the server accepted the ask.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(HttpError error) {
                // On error the message is shown and the activity finishes without setting a
                // result, the same outcome the caller sees when nothing was paid.
                Toast.makeText(DaShiPayActivity.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}

/*
 * Starts purchases of the naming services. When the pay result comes back, it records the bought
 * services against a contact record and tells a listener. Each pay method first stores the record
 * id and the service list in fields, then launches payment through the context cast to Activity.
 * The host must forward onActivityResult so that PayManager can call onOrderSuccess or
 * onOrderFailed, and both read those fields. Only the most recent pay call's record and services
 * are kept.
 */
package com.velviria.name.core.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.talvavan.pay.PayManager;
import com.talvavan.pay.PayOrderListener;
import com.talvavan.pay.model.PayOrderModel;
import com.talvavan.pay.model.PayParams;
import com.talvavan.pay.model.ServiceModel;
import com.velviria.talvavan.login.b.UserSession;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.repository.local.ContactRepository;
import com.velviria.name.core.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class NamingPayHelper implements PayOrderListener {
    private Context context;
    private PaySuccessListener listener;
    /**
     * The service names written into this list are the strings that OrderChecker looks for, so the
     * two must stay in step.
     */
    private List<ServiceModel> serviceModels;
    private String recordId;

    public NamingPayHelper(Context context, PaySuccessListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onOrderSuccess(PayOrderModel orderModel) {
        // Without a record id nothing is stored, but the toast and the listener still fire.
        if (!TextUtils.isEmpty(recordId)) {
            ContactRepository.recordServiceModels(context, serviceModels, orderModel.getOrderId(), recordId);
        }

        Toast.makeText(context, R.string.name_tips_pay_success, Toast.LENGTH_LONG).show();
        if (listener != null) {
            // The listener receives an empty string, not orderModel's order id.
            listener.onNamingPaid("");
        }
    }

    @Override
    public void onOrderFailed(PayOrderModel orderModel) {
        Toast.makeText(context, R.string.name_tips_pay_failure, Toast.LENGTH_LONG).show();
    }


    /**
     * An empty record id ends with a toast before any field changes. Only zixuanKey, tuijianKey,
     * tianjiangKey and allNamingKey start a payment; any other type, such as tuijianTianjiangKey,
     * does nothing.
     */
    public void startPayForType(UserInfo userInfo, String type) {
        String recordId = userInfo.getRecordId();
        if (TextUtils.isEmpty(recordId)) {
            ToastUtil.show(context, context.getString(R.string.name_toast_tips_empty_record_id));
            return;
        }

        if (type.equals(NamingPayBase.zixuanKey)) {
            payZixuan(recordId);
        } else if (type.equals(NamingPayBase.tuijianKey)) {
            payTuijian(recordId);
        } else if (type.equals(NamingPayBase.tianjiangKey)) {
            payJixiang(recordId);
        } else if (type.equals(NamingPayBase.allNamingKey)) {
            payBundle(recordId);
        }
    }

    /**
     * 自选名单
     */
    public void payZixuan(String recordId) {
        // Must be set before startPay so that onOrderSuccess can tie the result to this record.
        this.recordId = recordId;
        serviceModels = new ArrayList<>();
        ServiceModel serviceModel = new ServiceModel();
        serviceModel.setName("zixuanqiming");
        serviceModels.add(serviceModel);

        // Product 100600001 goes with service zixuanqiming, and payTuijian and payJixiang pair
        // 100600002 and 100600003 the same way. The cast means the helper needs an Activity
        // context; any other context fails with ClassCastException.
        PayParams params = buildPayParams(context, this.recordId, "100600001");
        PayParams.startPay((Activity) context, params);
    }

    /**
     * 推荐名单
     */
    public void payTuijian(String recordId) {
        this.recordId = recordId;
        serviceModels = new ArrayList<>();
        ServiceModel serviceModel = new ServiceModel();
        serviceModel.setName("tuijianqiming");
        serviceModels.add(serviceModel);

        PayParams params = buildPayParams(context, this.recordId, "100600002");
        PayParams.startPay((Activity) context, params);
    }

    /**
     * 吉祥名单
     */
    public void payJixiang(String recordId) {
        this.recordId = recordId;
        serviceModels = new ArrayList<>();
        ServiceModel serviceModel = new ServiceModel();
        serviceModel.setName("jixiangqiming");
        serviceModels.add(serviceModel);

        PayParams params = buildPayParams(context, this.recordId, "100600003");
        PayParams.startPay((Activity) context, params);
    }

    /**
     * 打包起名
     */
    public void payBundle(String recordId) {
        this.recordId = recordId;
        serviceModels = new ArrayList<>();
        ServiceModel serviceModel1 = new ServiceModel();
        serviceModel1.setName("zixuanqiming");
        serviceModels.add(serviceModel1);

        ServiceModel serviceModel2 = new ServiceModel();
        serviceModel2.setName("tuijianqiming");
        serviceModels.add(serviceModel2);

        ServiceModel serviceModel3 = new ServiceModel();
        serviceModel3.setName("jixiangqiming");
        serviceModels.add(serviceModel3);

        // Services and product ids are listed in the same order, one product per service, and are
        // sent as a single bundled order.
        List<PayParams.Products> productsList = new ArrayList<>();
        PayParams.Products products1 = new PayParams.Products();
        products1.setId("100600001");
        productsList.add(products1);

        PayParams.Products products2 = new PayParams.Products();
        products2.setId("100600002");
        productsList.add(products2);

        PayParams.Products products3 = new PayParams.Products();
        products3.setId("100600003");
        productsList.add(products3);

        PayParams params = buildBundlePayParams(context, this.recordId, productsList);
        PayParams.startPay((Activity) context, params);
    }

    public PayParams buildPayParams(Context context, String recordId, String productId) {
        // Uses the same "10060" and "qiming" arguments as the bundle variant. A user id is
        // attached only while logged in, otherwise the order goes without one.
        PayParams payParams = PayParams.genPayParams(context, "10060", "qiming", recordId, productId);
        payParams.setDefCountdown(true);
        if (UserSession.getInstance().isLoggedIn()) {
            payParams.setUserId(UserSession.getInstance().getUserId2());
        }
        return payParams;
    }

    public PayParams buildBundlePayParams(Context context, String recordId, List<PayParams.Products> productsList) {
        PayParams payParams = PayParams.genPayParams(context, "10060", "qiming", recordId, productsList);
        payParams.setDefCountdown(true);
        if (UserSession.getInstance().isLoggedIn()) {
            payParams.setUserId(UserSession.getInstance().getUserId2());
        }
        return payParams;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This call is how a pay result reaches onOrderSuccess or onOrderFailed.
        PayManager.handlePayResult(requestCode, resultCode, data, this);
    }

    public interface PaySuccessListener {
        void onNamingPaid(String orderId);
    }
}

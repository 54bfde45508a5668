/*
 * Lists the online consultation services in a PaySelectView and starts an order for the one
 * picked. onCreate sets the layout, then initViews binds the view and registers this activity as
 * its callback, then loadData fetches the services. That order matters because loadData's callback
 * writes to paySelectView. Picking a service opens FillInfoActivity with request code 110, and a
 * RESULT_OK from it shows the pay-success dialog.
 */
package oms.mmc.DaShi.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velviria.base.http.HttpCallback;
import com.velviria.name.core.repository.network.OrderRepository;

import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.DaShi.widget.PaySelectView;

/**
 * 在线咨询：在线服务的列表，点"立即咨询"填写信息下单（在线服务，STATE_KEY "1"）。
 */
public class DaShiOnLineActivity extends BaseActivity implements PaySelectView.PayResultCallback {
    private PaySelectView paySelectView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashi_activity_online);
        initViews();
        loadData();
    }

    @Override
    protected void initTitle(TextView tv) {
        super.initTitle(tv);
        tv.setText(R.string.dashi_zaixianzixun);
    }

    @Override
    protected void initViews() {
        paySelectView = (PaySelectView) findView(this, R.id.dashi_online_payselect);
        paySelectView.setOnPayResultCallBack(this);
    }

    @Override
    protected void loadData() {
        // Only onSuccess is handled here; failure handling is whatever HttpCallback does by
        // default.
        OrderRepository.getInstance().getOnlineServices(new HttpCallback<String>() {
            @Override
            public void onSuccess(String s) {
                // The TypeToken keeps the element type, so Gson builds ServicesBean objects rather
                // than maps. A JSON null yields a null list, which is handed on unchanged.
                List<DaShiInfoData.ServicesBean> services = new Gson().fromJson(s, new TypeToken<List<DaShiInfoData.ServicesBean>>() {
                }.getType());
                paySelectView.setPayData(services);
            }
        });
    }

    @Override
    public void onServiceSelected(DaShiInfoData.ServicesBean servicesBean, int position) {
        Intent intent = new Intent(this, FillInfoActivity.class);
        // The picked service travels as Gson JSON, so FillInfoActivity receives a copy, not this
        // object.
        intent.putExtra("DATA_KEY", new Gson().toJson(servicesBean));
        intent.putExtra("STATE_KEY", "1");
        intent.putExtra("NAME_KEY", getString(R.string.dashi_zaixianzixun));
        // 110 must match the request-code check in onActivityResult.
        startActivityForResult(intent, 110);
    }

    @Override
    public void onServiceClicked(DaShiInfoData.ServicesBean servicesBean, int position) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            DaShiPayActivity.showOrderDialog(this);
        }
    }
}

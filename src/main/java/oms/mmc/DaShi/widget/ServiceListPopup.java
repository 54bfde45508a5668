/*
 * A full-width popup that lists a master's services through PaySelectView; picking one closes it
 * and opens FillInfoActivity for the order.
 */
package oms.mmc.DaShi.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.gson.Gson;

import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.DaShi.ui.activity.FillInfoActivity;

/**
 * 大师的专项服务（相册）：从底部弹出服务列表，选一项去填写信息下单。
 */
public class ServiceListPopup extends PopupWindow implements PaySelectView.PayResultCallback {
    private final Activity activity;
    private final String masterName;
    private final long masterId;

    public ServiceListPopup(Activity activity, List<DaShiInfoData.ServicesBean> services, String masterName, long masterId) {
        super(LayoutInflater.from(activity).inflate(R.layout.dashi_popup_service_list, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        this.masterName = masterName;
        this.masterId = masterId;
        // A background is set so that taps outside can close the popup.
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        setOutsideTouchable(true);
        PaySelectView paySelectView = (PaySelectView) getContentView().findViewById(R.id.dashi_popup_payselect);
        paySelectView.setPayData(services);
        paySelectView.setOnPayResultCallBack(this);
    }

    @Override
    public void onServiceSelected(DaShiInfoData.ServicesBean servicesBean, int position) {
        // The service travels as JSON with the master id and name; the result comes back to the
        // activity under request code 110.
        dismiss();
        Intent intent = new Intent(activity, FillInfoActivity.class);
        intent.putExtra("DATA_KEY", new Gson().toJson(servicesBean));
        intent.putExtra("MASTER_ID_KEY", masterId);
        intent.putExtra("NAME_KEY", masterName);
        activity.startActivityForResult(intent, 110);
    }

    /**
     * A plain click on a service does nothing here; only onServiceSelected acts.
     */
    @Override
    public void onServiceClicked(DaShiInfoData.ServicesBean servicesBean, int position) {
    }
}

/*
 * Vertical view holding a non-scrolling list of paid services, where a chosen entry is marked as
 * checked. Both a row click and the adapter's own selection callback clear every entry's check
 * flag, set it on the chosen position, refresh the list and report the chosen bean and position
 * through PayResultCallback. The row click reports through onServiceClicked and the adapter
 * callback through onServiceSelected. Data comes in through setPayData, which hands the list to
 * PayServiceAdapter.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.DaShi.ui.adapter.PayServiceAdapter;

public class PaySelectView extends LinearLayout implements AdapterView.OnItemClickListener{
    private Context context;
    private ListViewForScrollView listView;
    private List<DaShiInfoData.ServicesBean> services;
    private PayResultCallback resultCallback;
    private PayServiceAdapter adapter;

    public PaySelectView(Context context) {
        this(context,null);

    }

    public PaySelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PaySelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context=context;
        setOrientation(LinearLayout.VERTICAL);
        inflate(context, R.layout.dashi_view_payselect, this);
        listView = (ListViewForScrollView) this.findViewById(R.id.dashi_home_payselect_extlv);
        listView.setOnItemClickListener(this);
        listView.setFocusable(false);
        if (adapter==null){
            adapter = new PayServiceAdapter(context,R.layout.dashi_list_item_payselect);
            // Selections made inside the adapter's rows come back through this listener rather
            // than through onItemClick.
            adapter.setServiceSelectListener(new PayServiceAdapter.ServiceSelectListener() {
                @Override
                public void onServiceSelected(int position) {
                    // The list is fetched from the adapter on the first selection and kept in
                    // services. Later selections reuse that same list object.
                    if (services==null) services = adapter.getData();
                    for (int i=0;i<services.size();i++){
                        services.get(i).setCheck(false);
                    }
                    // The flag is set after all flags are cleared, so only the chosen position
                    // ends up checked.
                    services.get(position).setCheck(true);
                    adapter.notifyDataSetChanged();
                    if (resultCallback!=null) resultCallback.onServiceSelected(services.get(position),position);
                }
            });
        }
        listView.setAdapter(adapter);


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DataPicker.trackItemClick(parent, view, position);
        // The list is read from the adapter on each click, and each entry is cast to ServicesBean
        // before its flag is changed.
        for (int i=0;i<adapter.getData().size();i++){
            ((DaShiInfoData.ServicesBean) adapter.getData().get(i)).setCheck(false);
        }
        ((DaShiInfoData.ServicesBean) adapter.getData().get(position)).setCheck(true);
        adapter.notifyDataSetChanged();
        // The callback is optional; the list is updated even when none is set.
        if (resultCallback!=null) resultCallback.onServiceClicked((DaShiInfoData.ServicesBean) adapter.getData().get(position),position);

    }

    /**服务类型列表*/
    public void setPayData(List<DaShiInfoData.ServicesBean> servicesList){
        // A null list is ignored and the current data stays.
        if (servicesList!=null){
            adapter.setData(servicesList);
        }
    }

    public void setOnPayResultCallBack(PayResultCallback resultCallback){
        this.resultCallback = resultCallback;
    }

    /**
     * Both methods receive the bean that has already been marked as checked, together with its
     * position.
     */
    public interface PayResultCallback {

        void onServiceSelected(DaShiInfoData.ServicesBean servicesBean,int position);

        void onServiceClicked(DaShiInfoData.ServicesBean servicesBean,int position);
    }


}

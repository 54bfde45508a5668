/*
 * Shows a master's services in a list: icon, title, description and a price line, with the row
 * selected when the service is checked. The consult button reports the row's index to
 * ServiceSelectListener; the adapter itself never changes which service is checked.
 */
package oms.mmc.DaShi.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.List;

import mmc.image.ImageDownloader;
import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.DaShiInfoData;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ViewHolder;

/**
 * 大师的服务列表：图标、名称、价格、简介与"立即咨询"按钮；选中的一项标出。
 */
public class PayServiceAdapter extends BaseItemAdapter<DaShiInfoData.ServicesBean> {
    private ServiceSelectListener serviceSelectListener;

    public PayServiceAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    public void setServiceSelectListener(ServiceSelectListener listener) {
        this.serviceSelectListener = listener;
    }

    /** The adapter's own list: setData refills it in place. */
    public List<DaShiInfoData.ServicesBean> getData() {
        return items;
    }

    public void setData(List<DaShiInfoData.ServicesBean> data) {
        replaceItems(data);
    }

    @Override
    public void bindView(ViewHolder holder, final DaShiInfoData.ServicesBean item) {
        ImageDownloader.getInstance().displayImage(context, item.getService_icon_url(), (ImageView) holder.findView(R.id.dashi_payselect_icon_iv), R.drawable.lingji_default_icon);
        holder.setText2(R.id.dashi_payselect_title_tv, item.getTitle());
        holder.setText2(R.id.dashi_payselect_describe_tv, item.getDescription());
        // The price sits in red between the unit and a per-time suffix; for unit ¥ and price 30
        // the line reads ¥, then 30 in red, then /次.
        holder.<android.widget.TextView>findView(R.id.dashi_payselect_price_tv).setText(Html.fromHtml(item.getPrice_unit() + "<font color='#FF0000'>" + item.getPrice() + "</font>/次"));
        holder.getRootView().setSelected(item.getCheck());
        // The index comes from indexOf, so it is found once at bind time and, if two items are
        // equal, it is the first one's index.
        final int position = items.indexOf(item);
        holder.findView(R.id.dashi_payselect_consult_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (serviceSelectListener != null) {
                    serviceSelectListener.onServiceSelected(position);
                }
            }
        });
    }

    /**
     * Receives the index of the service whose consult button was tapped.
     */
    public interface ServiceSelectListener {
        void onServiceSelected(int position);
    }
}

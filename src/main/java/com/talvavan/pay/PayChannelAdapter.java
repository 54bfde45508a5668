/*
 * List adapter for the payment channel picker, showing one row per PayChannelModel with icon,
 * name, description, recommendation tag, discount label and a radio button. The same object also
 * acts as the list's item click listener: a click updates selectedPosition, redraws the rows so
 * only that row's radio button is checked, and reports the new index to OnChannelSelectListener.
 * Row views are reused through a ViewHolder kept in each view's tag.
 */
package com.talvavan.pay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.talvavan.pay.model.PayChannelModel;
import com.velviria.lamandys.liba_datapick.DataPicker;

import java.text.DecimalFormat;
import java.util.List;

import mmc.image.ImageDownloader;

/**
 * pay_list_item的适配器
 */

public class PayChannelAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private Context context;
	private List<PayChannelModel> channels;
    private DecimalFormat priceFormat;
    private OnChannelSelectListener selectListener;
    /**
     * Index into channels of the checked row; it starts at 0, so the first channel is checked
     * before any click.
     */
    private int selectedPosition = 0;

    public interface OnChannelSelectListener {
        void onChannelSelected(int selectedPosition);
    }

    public void setOnChannelSelectListener(OnChannelSelectListener selectListener) {
        this.selectListener = selectListener;
    }

	public PayChannelAdapter(Context context, List<PayChannelModel> channels) {
		this.context = context;
		this.channels = channels;
        // Prints at most two decimals and drops trailing zeros, so 12.5 becomes "12.5" and 3.0
        // becomes "3".
        priceFormat = new DecimalFormat("0.##");
	}

	@Override
	public int getCount() {
		return channels.size();
	}

    @Override
    public Object getItem(int i) {
        return getChannel(i);
    }

    public PayChannelModel getChannel(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list gives no recycled view; a recycled view brings
        // its ViewHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.pay_mode_icon_img);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.pay_mode_name);
            viewHolder.tvDescription = (TextView) convertView.findViewById(R.id.pay_mode_description);
            viewHolder.tvRecommend = (TextView) convertView.findViewById(R.id.pay_mode_recommend);
            viewHolder.rbSelect = (RadioButton) convertView.findViewById(R.id.pay_mode_rbtn);
            viewHolder.tvDiscount = (TextView) convertView.findViewById(R.id.pay_mode_discount);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayChannelModel channel = getChannel(position);

        // The context is cast to Activity here, so the adapter must be built with an Activity
        // context.
        ImageDownloader.getInstance().displayImage((Activity) context, channel.getIconUrl(), viewHolder.ivIcon, 0);
        viewHolder.tvName.setText(channel.getName());
        viewHolder.tvDescription.setText(channel.getDescription());
        PayChannelModel.Tip tip = channel.getPayTip();
        // With no tip the recommendation label is hidden; with a tip, the tip title shows the
        // label and the tip info replaces the description when present.
        if (tip == null) {
            viewHolder.tvRecommend.setVisibility(View.GONE);
        } else {
            String title = tip.getTitle();
            String info = tip.getInfo();
            if (!TextUtils.isEmpty(title)) {
                viewHolder.tvRecommend.setVisibility(View.VISIBLE);
                viewHolder.tvRecommend.setText(title);
            } else {
                viewHolder.tvRecommend.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(info)) {
                viewHolder.tvDescription.setText(info);
            } else {
                viewHolder.tvDescription.setText(channel.getDescription());
            }

        }
        // Both branches set the radio state because recycled views keep the checked state of the
        // row they last showed.
        if (selectedPosition == position) {
            viewHolder.rbSelect.setChecked(true);
        } else {
            viewHolder.rbSelect.setChecked(false);
        }

        //折扣显示

        PayChannelModel.PriceAdjustment adjustment = channel.getAdjustment();
        if (adjustment == null){
            viewHolder.tvDiscount.setVisibility(View.GONE);
        }else{
            String type = adjustment.getType();
            if (TextUtils.isEmpty(type)){
                viewHolder.tvDiscount.setVisibility(View.GONE);
            }else{
                viewHolder.tvDiscount.setVisibility(View.VISIBLE);
                // The discount label is hidden when there is no adjustment or its type is empty;
                // otherwise it is shown, and an unknown type leaves it shown with empty text.
                float amount = adjustment.getAmount();

                if ("random".equals(type)){
                    String random = convertView.getContext().getString(R.string.pay_coupon_dis_random);
                    viewHolder.tvDiscount.setText(random);
                }else if ("discount".equals(type)){
                    float discount;

                    // The amount is divided by ten for display, so 85 shows as 8.5, and zero or
                    // negative amounts show as 0.
                    if (amount <= 0){
                        discount = 0;
                    }else {
                        discount = amount /10;
                    }

                    String voucher_discount = convertView.getContext().getString(R.string.pay_coupon_dis_sale,String.valueOf(discount));
                    viewHolder.tvDiscount.setText(voucher_discount);
                }else if("save".equals(type)){

                    // For a "save" adjustment the amount goes through priceFormat, so 5.0 appears
                    // as "5".
                    String amountStr = priceFormat.format(adjustment.getAmount());

                    String voucher_hongbao = convertView.getContext().getString(R.string.pay_coupon_dis_hongbao,amountStr);
                    viewHolder.tvDiscount.setText(voucher_hongbao);
                }else {
                    //未识别的折扣类型
                    viewHolder.tvDiscount.setText("");
                }
            }
        }

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        DataPicker.trackItemClick(adapterView, view, position);

        // A click on position 0 changes nothing, and a click at position n selects channel n - 1,
        // the same index getView compares against.
        if (position == 0) {
            return;
        }

        //回调选中的位置（第 0 项不是支付渠道）
        selectedPosition = position - 1;
        // Redrawing all rows here is what unchecks the previously selected radio button.
        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.onChannelSelected(selectedPosition);
        }
    }

    private static class ViewHolder {
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvDescription;
        private TextView tvRecommend;//推荐优惠
        private RadioButton rbSelect;
        private TextView tvDiscount;
    }
}

/*
 * Binds CouponModel items to list rows. Each row shows a large savings figure, the coupon name,
 * the minimum-spend line and the expiry date. CouponListFragment creates it with a shared number
 * formatter and currency unit, then replaces its contents through setCoupons after each successful
 * load. Rows are recycled through a ViewHolder stored as the view's tag.
 */
package com.talvavan.pay.coupon;

import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvavan.pay.R;
import com.talvavan.pay.SpanStringBuilder;
import com.talvavan.pay.model.CouponModel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * Caches the four TextViews of a row, so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        private TextView saleText;
        private TextView titleText;
        private TextView limitText;
        private TextView dateText;
    }

    /**
     * Formats every figure in the row. The fragment passes a "0.##" pattern, so 3.0 shows as "3"
     * and 8.5 as "8.5".
     */
    DecimalFormat formatter;
    private String unit;
    private List<CouponModel> coupons;

    public CouponAdapter(DecimalFormat formatter, String unit) {
        this.formatter = formatter;
        this.unit = unit;
        coupons = new ArrayList<>();
    }

    /**
     * The adapter keeps its own list and copies the items into it, so later changes to the
     * caller's list do not affect the rows shown.
     */
    public void setCoupons(List<CouponModel> coupons) {
        this.coupons.clear();
        this.coupons.addAll(coupons);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return getCoupon(position);
    }

    public CouponModel getCoupon(int position) {
        return coupons.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = R.layout.pay_coupon_list_item;
        ViewHolder holder;
        // Views are recycled, so every branch below must set each field it shows. Otherwise a row
        // would keep the text of a previous coupon.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            holder = new ViewHolder();
            holder.saleText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_sale);
            holder.titleText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_text);
            holder.limitText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_limit);
            holder.dateText = (TextView) convertView.findViewById(R.id.pay_coupon_list_item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CouponModel mc = getCoupon(position);
        String type = mc.getType();
        if ("random".equals(type)) {
            // The amount saved is capped by maxSave. With save 5 and maxSave 3, the row shows "3"
            // at double size, followed by the unit.
            float sale = Math.min(mc.getSave(), mc.getMaxSave());
            SpanStringBuilder builder = new SpanStringBuilder();
            builder.appendWithSpan(formatter.format(sale), new RelativeSizeSpan(2));
            builder.append(unit);
            holder.saleText.setText(builder);
        } else if ("discount".equals(type)) {
            float discount = mc.getDiscount();
            // A discount of 0 is shown as the free-coupon string instead of a number.
            if (discount == 0) {
                SpanStringBuilder builder = new SpanStringBuilder();
                builder.appendWithSpan(parent.getContext().getString(R.string.pay_coupon_free), new RelativeSizeSpan(2));
                holder.saleText.setText(builder);
            } else {
                // The stored discount is shown divided by 10. With the "0.##" pattern, a discount
                // of 85 appears as "8.5" followed by the "折" character.
                float val = (mc.getDiscount() != 0) ? mc.getDiscount() / 10 : 0;
                SpanStringBuilder builder = new SpanStringBuilder();
                builder.appendWithSpan(formatter.format(val), new RelativeSizeSpan(2));
                builder.append("折");
                holder.saleText.setText(builder);
            }
        } else if ("save".equals(type)) {
            float sale = Math.min(mc.getSave(), mc.getMaxSave());
            SpanStringBuilder builder = new SpanStringBuilder();
            builder.appendWithSpan(formatter.format(sale), new RelativeSizeSpan(2));
            builder.append(unit);
            holder.saleText.setText(builder);
        } else {
            // Unknown types clear the text so a recycled row does not keep an old figure.
            holder.saleText.setText("");
        }
        holder.titleText.setText(mc.getName());
        CouponModel.ScopeModel sm = mc.getScope();
        // The unit comes first, then the formatted minimum amount. For example, unit "¥" and
        // amount 100 give "满 ¥100 可用".
        holder.limitText.setText(String.format("满 %1$s%2$s 可用", unit, formatter.format(sm.getAmount())));

        String limit = parent.getContext().getString(R.string.pay_coupon_limit);
        // expiredAt is split on single spaces. Only a value with exactly two parts, a date part
        // and a time part, shows its first part. Anything else hides the date view. Visibility is
        // set in both branches because rows are reused.
        String[] datearr = mc.getExpiredAt().split("[ ]");
        if (datearr.length == 2) {
            holder.dateText.setVisibility(View.VISIBLE);
            holder.dateText.setText(String.format("%s%s", limit, datearr[0]));
        } else {
            holder.dateText.setVisibility(View.GONE);
        }
        return convertView;
    }
}

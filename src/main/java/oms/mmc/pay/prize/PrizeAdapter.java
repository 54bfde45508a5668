/*
 * Fills each prize row from a PrizeEntity. The prize rule id, through PrizeType.parseFromCode,
 * chooses the icon and background; the status chooses the status text and may switch to the used
 * background. The title is built from num and price type with PrizeEntity.formatDiscount, and the
 * expiry line from overtime.
 */
package oms.mmc.pay.prize;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import oms.mmc.R;
import oms.mmc.app.adapter.BaseItemAdapter;
import oms.mmc.app.adapter.ViewHolder;

/**
 * 礼券列表的Adapter
 */
public class PrizeAdapter extends BaseItemAdapter<PrizeEntity> {

    /**
     * Kept so bindView can resolve string resources.
     */
    private Context context2;
    public PrizeAdapter(Context context, int layoutId) {
        super(context, layoutId);
        this.context2=context;
    }

    @Override
    public void bindView(ViewHolder holder, PrizeEntity item) {
        PrizeType prizeType = PrizeType.parseFromCode(item.getPrizeRuleId());
        int image_id = R.drawable.oms_mmc_prize_gift_app;
        int bg_id = R.drawable.oms_mmc_prize_item_no_use_nor;
        // bigType 1 gets the wap icon, 2 and 3 the shop icon, and 4 to 7 the app icon; any other
        // value keeps the defaults set above, which match the 4 to 7 case.
        switch (prizeType.getBigType()) {
            case 1:
                image_id = R.drawable.oms_mmc_prize_gift_wap;
                bg_id = R.drawable.oms_mmc_prize_item_no_use_act;
                break;
            case 2:
            case 3:
                image_id = R.drawable.oms_mmc_prize_gift_shop;
                bg_id = R.drawable.oms_mmc_prize_item_no_use_act;
                break;
            case 4:
            case 5:
            case 6:
            case 7:
                image_id = R.drawable.oms_mmc_prize_gift_app;
                bg_id = R.drawable.oms_mmc_prize_item_no_use_nor;
                break;
        }
        holder.setImageResource2(R.id.lingji_prize_listview_item_icon, image_id);
        LinearLayout layout = (LinearLayout) holder.findView(R.id.lingji_prize_listview_item_container);
        TextView tv_stutas = (TextView) holder.findView(R.id.lingji_prize_listview_item_use);
        // Statuses 1 and 3 replace the background with the used drawable after the type switch, so
        // status takes precedence over type; statuses outside 0 to 4 set no text here.
        if (item.getPrizeStatus() == 0) {
            tv_stutas.setText(R.string.oms_mmc_prize_text_use);
        } else if (item.getPrizeStatus() == 1) {
            bg_id = R.drawable.oms_mmc_prize_item_used;
            tv_stutas.setText(R.string.oms_mmc_prize_text_used);
        } else if (item.getPrizeStatus() == 2) {
            tv_stutas.setText(R.string.oms_mmc_prize_text_using);
        } else if (item.getPrizeStatus() == 3) {
            bg_id = R.drawable.oms_mmc_prize_item_used;
            tv_stutas.setText(R.string.oms_mmc_prize_text_over_time);
        }else if (item.getPrizeStatus() == 4) {
            tv_stutas.setText(R.string.oms_mmc_prize_text_wait_active);
        }
        layout.setBackgroundResource(bg_id);
        //标题信息
        int prizeNum = (int) item.getNum();
        // Price type "1" with nonzero num shows the name, the count and a coupon label, for
        // example num 3 gives the name plus "3" and the label; otherwise num goes through
        // formatDiscount, so 75 gives the name plus "75折".
        if ("1".equals(item.getPriceType()) && prizeNum != 0) {
            holder.setText2(R.id.lingji_prize_listview_item_title, item.getPrizeName() + prizeNum+context2.getString(R.string.com_velviria_pay_act_time_coupon));
        } else {
            String discount = PrizeEntity.formatDiscount(item.getNum());
            if (TextUtils.isEmpty(discount)) {
                holder.setText2(R.id.lingji_prize_listview_item_title, item.getPrizeName());
            }else{
                holder.setText2(R.id.lingji_prize_listview_item_title, item.getPrizeName() + discount + "折");
            }
        }
        //过期时间
        long overtime = Long.parseLong(item.getOverTime()) * 1000;
        // The date is formatted with a yyyy-MM-dd pattern in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        String overString = context2.getString(R.string.oms_mmc_prize_text_limit_time) + sdf.format(new Date(overtime));
        holder.setText2(R.id.lingji_prize_listview_item_date, overString);
    }

}

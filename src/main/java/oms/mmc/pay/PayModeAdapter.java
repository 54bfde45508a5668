/*
 * Backs a single-choice list of payment modes. getView fills each row with the mode's name and
 * description, adds a recommendation line when the mode is flagged, and checks the radio button
 * only for the row at selectedIndex. The adapter is also its own item-click listener, so it must
 * be registered on the list with setOnItemClickListener for taps to move the selection. Each tap
 * redraws all rows and then reports the index to the optional listener.
 */
package oms.mmc.pay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;

import oms.mmc.R;

/**
 * 支付方式列表：单选，推荐的方式显示推荐语
 */
public class PayModeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    private final List<MMCPayOnLineParams> modes;
    /**
     * Starts at 0, so the first mode shows as chosen before any tap. It is a list position, not a
     * mode id.
     */
    private int selectedIndex = 0;
    private OnModeSelectedListener listener;

    public PayModeAdapter(Context context, List<MMCPayOnLineParams> modes) {
        this.context = context;
        this.modes = modes;
    }

    public void setOnModeSelectedListener(OnModeSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return modes == null ? 0 : modes.size();
    }

    @Override
    public MMCPayOnLineParams getItem(int position) {
        return modes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.com_velviria_pay_mode_item, parent, false);
        }
        MMCPayOnLineParams mode = getItem(position);
        TextView name = (TextView) convertView.findViewById(R.id.com_velviria_pay_mode_name);
        TextView description = (TextView) convertView.findViewById(R.id.com_velviria_pay_mode_description);
        TextView recommend = (TextView) convertView.findViewById(R.id.com_velviria_pay_mode_recommend);
        RadioButton check = (RadioButton) convertView.findViewById(R.id.com_velviria_pay_mode_check);
        name.setText(mode.paymodeName);
        description.setText(mode.description);
        // The line is shown only when isRecommend is the string "1" and the text is non-empty;
        // e.g. isRecommend "1" with an empty recommendString hides it. The else branch must set
        // GONE because a recycled row may still be visible from an earlier mode.
        if ("1".equals(mode.isRecommend) && !TextUtils.isEmpty(mode.recommendString)) {
            recommend.setVisibility(View.VISIBLE);
            recommend.setText(mode.recommendString);
        } else {
            recommend.setVisibility(View.GONE);
        }
        check.setChecked(position == selectedIndex);
        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectedIndex = position;
        // Redraws every row so the previously chosen radio button is unchecked. The listener then
        // gets the same position.
        notifyDataSetChanged();
        if (listener != null) {
            listener.onModeSelected(position);
        }
    }

    public interface OnModeSelectedListener {
        void onModeSelected(int index);
    }
}

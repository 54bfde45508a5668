/*
 * Supplies a list of recommended-name cards, one per NameInfo.Tuijian entry, with the same item
 * layout and binding steps as the Tianjiang list. Each card pairs the family name from the shared
 * UserInfo with the entry's given name, showing pinyin and wuxing text above each character, and
 * can hide the second family or given character row. getView writes each entry's characters into
 * UserInfo before asking the Context, which must implement UserInfoCallback, whether the name is
 * collected, and picks the collect icon from the answer. Taps on the collect button go by position
 * to the listener from setItemClickListener.
 */
package com.velviria.name.core.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;
import com.velviria.name.core.R;
import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.util.DensityUtils;
import com.velviria.name.core.ui.callback.UserInfoCallback;

import java.util.List;

public class TuijianAdapter extends BaseAdapter {
    /**
     * When false, familyName[1] and a second '|' part in the family pinyin and wuxing strings are
     * required.
     */
    private boolean hideFamilyRow;
    /**
     * When false, each entry needs a second hanzi and wuxing character and a second '|' pinyin
     * part.
     */
    private boolean hideGivenRow;
    private Context context = null;
    /**
     * Points to the holder of whichever row getView bound last.
     */
    private TuijianViewHolder viewHolder = null;
    private List<NameInfo.Tuijian> names;
    /**
     * Mutated during binding; after a pass its given name matches the last row bound, not any
     * selected one.
     */
    private UserInfo userInfo;
    /**
     * Only the most recent row's collection state is kept here.
     */
    private boolean collected;

    public TuijianAdapter(Context context, UserInfo userInfo, List<NameInfo.Tuijian> names, boolean hideFamilyRow, boolean hideGivenRow) {
        this.context = context;
        this.names = names;
        this.hideFamilyRow = hideFamilyRow;
        this.hideGivenRow = hideGivenRow;
        this.userInfo = userInfo;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            viewHolder = new TuijianViewHolder();
            // The null root means the item's top-level layout attributes are not applied from a
            // parent.
            convertView = LayoutInflater.from(context).inflate(R.layout.name_item_tuijian, null);
            viewHolder.familyPinyin1 = (TextView) convertView.findViewById(R.id.txv_word1_pin_yin);
            viewHolder.familyPinyin2 = (TextView) convertView.findViewById(R.id.txv_word2_pin_yin);
            viewHolder.namePinyin1 = (TextView) convertView.findViewById(R.id.txv_word3_pin_yin);
            viewHolder.namePinyin2 = (TextView) convertView.findViewById(R.id.txv_word4_pin_yin);

            viewHolder.familyChar1 = (TextView) convertView.findViewById(R.id.txv_word1);
            viewHolder.familyChar2 = (TextView) convertView.findViewById(R.id.txv_word2);
            viewHolder.nameChar1 = (TextView) convertView.findViewById(R.id.txv_word3);
            viewHolder.nameChar2 = (TextView) convertView.findViewById(R.id.txv_word4);

            viewHolder.familyWuxing1 = (TextView) convertView.findViewById(R.id.txv_word1_wu_xing);
            viewHolder.familyWuxing2 = (TextView) convertView.findViewById(R.id.txv_word2_wu_xing);
            viewHolder.nameWuxing1 = (TextView) convertView.findViewById(R.id.txv_word3_wu_xing);
            viewHolder.nameWuxing2 = (TextView) convertView.findViewById(R.id.txv_word4_wu_xing);

            viewHolder.collectButton = (TextView) convertView.findViewById(R.id.naming_cellection);
            viewHolder.explainText = (TextView) convertView.findViewById(R.id.tv_jiexi);

            viewHolder.familyRow = (LinearLayout) convertView.findViewById(R.id.lay_2);
            viewHolder.givenRow = (LinearLayout) convertView.findViewById(R.id.lay_4);

            // Stores the holder on the view so recycled rows reuse the looked-up children.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TuijianViewHolder) convertView.getTag();
        }

        Drawable drawable0 = context.getResources().getDrawable(R.drawable.name_jiexi);
        int px2 = DensityUtils.dp2px(context, 11);
        // Bounds must be set before setCompoundDrawables, which does not size the drawable itself.
        drawable0.setBounds(0, 0, px2, px2);
        viewHolder.explainText.setCompoundDrawables(null, drawable0, null, null);

        // put this item's given name into the user info so the collection check looks at it
        userInfo.name.givenName[0] = names.get(position).getHanzi().toCharArray()[0];
        // Single given names leave slot 1 of givenName untouched.
        if (!userInfo.isSingleName) {
            userInfo.name.givenName[1] = names.get(position).getHanzi().toCharArray()[1];
        }
        // Requires the adapter's Context to implement UserInfoCallback, or this cast throws.
        collected = ((UserInfoCallback)context).check(userInfo);
        if (collected) {
            Drawable drawable1 = context.getResources().getDrawable(R.drawable.name_collect1);
            drawable1.setBounds(0, 0, px2, px2);
            viewHolder.collectButton.setCompoundDrawables(null, drawable1, null, null);
        } else {
            Drawable drawable2 = context.getResources().getDrawable(R.drawable.name_collect0);
            drawable2.setBounds(0, 0, px2, px2);
            viewHolder.collectButton.setCompoundDrawables(null, drawable2, null, null);
        }

        // The position is also stored on the button as its tag, next to the listener that captures
        // it.
        viewHolder.collectButton.setTag(position);
        // Replaced on each bind so the captured position always matches the row now shown.
        viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (itemClickListener != null) {
                    itemClickListener.onNameClicked(position);
                }
            }
        });

        // The family strings hold one '|'-separated part per character: "ou|yang" puts "ou" here
        // and "yang" in the hidden-capable second row.
        viewHolder.familyPinyin1.setText("" + userInfo.getXingPinYin().split("\\|")[0]);
        viewHolder.familyWuxing1.setText("[" + userInfo.getXingWuXing().split("\\|")[0] + "]");
        viewHolder.familyChar1.setText("" + userInfo.name.familyName[0]);
        // Both branches set visibility so a recycled row never keeps the previous row's hidden or
        // shown state.
        if (hideFamilyRow) {
            viewHolder.familyRow.setVisibility(View.GONE);
        } else {
            viewHolder.familyRow.setVisibility(View.VISIBLE);
            viewHolder.familyPinyin2.setText("" + userInfo.getXingPinYin().split("\\|")[1]);
            viewHolder.familyWuxing2.setText("[" + userInfo.getXingWuXing().split("\\|")[1] + "]");
            viewHolder.familyChar2.setText("" + userInfo.name.familyName[1]);
        }

        viewHolder.namePinyin1.setText("" + names.get(position).getPinyin().split("\\|")[0]);
        // Given-name wuxing is taken one character per hanzi, unlike the '|'-split family wuxing.
        viewHolder.nameWuxing1.setText("[" + names.get(position).getWuxing().toCharArray()[0] + "]");
        viewHolder.nameChar1.setText("" + names.get(position).getHanzi().toCharArray()[0]);
        if (hideGivenRow) {
            viewHolder.givenRow.setVisibility(View.GONE);
        } else {
            viewHolder.givenRow.setVisibility(View.VISIBLE);
            viewHolder.namePinyin2.setText("" + names.get(position).getPinyin().split("\\|")[1]);
            viewHolder.nameWuxing2.setText("[" + names.get(position).getWuxing().toCharArray()[1] + "]");
            viewHolder.nameChar2.setText("" + names.get(position).getHanzi().toCharArray()[1]);
        }
        return convertView;
    }

    /**
     * Looked up at tap time, so setting it after the list is shown still works.
     */
    TuijianItemClickListener itemClickListener;

    public void setItemClickListener(TuijianItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Called with the adapter position of the tapped row's collect button.
     */
    public interface TuijianItemClickListener {
        void onNameClicked(int position);
    }

    class TuijianViewHolder {
        TextView familyPinyin1;
        TextView familyPinyin2;
        TextView namePinyin1;
        TextView namePinyin2;

        TextView familyChar1;
        TextView familyChar2;
        TextView nameChar1;
        TextView nameChar2;

        TextView familyWuxing1;
        TextView familyWuxing2;
        TextView nameWuxing1;
        TextView nameWuxing2;

        LinearLayout familyRow;
        LinearLayout givenRow;

        TextView collectButton;
        TextView explainText;

    }
}

/*
 * Supplies a list of candidate-name cards, one per NameInfo.Tianjiang entry. Each card shows the
 * user's family name, taken from the shared UserInfo, next to the entry's given name, with the
 * pinyin and wuxing text for each character. Either the second family-name row or the second
 * given-name row can be hidden. To pick the collect icon, getView writes the entry's characters
 * into that same UserInfo and asks the Context, which must implement UserInfoCallback, whether the
 * name is collected. A tap on the collect button is reported by position to the listener set
 * through setItemClickListener.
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

public class TianjiangAdapter extends BaseAdapter {
    /**
     * When false, familyName[1] and a second '|' part in the family pinyin and wuxing strings must
     * exist, or binding throws.
     */
    private boolean hideFamilyRow;
    /**
     * When false, each entry's hanzi and wuxing need a second character and its pinyin a second
     * '|' part.
     */
    private boolean hideGivenRow;
    private Context context = null;
    /**
     * Reassigned on every getView call to the holder of the row being bound.
     */
    private TianjiangViewHolder viewHolder = null;
    private List<NameInfo.Tianjiang> names;
    /**
     * Shared with the caller and overwritten by getView, so its given name ends up as that of the
     * last row bound.
     */
    private UserInfo userInfo;
    /**
     * Holds only the result for the most recent getView call.
     */
    private boolean collected;

    public TianjiangAdapter(Context context, UserInfo userInfo, List<NameInfo.Tianjiang> names, boolean hideFamilyRow, boolean hideGivenRow) {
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
            viewHolder = new TianjiangViewHolder();
            // With a null root, the inflater ignores the layout attributes on the item's top-level
            // view.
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

            // The tag carries the holder, so a recycled convertView skips the findViewById
            // lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TianjiangViewHolder) convertView.getTag();
        }

        Drawable drawable0 = context.getResources().getDrawable(R.drawable.name_jiexi);
        int px2 = DensityUtils.dp2px(context, 11);
        // setCompoundDrawables draws with the bounds already on the drawable, so each icon is
        // first sized here to an 11dp square converted to pixels.
        drawable0.setBounds(0, 0, px2, px2);
        viewHolder.explainText.setCompoundDrawables(null, drawable0, null, null);

        // put this item's given name into the user info so the collection check looks at it
        userInfo.name.givenName[0] = names.get(position).getHanzi().toCharArray()[0];
        // For a single given name only slot 0 is overwritten; slot 1 keeps whatever it held
        // before.
        if (!userInfo.isSingleName) {
            userInfo.name.givenName[1] = names.get(position).getHanzi().toCharArray()[1];
        }
        // This cast throws unless the adapter was built with a Context that implements
        // UserInfoCallback.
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

        // A fresh listener is set on every bind, so a recycled button reports the position of the
        // row it now shows.
        viewHolder.collectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                if (itemClickListener != null) {
                    itemClickListener.onNameClicked(position);
                }
            }
        });

        // Family pinyin and wuxing are '|'-separated per character: a pinyin string "ou|yang"
        // shows "ou" here and "yang" in the second row.
        viewHolder.familyPinyin1.setText("" + userInfo.getXingPinYin().split("\\|")[0]);
        viewHolder.familyWuxing1.setText("[" + userInfo.getXingWuXing().split("\\|")[0] + "]");
        viewHolder.familyChar1.setText("" + userInfo.name.familyName[0]);
        // Visibility is set in both branches because a recycled row may still carry the other
        // state.
        if (hideFamilyRow) {
            viewHolder.familyRow.setVisibility(View.GONE);
        } else {
            viewHolder.familyRow.setVisibility(View.VISIBLE);
            viewHolder.familyPinyin2.setText("" + userInfo.getXingPinYin().split("\\|")[1]);
            viewHolder.familyWuxing2.setText("[" + userInfo.getXingWuXing().split("\\|")[1] + "]");
            viewHolder.familyChar2.setText("" + userInfo.name.familyName[1]);
        }

        viewHolder.namePinyin1.setText("" + names.get(position).getPinyin().split("\\|")[0]);
        // The given-name wuxing has one character per hanzi and is indexed by character rather
        // than split, so a two-character string shows its first character here and its second
        // below.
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
     * Read when the button is tapped, so a listener set after binding still receives the tap.
     */
    TianjiangItemClickListener itemClickListener;

    public void setItemClickListener(TianjiangItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the adapter position of the row whose collect button was tapped.
     */
    public interface TianjiangItemClickListener {
        void onNameClicked(int position);
    }

    class TianjiangViewHolder {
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

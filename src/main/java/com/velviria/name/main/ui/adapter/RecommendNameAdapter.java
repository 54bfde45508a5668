/*
 * Shows each recommended name (Tuijian) in the four-cell name layout. The shared NameInfo supplies
 * the one- or two-character family name and its "|"-separated pinyin for cells 1 and 2, and each
 * item's hanzi and pinyin fill cells 3 and 4. If setNameInfo has not been called, the family cells
 * keep whatever the recycled row showed before.
 */
package com.velviria.name.main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.commom.baserainadapter.BaseRainAdapter;
import com.velviria.name.core.commom.baserainadapter.BaseViewHolder;
import com.velviria.name.main.R;

import java.util.List;

public class RecommendNameAdapter extends BaseRainAdapter<NameInfo.Tuijian> {

    /**
     * Shared by all rows; it is only read during binding.
     */
    private NameInfo nameInfo;

    public void setNameInfo(NameInfo nameInfo) {
        this.nameInfo = nameInfo;
    }

    public RecommendNameAdapter(Context context, List<NameInfo.Tuijian> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.name_item_ai;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, NameInfo.Tuijian tuijian, int position) {
        if (nameInfo != null) {

            // The family pinyin is split on "|". For example, "ou|yang" becomes [ou, yang] for a
            // two-character name. The name must be non-empty, and the split must have an entry for
            // each character shown, or the array indexing throws.
            char[] nameChars = nameInfo.getName().toCharArray();
            String[] strings = nameInfo.getFamily_pinyin().split("\\|");
            TextView txvWord1 = holder.getTextView(R.id.txv_word1);
            TextView txvWord1PinYin = holder.getTextView(R.id.txv_word1_pin_yin);
            txvWord1.setText("" + nameChars[0]);
            txvWord1PinYin.setText("" + strings[0]);

            if (nameChars.length == 1) {
                holder.findViewCached(R.id.lay_2).setVisibility(View.GONE);
            } else if (nameChars.length == 2) {
                holder.findViewCached(R.id.lay_2).setVisibility(View.VISIBLE);

                TextView txvWord2 = holder.getTextView(R.id.txv_word2);
                TextView txvWord2PinYin = holder.getTextView(R.id.txv_word2_pin_yin);
                txvWord2.setText("" + nameChars[1]);
                txvWord2PinYin.setText("" + strings[1]);
            }
        }

        // Both hanzi and pinyin must be non-null. When the character count and syllable count
        // differ, or either is greater than two, cells 3 and 4 are left untouched.
        if (tuijian.getPinyin() != null && tuijian.getHanzi() != null) {
            char[] chars = tuijian.getHanzi().toCharArray();
            String[] pinyins = tuijian.getPinyin().split("\\|");
            // Example: one character with pinyin "ming" hides lay_4 and fills cell 3 only. Two
            // characters with "xiao|ming" show lay_4 and fill cells 3 and 4 from index 0 and index
            // 1.
            if (chars.length == 1 && pinyins.length == 1) {
                holder.findViewCached(R.id.lay_4).setVisibility(View.GONE);

                TextView txvWord3 = holder.getTextView(R.id.txv_word3);
                TextView txvWord3PinYin = holder.getTextView(R.id.txv_word3_pin_yin);

                txvWord3.setText("" + chars[0]);
                txvWord3PinYin.setText("" + pinyins[0]);


            } else if (chars.length == 2 && pinyins.length == 2) {
                holder.findViewCached(R.id.lay_4).setVisibility(View.VISIBLE);

                TextView txvWord3 = holder.getTextView(R.id.txv_word3);
                TextView txvWord3PinYin = holder.getTextView(R.id.txv_word3_pin_yin);
                txvWord3.setText("" + chars[0]);
                txvWord3PinYin.setText(pinyins[0]);
                TextView txvWord4 = holder.getTextView(R.id.txv_word4);
                TextView txvWord4PinYin = holder.getTextView(R.id.txv_word4_pin_yin);
                txvWord4.setText("" + chars[1]);
                txvWord4PinYin.setText(pinyins[1]);
            }
        }
    }

}

/*
 * Binds each Tianjiang item into the four-cell name layout. Cells 1 and 2 come from the shared
 * NameInfo's name and "|"-separated family pinyin, and cells 3 and 4 come from the item's own
 * hanzi and "|"-separated pinyin. Every row redraws the same family cells from the one NameInfo,
 * so setNameInfo should be called before the list binds.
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

public class TianjiangNameAdapter extends BaseRainAdapter<NameInfo.Tianjiang> {

    /**
     * One NameInfo is shared by all rows and set from outside; a null value skips the family cells
     * entirely.
     */
    private NameInfo nameInfo;

    public void setNameInfo(NameInfo nameInfo) {
        this.nameInfo = nameInfo;
    }

    public TianjiangNameAdapter(Context context, List<NameInfo.Tianjiang> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.name_item_ai;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, NameInfo.Tianjiang tianjiang, int position) {
        if (nameInfo != null) {

            // Index 0 of both the characters and the split pinyin is read without a check, so the
            // name must be non-empty. A two-character name also needs two syllables; for example,
            // "si|ma" splits into [si, ma].
            char[] nameChars = nameInfo.getName().toCharArray();
            String[] strings = nameInfo.getFamily_pinyin().split("\\|");
            TextView txvWord1 = holder.getTextView(R.id.txv_word1);
            TextView txvWord1PinYin = holder.getTextView(R.id.txv_word1_pin_yin);
            txvWord1.setText("" + nameChars[0]);
            txvWord1PinYin.setText("" + strings[0]);

            // Only lengths 1 and 2 change lay_2; any other length leaves it as the recycled row
            // had it.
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

        // Cells 3 and 4 are filled only when the character and syllable counts match and are 1 or
        // 2. For example, hanzi of two characters with pinyin "xiao" alone matches neither branch
        // and leaves the row's previous content.
        if (tianjiang.getPinyin() != null && tianjiang.getHanzi() != null) {
            char[] chars = tianjiang.getHanzi().toCharArray();
            String[] pinyins = tianjiang.getPinyin().split("\\|");
            if (chars.length == 1 && pinyins.length == 1) {

                holder.findViewCached(R.id.lay_4).setVisibility(View.GONE);

                TextView txvWord3 = holder.getTextView(R.id.txv_word3);
                TextView txvWord3PinYin = holder.getTextView(R.id.txv_word3_pin_yin);
                txvWord3.setText("" + chars[0]);
                txvWord3PinYin.setText("" + pinyins[0]);


            } else if (chars.length == 2 && pinyins.length == 2) {

                // Making lay_4 visible here undoes a GONE set by an earlier one-character item
                // bound to the same recycled row.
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

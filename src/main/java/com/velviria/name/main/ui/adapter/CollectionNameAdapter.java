/*
 * Shows a saved UserInfo name as up to four character cells, each with its pinyin. The first one
 * or two cells hold the family name and the next one or two hold the given name. getPingyins
 * returns syllables in order with the family name first, so each given-name pinyin index is offset
 * by the family-name length.
 */
package com.velviria.name.main.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.baserainadapter.BaseRainAdapter;
import com.velviria.name.core.commom.baserainadapter.BaseViewHolder;
import com.velviria.name.main.R;

import java.util.List;

public class CollectionNameAdapter extends BaseRainAdapter<UserInfo> {

    public CollectionNameAdapter(Context context, List<UserInfo> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.name_ai_item_collection;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, UserInfo userInfo, int position) {
        // familyName and the pinyin array must each have at least one entry, because index 0 is
        // read without a check.
        char[] familyName = userInfo.name.familyName;
        char[] givenName = userInfo.name.givenName;

        String[] strings = userInfo.getPingyins();

        holder.getTextView(R.id.txv_word1).setText(familyName[0] + "");
        holder.getTextView(R.id.txv_word1_pin_yin).setText(strings[0] + "");

        // For family-name lengths other than 1 or 2, lay_2 keeps the visibility left by the
        // previous bind of a recycled row.
        if (familyName.length == 1) {
            holder.findViewCached(R.id.lay_2).setVisibility(View.GONE);
        } else if (familyName.length == 2) {
            holder.findViewCached(R.id.lay_2).setVisibility(View.VISIBLE);
            holder.getTextView(R.id.txv_word2).setText(familyName[1] + "");
            holder.getTextView(R.id.txv_word2_pin_yin).setText(strings[1] + "");
        }

        if (givenName.length == 1) {
            holder.findViewCached(R.id.lay_4).setVisibility(View.GONE);
            TextView txvWord3 = holder.getTextView(R.id.txv_word3);
            txvWord3.setText(givenName[0] + "");
            // When there are fewer syllables than characters, the pinyin cell is left unchanged
            // rather than cleared, so a recycled row can keep showing an earlier entry's pinyin.
            if (strings.length > familyName.length) {
                TextView txvWord3PinYin = holder.getTextView(R.id.txv_word3_pin_yin);
                txvWord3PinYin.setText(strings[familyName.length] + "");
            }
        } else if (givenName.length == 2) {
            // Needs both given-name syllables to be present. For example, with a two-character
            // family name and pinyins [a, b, c, d], cells 3 and 4 read strings[2] and strings[3].
            if (strings.length > familyName.length + 1) {
                TextView txvWord3PinYin = holder.getTextView(R.id.txv_word3_pin_yin);
                TextView txvWord4PinYin = holder.getTextView(R.id.txv_word4_pin_yin);
                txvWord3PinYin.setText(strings[familyName.length]);
                txvWord4PinYin.setText(strings[familyName.length + 1]);
            }
            holder.findViewCached(R.id.lay_4).setVisibility(View.VISIBLE);
            TextView txvWord3 = holder.getTextView(R.id.txv_word3);
            TextView txvWord4 = holder.getTextView(R.id.txv_word4);
            txvWord3.setText("" + givenName[0]);
            txvWord4.setText("" + givenName[1]);
        }
    }

}

/*
 * Binds each MultipleBean into a row with an optional icon, a title, a second label and a progress
 * bar, using the view lookups from BaseRainAdapter's holder.
 */
package com.velviria.name.main.ui.adapter;

import android.content.Context;
import android.view.View;

import com.velviria.name.core.bean.AiExplainBean;
import com.velviria.name.core.commom.baserainadapter.BaseRainAdapter;
import com.velviria.name.core.commom.baserainadapter.BaseViewHolder;
import com.velviria.name.core.ui.diy.BanScrollSeekBar;
import com.velviria.name.main.R;

import java.util.List;

public class AiSeekAdapter extends BaseRainAdapter<AiExplainBean.MultipleBean> {

    public AiSeekAdapter(Context context, List<AiExplainBean.MultipleBean> list) {
        super(context, list);
    }

    @Override
    protected int getItemLayoutId(int viewType) {
        return R.layout.name_ai_item_ai_seek;
    }

    @Override
    protected void bindItem(BaseViewHolder holder, AiExplainBean.MultipleBean multipleBean, int position) {
        // getShowIcon is used directly as a drawable resource id, and 0 means no icon. Both
        // branches set visibility, so a recycled row does not keep the icon state of an earlier
        // item.
        if(multipleBean.getShowIcon() == 0){
            holder.getImageView(R.id.iv_icon).setVisibility(View.GONE);
        }else {
            holder.getImageView(R.id.iv_icon).setVisibility(View.VISIBLE);
            holder.getImageView(R.id.iv_icon).setImageResource(multipleBean.getShowIcon());
        }
        holder.getTextView(R.id.tv_title).setText(multipleBean.getFirstText());
        holder.getTextView(R.id.tv_people).setText(multipleBean.getLastText());

        // The progress value is passed through as is, and the seek bar's own range decides how it
        // is drawn.
        BanScrollSeekBar seekBar = (BanScrollSeekBar) holder.findViewCached(R.id.seek_bar);
        seekBar.setProgress(multipleBean.getProgress());
    }

}

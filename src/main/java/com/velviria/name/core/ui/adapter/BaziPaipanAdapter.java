/*
 * Feeds a RecyclerView with ten text cells, read as two rows of five. The first row holds five
 * fixed category labels from string resources, and the second holds the matching texts of a
 * XiYongShen model. All cell texts live in one array that updateXiYongShen fills and then
 * announces with notifyDataSetChanged. onCreateViewHolder and onBindViewHolder just hand off to
 * createHolder and bindHolder.
 */
package com.velviria.name.core.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.name.core.R;
import com.velviria.name.core.bean.XiYongShenModel;

public class BaziPaipanAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    /**
     * Fixed at ten slots, which getItemCount reports; they stay null until updateXiYongShen runs.
     */
    private String[] items;

    public BaziPaipanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        items = new String[10];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder is the only place in this adapter that makes
        // holders.
        bindHolder((BaziViewHolder) holder, position);
    }

    public BaziViewHolder createHolder(ViewGroup parent, int viewType) {
        return new BaziViewHolder(inflater.inflate(R.layout.name_item_bazipaipan, parent, false));
    }

    public void bindHolder(BaziViewHolder holder, int position) {
        // the first five cells are the title row
        if (position < 5) {
            // Only positions 0 to 4 get the title colors; cells from position 5 keep the colors
            // they already have.
            holder.contentText.setBackgroundColor(context.getResources().getColor(R.color.name_bazipaipang_bg_color4));
            holder.contentText.setTextColor(context.getResources().getColor(R.color.name_bazipaipang_title_text_color));
        }
        holder.contentText.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    /**
     * Builds a 2x5 table of labels over model texts and flattens it row by row into items.
     */
    public void updateXiYongShen(XiYongShenModel.XiYongShen model) {
        String[][] data = new String[][]{
                new String[]{context.getString(R.string.name_xiyongshen_yongshen), context.getString(R.string.name_xiyongshen_xishen), context.getString(R.string.name_xiyongshen_xianshen), context.getString(R.string.name_xiyongshen_choushen), context.getString(R.string.name_xiyongshen_jishen)},
                new String[]{model.getYongShenText(), model.getXiShenText(), model.getXianShenText(), model.getChouShenText(), model.getJiShenText()}
        };

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                // Row-major index: i=1, j=2 gives 7, the third cell of the second row, which holds
                // the xianshen text.
                items[i * 5 + j] = data[i][j];
            }
        }
        // Rebinds every cell so the new texts show.
        notifyDataSetChanged();
    }

    class BaziViewHolder extends RecyclerView.ViewHolder {
        TextView contentText;

        public BaziViewHolder(View itemView) {
            super(itemView);

            contentText = (TextView) itemView.findViewById(R.id.tv_bazipan_content);
        }
    }
}

/*
 * Holds the bazi chart as one flat array of 15 strings, which the RecyclerView binds cell by cell.
 * showXiYongShen fills the array from the resources and a XiYongShen model, then redraws
 * everything. The index arithmetic assumes rows of five cells, so the grid that hosts this adapter
 * must lay it out five columns wide.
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

/**
 * The bazi chart, five cells a row: a title row (the four pillars), then the heavenly stems, then the earthly branches.
 */
public class BaziPanAdapter extends RecyclerView.Adapter<BaziPanAdapter.ChartHolder> {

    private final LayoutInflater inflater;
    private final Context context;
    /**
     * The array forms three rows of five: indices 0 to 4 are the title row, 5 and 10 are row
     * labels, 6 to 9 are the stems and 11 to 14 are the branches; getItemCount is always 15, even
     * before showXiYongShen has run.
     */
    private final String[] items = new String[15];

    public BaziPanAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void showXiYongShen(XiYongShenModel.XiYongShen model) {
        String[] titles = context.getResources().getStringArray(R.array.name_bazipan_titles);
        // Copies only the first five titles, so the titles string array needs at least five
        // entries or arraycopy throws.
        System.arraycopy(titles, 0, items, 0, 5);
        items[5] = context.getString(R.string.name_bazipan_tiangan);
        items[10] = context.getString(R.string.name_bazipan_dizhi);
        // Both model arrays need at least four entries, one per pillar; for example, i = 2 writes
        // the stem to items[8] and the branch to items[13].
        for (int i = 0; i < 4; i++) {
            items[6 + i] = model.getTianGan()[i];
            items[11 + i] = model.getDiZhi()[i];
        }
        notifyDataSetChanged();
    }

    @Override
    public ChartHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChartHolder(inflater.inflate(R.layout.name_item_bazipaipan, parent, false));
    }

    @Override
    public void onBindViewHolder(ChartHolder holder, int position) {
        // Shades the first row and the first column; position 10 passes because 10 % 5 == 0 (a row
        // label), while position 7 is a plain stem cell and stays transparent.
        boolean title = position < 5 || position % 5 == 0;
        holder.contentText.setBackgroundColor(context.getResources().getColor(title ? R.color.name_bazipaipang_bg_color4 : android.R.color.transparent));
        holder.contentText.setText(items[position]);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    static class ChartHolder extends RecyclerView.ViewHolder {
        final TextView contentText;

        ChartHolder(View itemView) {
            super(itemView);
            contentText = (TextView) itemView.findViewById(R.id.tv_bazipan_content);
        }
    }
}

/*
 * Binds question-and-answer rows to a RecyclerView and, when an unread answer is tapped, hands its
 * position to a listener and then redraws that row. The listener is expected to update the read
 * flag in the shared list, which getData exposes.
 */
package oms.mmc.DaShi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import java.util.ArrayList;
import java.util.List;

import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.OnlineChatData;

/**
 * 在线问题的问答：每项是一问与大师的回答；点未读的回答交给 OnAnswerClickListener（标记已读）。
 */
public class OnlineChatAdapter extends RecyclerView.Adapter<OnlineChatAdapter.Holder> {
    private final Context context;
    private List<OnlineChatData> data = new ArrayList<>();
    private OnAnswerClickListener onAnswerClickListener;

    public OnlineChatAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself, not a copy, and redraws every row.
     */
    public void setData(List<OnlineChatData> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public List<OnlineChatData> getData() {
        return data;
    }

    public void setOnAnswerClickListener(OnAnswerClickListener listener) {
        this.onAnswerClickListener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dashi_online_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        OnlineChatData item = data.get(position);
        holder.ask.setText(item.getAsk());
        // An empty answer string hides the answer view; its selected state shows whether the
        // answer has been read.
        holder.answer.setVisibility(item.getAnswer().equals("") ? View.GONE : View.VISIBLE);
        holder.answer.setText(item.getAnswer());
        holder.answer.setSelected(item.isAnswer_is_read());
        holder.answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // The position is read at tap time, since rows may have moved since binding.
                int pos = holder.getAdapterPosition();
                // Taps on read answers, or taps with no listener set, do nothing; otherwise the
                // row is rebound after the listener runs, so its selected state follows the new
                // read flag.
                if (onAnswerClickListener != null && !data.get(pos).isAnswer_is_read()) {
                    onAnswerClickListener.onAnswerClick(pos);
                    notifyItemChanged(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView ask;
        final TextView answer;

        Holder(View itemView) {
            super(itemView);
            ask = (TextView) itemView.findViewById(R.id.dashi_online_ask_tv);
            answer = (TextView) itemView.findViewById(R.id.dashi_online_answer_tv);
        }
    }

    /**
     * Gets the adapter position of the tapped unread answer.
     */
    public interface OnAnswerClickListener {
        void onAnswerClick(int position);
    }
}

/*
 * Keeps the chat messages in its own list and binds each one to a dashi_chat_item row. Callers
 * change the list through insertData, appendMessage and filterMessage, and each of these notifies
 * the RecyclerView. Binding picks the side from is_me, the avatar from ChatInfoData and the body
 * from msg_type. Binding also serves as the read signal: the first time an unread message from the
 * other side is bound while a listener is set, the adapter marks it read and passes its id to the
 * listener.
 */
package oms.mmc.DaShi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mmc.image.ImageDownloader;
import oms.mmc.DaShi.R;
import oms.mmc.DaShi.model.data.ChatInfoData;
import oms.mmc.DaShi.model.data.ChatListData;

/**
 * 与大师的聊天记录：自己的消息靠右，对方的靠左；文字显示文字，图片显示图片，语音显示"[语音]"。
 * 对方未读的消息显示时交给 OnMessageListener（标记已读）。
 */
public class ChatAdapter extends RecyclerView.Adapter<ChatAdapter.Holder> {
    private final Context context;
    private final ChatInfoData chatInfo;
    /**
     * getData returns this list itself, so a caller that changes it directly must also notify the
     * adapter.
     */
    private final List<ChatListData.ListBean> data = new ArrayList<>();
    private OnMessageListener onMessageListener;

    public ChatAdapter(Context context, ChatInfoData chatInfo) {
        this.context = context;
        this.chatInfo = chatInfo;
    }

    public void setOnMessageListener(OnMessageListener listener) {
        this.onMessageListener = listener;
    }

    public List<ChatListData.ListBean> getData() {
        return data;
    }

    /**
     * Inserts a whole page at position, for example 0 to put an older page above the rows already
     * shown. notifyDataSetChanged rebinds every row, not only the new ones.
     */
    public void insertData(int position, List<ChatListData.ListBean> list) {
        data.addAll(position, list);
        notifyDataSetChanged();
    }

    /** 不在列表中显示的消息（订单内容、订单图片、系统消息） */
    public void filterMessage(ChatListData.ListBean bean) {
        // indexOf relies on equals, which ListBean does not override, so only the same object is
        // found; a bean parsed again from JSON is not removed.
        int index = data.indexOf(bean);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void appendMessage(ChatListData.ListBean bean) {
        data.add(bean);
        // The new item is last, so its position is size - 1; for example, position 10 after the
        // eleventh message.
        notifyItemInserted(data.size() - 1);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.dashi_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ChatListData.ListBean bean = data.get(position);
        boolean mine = bean.getIs_me() == 1;
        holder.layout.setGravity(mine ? Gravity.END : Gravity.START);
        // The avatar comes from chatInfo, not from the message: from_avatar for the user's own
        // messages, to_avatar for the other side's. chatInfo must therefore be non-null.
        ImageDownloader.getInstance().displayImage(context, mine ? chatInfo.getFrom_avatar() : chatInfo.getTo_avatar(), holder.avatar, R.drawable.lingji_default_icon);
        // Type 2 shows only the image. Any other type that reaches binding shows text, with type 3
        // replaced by the voice label.
        if (bean.getMsg_type() == 2) {
            holder.text.setVisibility(View.GONE);
            holder.image.setVisibility(View.VISIBLE);
            ImageDownloader.getInstance().displayImage(context, bean.getImg_url(), holder.image, R.drawable.lingji_news_default_pic);
        } else {
            // Both visibilities are set on every bind because rows are reused; without this a
            // recycled row could keep an old image or text view visible.
            holder.image.setVisibility(View.GONE);
            holder.text.setVisibility(View.VISIBLE);
            holder.text.setText(bean.getMsg_type() == 3 ? context.getString(R.string.dashi_yuyin) : bean.getText());
        }
        // is_read is set before the listener is called, so rebinding the same row does not report
        // it again. With no listener set, nothing is marked read.
        if (!mine && bean.getIs_read() == 0 && onMessageListener != null) {
            bean.setIs_read(1);
            onMessageListener.onMessage(bean.getId());
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final LinearLayout layout;
        final ImageView avatar;
        final TextView text;
        final ImageView image;

        Holder(View itemView) {
            super(itemView);
            // The item layout's root must be the LinearLayout whose gravity places the message on
            // the left or right.
            layout = (LinearLayout) itemView;
            avatar = (ImageView) itemView.findViewById(R.id.dashi_chat_avatar_iv);
            text = (TextView) itemView.findViewById(R.id.dashi_chat_text_tv);
            image = (ImageView) itemView.findViewById(R.id.dashi_chat_img_iv);
        }
    }

    public interface OnMessageListener {
        /**
         * onBindViewHolder passes the message's id here.
         */
        void onMessage(String message);
    }
}

/*
 * Holds the messages of one chat page as ListBean objects for ChatAdapter; is_read is the only
 * field that can change after parsing.
 */
package oms.mmc.DaShi.model.data;

import java.util.List;

/**
 * 一页聊天记录（WebSocket msgList），prev_id 为再往前一页的起点。msg_type：1 文字，2 图片，3 语音，4/5 不显示。
 */
public class ChatListData {
    private int prev_id;
    private List<ListBean> list;

    public int getPrev_id() {
        return prev_id;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * One message. is_me 1 marks the user's own message; is_read 0 marks it unread.
     */
    public static class ListBean {
        private String id;
        private int is_me;
        private String text;
        private String img_url;
        private int msg_type;
        private int is_read;

        public String getId() {
            return id;
        }

        public int getIs_me() {
            return is_me;
        }

        public String getText() {
            return text;
        }

        public String getImg_url() {
            return img_url;
        }

        public int getMsg_type() {
            return msg_type;
        }

        public int getIs_read() {
            return is_read;
        }

        /**
         * The only setter. ChatAdapter calls it before reporting a message as read, so the same
         * object is reported at most once.
         */
        public void setIs_read(int is_read) {
            this.is_read = is_read;
        }
    }
}

/*
 * Holds the two avatar URLs that ChatAdapter shows: from_avatar beside the user's own messages,
 * to_avatar beside the other side's.
 */
package oms.mmc.DaShi.model.data;

/**
 * 聊天房间信息（WebSocket roomInfo）：双方的名字与头像。
 */
public class ChatInfoData {
    private String from_avatar;
    private String to_avatar;

    public String getFrom_avatar() {
        return from_avatar;
    }

    public String getTo_avatar() {
        return to_avatar;
    }
}

/*
 * Holds one chat entry as an int type and a text content; both setters return this so calls can be
 * chained.
 */
package oms.mmc.DaShi.model.data;

public class ChatData {
    private int type;
    private String content;

    public int getType() {
        return type;
    }

    public ChatData setType(int type) {
        this.type = type;
        return this;
    }

    public String getContent() {
        return content;
    }

    public ChatData setContent(String content) {
        this.content = content;
        return this;
    }
}

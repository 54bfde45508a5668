/*
 * Plain holder for one question and its answer in an online chat. Each side has text, a time
 * string, an avatar and a uid, and the answer also has a read flag and a media time. Images
 * attached to the question come as a list of AskImagesBean, each with a full and a thumbnail URL.
 */
package oms.mmc.DaShi.model.data;

import java.util.List;

public class OnlineChatData {

    private String ask;
    private String ask_time;
    private String ask_avater;
    private String ask_uid;
    private String answer;
    private String answer_time;
    private String media_time;
    private String answer_avater;
    private String answer_uid;
    /**
     * The only non-string flag; it defaults to false until set.
     */
    private boolean answer_is_read;
    /**
     * May be null when no list was ever set; the class never creates an empty list.
     */
    private List<AskImagesBean> ask_images;

    public boolean isAnswer_is_read() {
        return answer_is_read;
    }

    public void setAnswer_is_read(boolean answer_is_read) {
        this.answer_is_read = answer_is_read;
    }

    public String getAsk() {
        return ask;
    }

    public void setAsk(String ask) {
        this.ask = ask;
    }

    public String getAsk_time() {
        return ask_time;
    }

    public void setAsk_time(String ask_time) {
        this.ask_time = ask_time;
    }

    public String getAsk_avater() {
        return ask_avater;
    }

    public void setAsk_avater(String ask_avater) {
        this.ask_avater = ask_avater;
    }

    public String getAsk_uid() {
        return ask_uid;
    }

    public void setAsk_uid(String ask_uid) {
        this.ask_uid = ask_uid;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswer_time() {
        return answer_time;
    }

    public void setAnswer_time(String answer_time) {
        this.answer_time = answer_time;
    }

    public String getMedia_time() {
        return media_time;
    }

    public void setMedia_time(String media_time) {
        this.media_time = media_time;
    }

    public String getAnswer_avater() {
        return answer_avater;
    }

    public void setAnswer_avater(String answer_avater) {
        this.answer_avater = answer_avater;
    }

    public String getAnswer_uid() {
        return answer_uid;
    }

    public void setAnswer_uid(String answer_uid) {
        this.answer_uid = answer_uid;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this object.
     */
    public List<AskImagesBean> getAsk_images() {
        return ask_images;
    }

    public void setAsk_images(List<AskImagesBean> ask_images) {
        this.ask_images = ask_images;
    }

    /**
     * One image attached to the question, stored as a full-size URL and a thumbnail URL.
     */
    public static class AskImagesBean {

        private String image_url;
        private String thumb_url;

        public String getImage_url() {
            return image_url;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public String getThumb_url() {
            return thumb_url;
        }

        public void setThumb_url(String thumb_url) {
            this.thumb_url = thumb_url;
        }
    }
}

/*
 * Holds the parsed master order list: a state flag and a list of orders, each with its id, title,
 * teacher, icon, reply flag and rating details. DataBean and ReplyInfoBean are Serializable
 * because the list page puts an order into an Intent extra and reads one back from a broadcast.
 * Serializing an order also serializes its reply_info, so both classes have to stay Serializable.
 */
package com.velviria.name.main.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 大师起名订单列表（ApiUrls.masterUrl + "/orders"）的答复：{"state":true,"data":[订单...]}。
 * 订单可序列化，列表页把它放在 "master_order" 里交给评价页。
 */
public class MasterOrderBean {
    private boolean state;
    /**
     * This may be null when the response has no list; the list page checks for that before copying
     * the orders.
     */
    private List<DataBean> data;

    public boolean isState() {
        return state;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String order_id;
        private String title;
        private String teacher_name;
        private String icon;
        /** 1 = 已评价 */
        private int reply;
        private ReplyInfoBean reply_info;

        public String getOrder_id() {
            return order_id;
        }

        public String getTitle() {
            return title;
        }

        public String getTeacher_name() {
            return teacher_name;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * The list page shows its "go rate" label when this is 0 and its "rated" label for any
         * other value.
         */
        public int getReply() {
            return reply;
        }

        public void setReply(int reply) {
            this.reply = reply;
        }

        public ReplyInfoBean getReply_info() {
            return reply_info;
        }

        public void setReply_info(ReplyInfoBean reply_info) {
            this.reply_info = reply_info;
        }

        /**
         * Holds the four scores and the comment of a rating; the list page only passes this
         * through and does not read it.
         */
        public static class ReplyInfoBean implements Serializable {
            private int satisfaction;
            private int smooth;
            private int timely;
            private int profession;
            private String comment;

            public int getSatisfaction() {
                return satisfaction;
            }

            public void setSatisfaction(int satisfaction) {
                this.satisfaction = satisfaction;
            }

            public int getSmooth() {
                return smooth;
            }

            public void setSmooth(int smooth) {
                this.smooth = smooth;
            }

            public int getTimely() {
                return timely;
            }

            public void setTimely(int timely) {
                this.timely = timely;
            }

            public int getProfession() {
                return profession;
            }

            public void setProfession(int profession) {
                this.profession = profession;
            }

            public String getComment() {
                return comment;
            }

            public void setComment(String comment) {
                this.comment = comment;
            }
        }
    }
}

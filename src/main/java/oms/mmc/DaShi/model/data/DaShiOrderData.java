/*
 * Describes one entry in the order list as an ItemsBean. Each ItemsBean pairs an OrderBean (what
 * was bought, from which master, its pay and reply state) with an AskBean (the asker's details and
 * question). DaShiPayActivity.start reads both halves to rebuild a pay request for an unpaid
 * order: order_type, service_id and pay_id come from the order; name, gender, birthday, lunar
 * flag, content and master_id come from the ask. The outer class has no members of its own.
 */
package oms.mmc.DaShi.model.data;

import java.util.List;

/**
 * 订单列表中的一项：订单本身与所问的问题。时间字段（created_at、answered_at、birthday）以秒计。
 */
public class DaShiOrderData {

    public static class ItemsBean {
        private OrderBean order;
        private AskBean ask;

        public OrderBean getOrder() {
            return order;
        }

        public AskBean getAsk() {
            return ask;
        }

        /**
         * Has getters only. Flags such as reply_status, is_commented and is_show_master_name are
         * kept as strings and are not converted to booleans.
         */
        public static class OrderBean {
            private long ask_id;
            /**
             * DaShiPayActivity.start treats only the exact string "deepness" as not online; any
             * other value, including a different letter case, gives an online request, and a null
             * value makes its equals call throw.
             */
            private String order_type;
            private long service_id;
            private long master_id;
            private String master_name;
            private String service_name;
            private String service_icon_url;
            private String order_sn;
            private String chat_from_uid;
            private String chat_to_uid;
            private String reply_status;
            /**
             * answered_at and created_at are in seconds, so multiply by 1000 for millisecond APIs
             * such as java.util.Date; for example, 1500000000 becomes 1500000000000.
             */
            private long answered_at;
            private long service_time;
            /**
             * remaining_press_num, service_time and the ids are primitive longs, so an unset value
             * reads as 0 rather than null.
             */
            private long remaining_press_num;
            private String is_commented;
            private long created_at;
            private String price;
            private String price_unit;
            private String pay_id;

            public long getAsk_id() {
                return ask_id;
            }

            public String getOrder_type() {
                return order_type;
            }

            public long getService_id() {
                return service_id;
            }

            public long getMaster_id() {
                return master_id;
            }

            public String getMaster_name() {
                return master_name;
            }

            public String getService_name() {
                return service_name;
            }

            public String getService_icon_url() {
                return service_icon_url;
            }

            public String getOrder_sn() {
                return order_sn;
            }

            public String getChat_from_uid() {
                return chat_from_uid;
            }

            public String getChat_to_uid() {
                return chat_to_uid;
            }

            public String getReply_status() {
                return reply_status;
            }

            public long getAnswered_at() {
                return answered_at;
            }

            public long getService_time() {
                return service_time;
            }

            public long getRemaining_press_num() {
                return remaining_press_num;
            }

            public String getIs_commented() {
                return is_commented;
            }

            public long getCreated_at() {
                return created_at;
            }

            public String getPrice() {
                return price;
            }

            public String getPrice_unit() {
                return price_unit;
            }

            public String getPay_id() {
                return pay_id;
            }

            /**
             * Declared after the getters but read like the other fields; its accessor is named
             * is_show_master_name(), with no get prefix.
             */
            private String is_show_master_name;

            public String is_show_master_name() {
                return is_show_master_name;
            }
        }

        /**
         * The asker's details. This master_id, not the order's, is the one DaShiPayActivity.start
         * copies into the pay data.
         */
        public static class AskBean {
            /**
             * Image attachments, each holding a URL. DaShiPayActivity.start does not copy them; it
             * sends an empty attachments string instead.
             */
            private List<ImgAttachsBean> img_attachs;
            private String content;
            private String name;
            private String gender;
            /**
             * birthday_str and birthday are both copied unchanged into the pay data by
             * DaShiPayActivity.start.
             */
            private String birthday_str;
            private long birthday;
            private String is_lunar;
            private long master_id;

            public List<ImgAttachsBean> getImg_attachs() {
                return img_attachs;
            }

            public String getContent() {
                return content;
            }

            public String getName() {
                return name;
            }

            public String getGender() {
                return gender;
            }

            public String getBirthday_str() {
                return birthday_str;
            }

            public long getBirthday() {
                return birthday;
            }

            public String getIs_lunar() {
                return is_lunar;
            }

            public long getMaster_id() {
                return master_id;
            }

            public static class ImgAttachsBean {
                private String url;

                public String getUrl() {
                    return url;
                }
            }
        }
    }
}

/*
 * Holds a master's profile for display and ordering: name, images, introduction, tags, the list of
 * orderable services, and a separate online-consultation offer in the online_* fields.
 * ServicesBean is also parsed on its own: DaShiOnLineActivity reads a JSON list of them with Gson
 * and hands it to PaySelectView.
 */
package oms.mmc.DaShi.model.data;

import java.util.List;

/**
 * 大师详情（ask 服务 masters/{id}），字段名与服务端 JSON 一致。
 */
public class DaShiInfoData {
    private String nickname;
    private String home_img;
    private String avatar;
    private String introduction;
    private List<String> tags;
    private List<ServicesBean> services;
    /**
     * The online_* fields describe one offer with the same parts as a ServicesBean (icon, price,
     * unit, description, pay id, title). They sit flat on the master instead of inside the
     * services list.
     */
    private String online_service_icon_url;
    /**
     * Prices and units stay strings and are not parsed here.
     */
    private String online_price;
    private String online_price_unit;
    private String online_description;
    private String online_pay_id;
    private String online_title;

    public String getNickname() {
        return nickname;
    }

    public String getHome_img() {
        return home_img;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getIntroduction() {
        return introduction;
    }

    public List<String> getTags() {
        return tags;
    }

    public List<ServicesBean> getServices() {
        return services;
    }

    public String getOnline_service_icon_url() {
        return online_service_icon_url;
    }

    public String getOnline_price() {
        return online_price;
    }

    public String getOnline_price_unit() {
        return online_price_unit;
    }

    public String getOnline_description() {
        return online_description;
    }

    public String getOnline_pay_id() {
        return online_pay_id;
    }

    public String getOnline_title() {
        return online_title;
    }

    /**
     * One orderable service. Unlike the outer class it has a setter for every field, so it can be
     * built or edited in code as well as parsed.
     */
    public static class ServicesBean {
        /**
         * A primitive long, so an unset id reads as 0, never null.
         */
        private long id;
        private String title;
        private String description;
        private String price;
        private String price_unit;
        private String service_icon_url;
        private String pay_id;
        /**
         * A selection state kept alongside the service data. It is false on every new bean until
         * setCheck changes it or the parsed data sets it.
         */
        private boolean check;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice_unit() {
            return price_unit;
        }

        public void setPrice_unit(String price_unit) {
            this.price_unit = price_unit;
        }

        public String getService_icon_url() {
            return service_icon_url;
        }

        public void setService_icon_url(String service_icon_url) {
            this.service_icon_url = service_icon_url;
        }

        public String getPay_id() {
            return pay_id;
        }

        public void setPay_id(String pay_id) {
            this.pay_id = pay_id;
        }

        public boolean getCheck() {
            return check;
        }

        public void setCheck(boolean check) {
            this.check = check;
        }
    }
}

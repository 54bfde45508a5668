/*
 * Gson-mapped payment channel: an id, a mark string naming the channel kind, display name, icon
 * URL and description. It may also hold a pay tip (a title and info text) and a price adjustment
 * (a type and an amount). Each nested type is Serializable with its own serialVersionUID, so a
 * whole channel can go through Java serialization.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付渠道
 */
public class PayChannelModel implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    /**
     * alipay_app / wechat_app / wechat_h5 / alipay_wap
     */
    private String mark;
    private String name;
    @SerializedName("icon_url")
    private String iconUrl;
    private String description;
    /**
     * pay_tip maps to a nested object. A missing key leaves payTip null, so callers must check it
     * before reading title or info.
     */
    @SerializedName("pay_tip")
    private Tip payTip;
    /**
     * Also null when absent; its amount defaults to 0 when only the type is sent.
     */
    private PriceAdjustment adjustment;

    public String getId() {
        return id;
    }

    public String getMark() {
        return mark;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public Tip getPayTip() {
        return payTip;
    }

    public PriceAdjustment getAdjustment() {
        return adjustment;
    }

    public static class Tip implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;
        private String info;

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }
    }

    public static class PriceAdjustment implements Serializable {
        private static final long serialVersionUID = 1L;

        private String type;
        private float amount;

        public String getType() {
            return type;
        }

        public float getAmount() {
            return amount;
        }
    }
}

/*
 * Gson-mapped order summary: id, subject, currency, the charged amount beside the original amount,
 * the server's paid flag, and the title of the pay module the order belongs to.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 订单；是否已支付只由服务端的 is_pay 决定
 */
public class PayOrderModel implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("order_id")
    private String orderId;
    private String subject;
    private String currency;
    private float amount;
    @SerializedName("original_amount")
    private float originalAmount;
    /**
     * The JSON key is is_pay but the field is named pay, so Gson fills it only through this
     * annotation. Without the key it stays false.
     */
    @SerializedName("is_pay")
    private boolean pay;
    @SerializedName("pay_module")
    private PayModule payModule;

    public String getOrderId() {
        return orderId;
    }

    public String getSubject() {
        return subject;
    }

    public String getCurrency() {
        return currency;
    }

    public float getAmount() {
        return amount;
    }

    public float getOriginalAmount() {
        return originalAmount;
    }

    public boolean isPay() {
        return pay;
    }

    public PayModule getPayModule() {
        return payModule;
    }

    public static class PayModule implements Serializable {
        private static final long serialVersionUID = 1L;

        private String title;

        public String getTitle() {
            return title;
        }
    }
}

/*
 * Describes one price point as read from JSON: id, name, description, original and final amounts,
 * currency, a manual price change with its begin and end times, whether and within what limits the
 * customer may set the amount, and timestamps. It holds data only; no method here checks or
 * converts any value.
 */
package com.talvavan.pay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PayPointModel implements Serializable {
    private static final long serialVersionUID = 4343266505171715359L;

    private String id;
    private String name;
    private String description;
    /**
     * 原价
     */
    @SerializedName("original_amount")
    private Float originAmount;
    /**
     * 最终价格
     */
    private Float amount;
    /**
     * 优惠兼容code
     */
    @SerializedName("compatible_code")
    private String compatibleCode;
    /**
     * 货币
     */
    private String currency;
    /**
     * 人为改价
     */
    @SerializedName("price_adjustment")
    private boolean priceAdjustment;
    /**
     * 人为改价开始时间
     */
    @SerializedName("price_adjustment_begin")
    private String priceAdjustmentB;
    /**
     * 人为改价结束时间
     */
    @SerializedName("price_adjustment_end")
    private String priceAdjustmentE;
    /***
     * 设置自定义价格|true 客户可自定义价格 | false 客户不可自定义价格
     */
    @SerializedName("amount_customizable")
    private String amountCustomizable;
    /*
    最高价格
     */
    @SerializedName("customizable_amount_max")
    private String customizableAmountMax;
    /**
     * 最低价格
     */
    @SerializedName("customizable_amount_min")
    private String customizableAmountMin;
    /**
     * Kept as the raw text from created_at; nothing here parses it, just like the price adjustment
     * begin and end values.
     */
    @SerializedName("created_at")
    private String createdAt;
    private String updated;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Boxed Float that is null when original_amount was absent, so unboxing it into a float
     * without a check throws NullPointerException.
     */
    public Float getOriginAmount() {
        return originAmount;
    }

    public void setOriginAmount(Float originAmount) {
        this.originAmount = originAmount;
    }

    /**
     * The final amount is also a boxed Float and stays null when the key is missing.
     */
    public Float getAmount() {
        return amount;
    }

    public void setAmount(Float amount) {
        this.amount = amount;
    }

    public String getCompatibleCode() {
        return compatibleCode;
    }

    public void setCompatibleCode(String compatibleCode) {
        this.compatibleCode = compatibleCode;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * Primitive boolean, so an absent price_adjustment reads as false rather than null.
     */
    public boolean isPriceAdjustment() {
        return priceAdjustment;
    }

    public void setPriceAdjustment(boolean priceAdjustment) {
        this.priceAdjustment = priceAdjustment;
    }

    public String getPriceAdjustmentB() {
        return priceAdjustmentB;
    }

    public void setPriceAdjustmentB(String priceAdjustmentB) {
        this.priceAdjustmentB = priceAdjustmentB;
    }

    public String getPriceAdjustmentE() {
        return priceAdjustmentE;
    }

    public void setPriceAdjustmentE(String priceAdjustmentE) {
        this.priceAdjustmentE = priceAdjustmentE;
    }

    /**
     * Returns the text from amount_customizable, not a boolean; callers compare it, for example
     * "true".equals(value), and a missing key gives null.
     */
    public String getAmountCustomizable() {
        return amountCustomizable;
    }

    public void setAmountCustomizable(String amountCustomizable) {
        this.amountCustomizable = amountCustomizable;
    }

    /**
     * Maximum and minimum come back as strings; convert them to numbers before comparing with a
     * custom amount, since text order puts "100" before "20".
     */
    public String getCustomizableAmountMax() {
        return customizableAmountMax;
    }

    public void setCustomizableAmountMax(String customizableAmountMax) {
        this.customizableAmountMax = customizableAmountMax;
    }

    public String getCustomizableAmountMin() {
        return customizableAmountMin;
    }

    public void setCustomizableAmountMin(String customizableAmountMin) {
        this.customizableAmountMin = customizableAmountMin;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}

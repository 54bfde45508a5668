/*
 * Adds the order fields (order id, title, content, service, extended info, creation and purchase
 * dates) to the contact, app and extra strings of MmcBaseWrapper. Together they hold the same ten
 * strings as OrderEntity, without its numeric id. HehunOrderWrapper extends it and adds no fields.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

/**
 * 订单信息
 */
public class OrderWrapper extends MmcBaseWrapper {
    /**
     * Fixed ID for this class's layer of the serialized form; MmcBaseWrapper and HehunOrderWrapper
     * keep their own.
     */
    private static final long serialVersionUID = 5281306412883371003L;

    private String orderId;
    private String title;
    private String content;
    private String service;
    private String extendInfo;
    /**
     * Dates are stored exactly as set; nothing here parses or checks their format.
     */
    private String createDate;
    private String purchaseDate;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getExtendInfo() {
        return extendInfo;
    }

    public void setExtendInfo(String extendInfo) {
        this.extendInfo = extendInfo;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }
}

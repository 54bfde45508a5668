/*
 * Holds one stored order row as plain mutable properties: a Long id plus the same ten string
 * fields that OrderWrapper and its base MmcBaseWrapper carry (order, contact and app ids, title,
 * content, service, extended info, two dates and extra). As an MmcBaseEntity it is Serializable,
 * so its fields and serialVersionUID define its serialized form.
 */
package com.velviria.talvavan.plugin.talvavan_database.entity;

/**
 * 订单 (table ORDER_ENTITY; one purchase may store several services under one orderId)
 */
public class OrderEntity implements MmcBaseEntity {
    /**
     * Kept fixed so Java serialization still accepts instances written before a compatible edit;
     * changing it makes those unreadable.
     */
    private static final long serialVersionUID = 5281306412883371002L;

    /**
     * A boxed Long, so null means no id has been set. Every other field is a String, the two dates
     * included, and nothing here parses or checks them.
     */
    private Long id;
    private String orderId;
    private String contactId;
    private String title;
    private String content;
    private String service;
    private String extendInfo;
    private String createDate;
    private String purchaseDate;
    private String appId;
    private String extra;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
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

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}

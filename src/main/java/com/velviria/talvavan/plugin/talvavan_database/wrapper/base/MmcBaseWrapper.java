/*
 * Carries the contactId, appId and extra strings shared by the wrapper classes, as a Serializable
 * bean with plain getters and setters; OrderWrapper extends it with the order fields.
 */
package com.velviria.talvavan.plugin.talvavan_database.wrapper.base;

import java.io.Serializable;

/**
 * 描述：Wrapper 的基类
 */
public class MmcBaseWrapper implements Serializable {
    /**
     * This ID covers only this class's part of a serialized object; each subclass declares its
     * own.
     */
    private static final long serialVersionUID = 5281306412883371004L;

    private String contactId;
    private String appId;
    private String extra;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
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

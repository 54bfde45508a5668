package com.velviria.name.core.bean;

/**
 * The online parameter that replaces the WeChat pay ids.
 */
public class WechatKeyBean {
    private String type;
    private String WX_PAY_ID;
    private String WX_PARTNER_ID;

    public String getType() {
        return type;
    }

    public String getWX_PAY_ID() {
        return WX_PAY_ID;
    }

    public String getWX_PARTNER_ID() {
        return WX_PARTNER_ID;
    }
}

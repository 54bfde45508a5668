/*
 * Settings for one share platform, held in plain mutable fields: the PlatformType, text, image
 * URL, link, the silent and showToast flags, a timeout and an enabled flag. All start at Java
 * defaults, so isEnabled() and isShowToast() return false and getTimeout() returns 0 until their
 * setters run.
 */
package com.velviria.core.share.launch;

import com.velviria.core.share.constant.MMCShareConstant.PlatformType;

/**
 * ShareSDK.xml中一个平台的配置
 */
public class ShareOptions {
    private PlatformType platform;
    private String text;
    private String imageUrl;
    private boolean silent;
    private boolean showToast;
    private String link;
    /**
     * No unit is applied here; the int is returned exactly as it was set.
     */
    private int timeout;
    private boolean enabled;

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}

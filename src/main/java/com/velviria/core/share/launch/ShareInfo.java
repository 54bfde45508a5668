/*
 * A mutable bean for one platform entry. It keeps a title, a PlatformType, content text, an int
 * share type and a ShareOptions, each stored by its setter without checks, so any field not yet
 * set stays null or 0.
 */
package com.velviria.core.share.launch;

import com.velviria.core.share.constant.MMCShareConstant.PlatformType;

/**
 * 分享面板中的一项平台
 */
public class ShareInfo {
    private String title;
    private PlatformType platform;
    private String content;
    private int shareType;
    /**
     * Holds the reference that was passed in, so later changes to that ShareOptions show up here.
     */
    private ShareOptions options;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setOptions(ShareOptions options) {
        this.options = options;
    }
}

package com.velviria.name.core.bean;

import java.util.List;

/**
 * An online parameter holding entries to show: whether they are on, their titles, icons and links.
 */
public class OnlineParamsBean {
    private boolean open;
    private boolean openUrl;
    private List<String> titles;
    private List<String> iconUrls;
    private List<String> openUrls;

    public boolean isOpen() {
        return open;
    }

    public boolean isOpenUrl() {
        return openUrl;
    }

    public List<String> getTitles() {
        return titles;
    }

    public List<String> getIconUrls() {
        return iconUrls;
    }

    public List<String> getOpenUrls() {
        return openUrls;
    }
}

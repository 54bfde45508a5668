package com.velviria.name.core.ui.callback;

import com.velviria.name.core.bean.UserInfo;

/**
 * A host screen that hands its UserInfo to the tab pages it holds.
 */
public interface UserInfoProvider {
    /**
     * The tab pages read their UserInfo from the host.
     */
    UserInfo getUserInfo();
}

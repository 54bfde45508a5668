package com.velviria.name.core.ui.callback;

import com.velviria.name.core.bean.UserInfo;

/**
 * A host screen that keeps the collected names for the result lists.
 */
public interface UserInfoCallback {
    /**
     * Returns whether the host already keeps this UserInfo.
     */
    boolean check(UserInfo userInfo);

    void onSave(UserInfo userInfo);

    void onDelete(UserInfo userInfo);
}

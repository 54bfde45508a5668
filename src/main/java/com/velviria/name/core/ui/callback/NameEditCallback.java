package com.velviria.name.core.ui.callback;

import com.velviria.name.core.bean.UserInfo;

/**
 * A host screen that unlocks paid name lists and takes changes of the UserInfo.
 */
public interface NameEditCallback {
    boolean isEditing();

    /**
     * The payKey names the paid list to unlock.
     */
    void saveName(UserInfo userInfo, String payKey);

    void onUserInfoChanged(UserInfo userInfo);
}

/*
 * Base for the naming fragments: on creation it hides the title bars and, when the host activity
 * is a UserInfoProvider, takes its UserInfo, which copyUserInfo later clones into copiedUserInfo
 * for subclasses.
 */
package com.velviria.name.core.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.ui.callback.UserInfoProvider;

import oms.mmc.app.fragment.BaseTitledFragment;

public abstract class BaseNameFragment extends BaseTitledFragment implements FragmentCallbacks {

    protected UserInfo userInfo;
    protected UserInfo copiedUserInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setBarsVisible(false);

        FragmentActivity act = getActivity();
        if (act instanceof UserInfoProvider) {
            userInfo = ((UserInfoProvider) act).getUserInfo();
        }
    }

    /**
     * Needs onCreate to have run first so that userInfo is set; if clone returns null, the host
     * activity is finished.
     */
    public void copyUserInfo() {
        FragmentActivity act = getActivity();
        if(act instanceof UserInfoProvider) {
            copiedUserInfo = userInfo.clone();
            if (copiedUserInfo == null) {
                // 如果复制用户的UserInfo失败，直接关闭页面
                getActivity().finish();
            }
        }
    }
}

/*
 * Declares the MVP pair for name screens: a presenter with no extra methods, and a view that shows
 * either a NameInfo or a UserInfo tagged by a type string.
 */
package com.velviria.name.main.contract;

import com.velviria.name.core.bean.NameInfo;
import com.velviria.name.core.bean.UserInfo;
import com.velviria.name.core.commom.mvp.MvpContract;
import com.velviria.name.core.commom.mvp.BasePresenter;

public interface NameContract {
    abstract class NamePresenter extends BasePresenter<NameView> {
    }

    interface NameView extends MvpContract.BaseView {
        void showNameInfo(NameInfo nameInfo);

        void showNameForUser(String type, UserInfo userInfo);
    }
}

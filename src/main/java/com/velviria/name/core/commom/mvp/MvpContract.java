/*
 * Declares the loading show and hide calls that views implement and the presenter start hook.
 */
package com.velviria.name.core.commom.mvp;

public interface MvpContract {

    interface BaseView {

        void showLoading(String msg);

        void hideLoading();

    }

    interface Presenter<V extends BaseView> {

        void start();

    }
}

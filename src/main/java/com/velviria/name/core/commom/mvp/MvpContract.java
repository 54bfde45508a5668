package com.velviria.name.core.commom.mvp;

public interface MvpContract {

    interface View2 {

        void showLoading(String msg);

        void hideLoading();

    }

    /**
     * The base activity and fragment call start() right after attachView.
     */
    interface Presenter<V0 extends View2> {

        void start();

    }
}

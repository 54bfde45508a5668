package com.velviria.name.core.commom.mvp;

public abstract class BasePresenter<V extends MvpContract.BaseView> implements MvpContract.Presenter {

    private V view;

    public V getView() {
        return view;
    }

    public void detachView() {
        view = null;
    }

    /**
     * Unchecked cast: a BaseView of another type is stored without error and fails only where
     * getView() is used as V.
     */
    public void attachView(MvpContract.BaseView view) {
        this.view = (V) view;
    }
}

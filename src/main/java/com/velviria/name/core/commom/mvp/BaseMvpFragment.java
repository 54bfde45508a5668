/*
 * Base fragment for MVP screens. It inflates getLayoutId without attaching to the container,
 * builds the view and presenter in onViewCreated, and loads data lazily. Two flags gate loadData:
 * viewCreated, set in onViewCreated, and visible, tracked from setUserVisibleHint; loadData runs
 * only when both are true. The presenter is detached in onDestroyView but kept, so the next
 * onViewCreated reuses it and attaches it again. The loading dialog works as in the activity base.
 */
package com.velviria.name.core.commom.mvp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velviria.name.core.ui.dialog.LoadingDialog;

/***
 * fragment的基类
 */
public abstract class BaseMvpFragment<V extends MvpContract.BaseView, P extends BasePresenter<V>> extends oms.mmc.app.fragment.BaseTitledFragment implements MvpContract.BaseView {

    private P presenter;
    private boolean visible;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading(String msg) {
        // Uses the host activity as the dialog context, so the fragment must be attached on the
        // first call.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(getActivity());
        if (msg != null) {
            loadingDialog.setMessage(msg);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog == null) return;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 返回视图的id
     */
    protected abstract int getLayoutId();

    /**
     * 获取一个适合这个fragment的视图控制器
     */
    protected abstract V createView();

    /**
     * 视图
     */
    private V view;

    /**
     * 创建控制器
     */
    protected abstract P createPresenter();


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected P getPresenter() {
        return presenter;
    }

    /**
     * mark state
     */
    private boolean viewCreated;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        if (this.view == null) {
            this.view = createView();
        }
        if (presenter == null) {
            presenter = createPresenter();
        }
        // Same checks as the activity base: a null result from either factory throws
        // NullPointerException, and nothing is attached.
        if (this.view == null) {
            throw new NullPointerException("ViewIsEmpty");
        }
        if (presenter == null) {
            throw new NullPointerException("PresenterIsEmpty");
        }
        presenter.attachView(this.view);
        // start runs before dispatchLazyLoad, so the presenter is already started when loadData
        // first runs.
        presenter.start();
        dispatchLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visible = true;
            dispatchLazyLoad();
        } else {
            // Clearing the flag stops a later onViewCreated from loading until the next visible
            // hint arrives.
            visible = false;
        }
    }

    // loads data once the view exists and the fragment is visible
    private void dispatchLazyLoad() {
        // Called from setUserVisibleHint and onViewCreated, so a visible hint that arrives before
        // onViewCreated loads once the view exists. Every later visible hint loads again.
        if (viewCreated && visible) {
            loadData();
        }
    }

    /**
     * Subclasses fetch their data here; it can run many times, once for each visible hint after
     * the view exists.
     */
    protected abstract void loadData();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

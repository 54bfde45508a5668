/*
 * Base activity for MVP screens. onCreate sets the layout, builds the view and presenter through
 * the subclass factories, attaches and starts the presenter, then calls initView, initData and
 * bindListeners in that order. onDestroy detaches the view from the presenter. A single loading
 * dialog is created on first use and reused afterwards.
 */
package com.velviria.name.core.commom.mvp;

import android.os.Bundle;

import com.velviria.name.core.ui.dialog.LoadingDialog;

/**
 * 这个是一个专属于 MVP 的一个activity基础类
 * 主要的设计模式为了可以使得逻辑方法写在presenter里面
 * 接收回调方法写在view里面
 *
 * @param <V> -> view 控制视图
 * @param <P> => presenter 控制器
 */
public abstract class BaseMvpActivity<V extends MvpContract.BaseView, P extends BasePresenter<V>> extends oms.mmc.app.fragment.BaseTitledActivity implements MvpContract.BaseView {

    private P presenter;
    private LoadingDialog loadingDialog;

    @Override
    public void showLoading(String msg) {
        // A null message leaves whatever text the dialog already holds from an earlier call.
        if (loadingDialog == null) loadingDialog = new LoadingDialog(this);
        if (msg != null) {
            loadingDialog.setMessage(msg);
        }
        // Checking isShowing lets repeated calls update the text without showing the dialog twice.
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
     * 获取一个适合这个activity的视图控制器
     */
    protected abstract V createView();

    /**
     * 视图
     */
    private V view;

    protected abstract void initView();

    /**
     * 创建控制器
     */
    protected abstract P createPresenter();

    /**
     * 初始化基本数据
     */
    protected abstract void initData();

    protected abstract void bindListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The factories run only while the fields are null; a null result from either throws
        // NullPointerException before anything is attached.
        if (this.view == null) {
            this.view = createView();
        }
        if (presenter == null) {
            presenter = createPresenter();
        }
        if (this.view == null) {
            throw new NullPointerException("ViewIsEmpty");
        }
        if (presenter == null) {
            throw new NullPointerException("PresenterIsEmpty");
        }
        // The presenter receives the object returned by createView, not necessarily this activity.
        // start runs before initView, so start cannot rely on widgets that initView sets up.
        presenter.attachView(this.view);
        presenter.start();
        initView();
        initData();
        bindListeners();
    }

    protected P getPresenter() {
        return presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
        }
    }
}

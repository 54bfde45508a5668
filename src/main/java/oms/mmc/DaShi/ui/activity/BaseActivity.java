/*
 * Base activity for the DaShi screens, adding hooks on top of BaseTitledActivity's title bar. When
 * the title text view is ready it calls initTitle and then setTitle; when the right button is
 * ready it calls initRightButton. All three are empty here. initViews, loadData and
 * initRecyclerView are also empty and never called by this class, so a subclass must call them
 * itself, as DaShiOnLineActivity does in onCreate after setContentView.
 */
package oms.mmc.DaShi.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import oms.mmc.app.fragment.BaseTitledActivity;

/**
 * 大师模块页面的基类：带标题栏（BaseTitledActivity），标题与右侧按钮交给子类的 initTitle/setTitle、
 * initRightButton；initViews/loadData 由子类自己调用。
 */
public class BaseActivity extends BaseTitledActivity {

    @Override
    protected void onTitleTextReady(TextView topTextView) {
        super.onTitleTextReady(topTextView);
        // initTitle runs before setTitle, so text set in setTitle overrides text set in initTitle.
        initTitle(topTextView);
        setTitle(topTextView);
    }

    @Override
    protected void onRightButtonReady(Button rightButton) {
        super.onRightButtonReady(rightButton);
        initRightButton(rightButton);
    }

    protected void initTitle(TextView tv) {
    }

    protected void setTitle(TextView tv) {
    }

    protected void initRightButton(Button btn) {
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    protected void initRecyclerView() {
    }

    public View findView(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * findViewById returns null for an id that is not in the current layout, and
     * setOnClickListener then throws. Call this only after setContentView.
     */
    public View findClickableView(Activity activity, int id, View.OnClickListener listener) {
        View view = activity.findViewById(id);
        view.setOnClickListener(listener);
        return view;
    }

    public void bindClick(Activity activity, int id, View.OnClickListener listener) {
        findClickableView(activity, id, listener);
    }

    /**
     * Returns the activity itself; getContext below does the same.
     */
    public Activity getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }
}

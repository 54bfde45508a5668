/*
 * Activity base that wraps every content view in a layout from ActivityLayoutHelper, which carries
 * a top bar, a bottom bar and ads. All three setContentView overloads end in the three-argument
 * one. That overload hands the content to the helper, installs the helper's root view, then runs
 * initBars, which calls the subclass hooks for each bar, the title text and the right button and
 * wires the left button as Back. Ads follow the activity's resume, pause and destroy.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.app.lifecycle.ActivityLayoutHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

public class BaseTitledActivity extends BaseActivity {

    ActivityLayoutHelper uiHelper = new ActivityLayoutHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs after super.onCreate but must come before setContentView, which subclasses call
        // from their own onCreate once this returns.
        uiHelper.attach(this, savedInstanceState);

    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with a null parent, so the root's own layout params are dropped and the
        // MATCH_PARENT params of the next overload apply instead.
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        uiHelper.setContent(view);
        super.setContentView(uiHelper.getRootView(), params);

        // The bars exist only at this point, so the ready hooks run on every setContentView call
        // and never earlier.
        initBars();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        uiHelper.destroyAds();
    }

    @Override
    protected void onResume() {
        super.onResume();
        uiHelper.resumeAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        uiHelper.pauseAds();
    }

    private void initBars() {
        MMCTopBarView topBar = uiHelper.getTopBarView();
        MMCBottomBarView bottomBar = uiHelper.getBottomBarView();

        onTopBarReady(topBar);
        onBottomBarReady(bottomBar);
        onTitleTextReady(topBar.getTopTextView());

        setBackClickListener(topBar.getLeftButton());
        onRightButtonReady(topBar.getRightButton());
    }



    @Override
    public void setTitle(CharSequence title) {
        // Falls back to the normal window title when the helper reports it could not set its own.
        if (!uiHelper.setTopTitle(title)) {
            super.setTitle(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        if (!uiHelper.setTopTitle(titleId)) {
            super.setTitle(titleId);
        }
    }

    protected void onRightButtonReady(Button rightButton) {

    }

    protected void onTitleTextReady(TextView topTextView) {

    }

    protected void onBottomBarReady(MMCBottomBarView bottomBar) {

    }

    protected void onTopBarReady(MMCTopBarView topBar) {

    }

    protected void setBackClickListener(Button backButton) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Pops a fragment back stack entry first. Only when nothing was popped does the
                // activity handle Back, which may finish it.
                if (!getSupportFragmentManager().popBackStackImmediate()) {
                    BaseTitledActivity.this.onBackPressed();
                }
            }
        });
    }

    public void setTopBarVisible(boolean visible)
    {
        uiHelper.setAdVisible(visible);
    }

    public void setBarsVisible(boolean visible)
    {
        uiHelper.setTopBarVisible(visible);
    }

    public void setBottomBarVisible(boolean visible)
    {
        uiHelper.setBottomBarVisible(visible);
    }


    public MMCTopBarView getTopBarView()
    {
        return uiHelper.getTopBarView();
    }


}

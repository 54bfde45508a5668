/*
 * Wraps whatever content a subclass sets in a shared base layout built by ActivityLayoutHelper, so
 * the page gets the common top bar, bottom bar and ad views. The one-argument setContentView
 * overloads funnel into the two-argument form, which hands the view to the helper, installs the
 * helper's root in its place, then runs the bar hooks. Ad views follow the activity's resume,
 * pause and destroy callbacks.
 */
package oms.mmc.app;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.app.lifecycle.ActivityLayoutHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * Activity that wraps its content view in the common base layout with top bar, bottom bar and ads.
 */
public class ThemedActivity extends BaseActivity {
    ActivityLayoutHelper decorHelper = new ActivityLayoutHelper();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because setContent inflates the base layout from the
        // attached activity.
        decorHelper.attach(this, savedInstanceState);
    }
    
    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }
    
    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        decorHelper.setContent(view);
        // The activity shows the helper's root, not the given view; the params apply to that root.
        super.setContentView(decorHelper.getRootView(), params);
        // Bar hooks run only after the base layout exists, so subclasses receive views from the
        // current layout.
        initBars();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decorHelper.destroyAds();
    }
    
    @Override
    protected void onResume() {
        super.onResume();

        decorHelper.resumeAds();
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        decorHelper.pauseAds();
    }
    
    private void initBars() {
        MMCTopBarView topBarView = decorHelper.getTopBarView();
        MMCBottomBarView bottomBarView = decorHelper.getBottomBarView();
        
        bindTopBar(topBarView);
        bindBottomBar(bottomBarView);

        TextView topText = topBarView.getTopTextView();
        Button leftbt = topBarView.getLeftButton();
        Button rightbt = topBarView.getRightButton();
        bindTopText(topText);
        bindCloseButton(leftbt);
        bindRightButton(rightbt);
    }
    
    @Override
    public void setTitle(CharSequence title) {
        // Before setContentView there is no top bar, so setTopTitle returns false and the platform
        // title is set instead.
        boolean isSet = decorHelper.setTopTitle(title);
        if(isSet)
            return;
        super.setTitle(title);
    }
    
    @Override
    public void setTitle(int titleId) {
        boolean isSet = decorHelper.setTopTitle(titleId);
        if(isSet)
            return; 
        super.setTitle(titleId);
    }
    
    protected void bindCloseButton(Button btnLeft) {
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                finish();
            }
        });
    }

    /**
     * These hooks let subclasses customise the bar views; by default they do nothing.
     */
    protected void bindRightButton(Button btnRight) {
    }

    protected void bindTopBar(MMCTopBarView topBarView) {
    }

    protected void bindBottomBar(MMCBottomBarView bottomBarView) {
    }

    protected void bindTopText(TextView topText) {
    }
}

/*
 * Abstract fragment that gets its content from the subclass through createContentView and places
 * it in a titled layout from ActivityLayoutHelper, which has a top bar, a bottom bar and ads.
 * onCreateView sets the content, runs the bar hooks, calls onContentReady and returns the helper's
 * root as the fragment's view. Ads follow the fragment's resume, pause and destroy.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.app.lifecycle.ActivityLayoutHelper;
import oms.mmc.widget.MMCBottomBarView;
import oms.mmc.widget.MMCTopBarView;

/**
 * 带Titlebar的Fragment。
 * <p>可快速生成带Titlebar的子页面</p>
 */
public abstract class BaseTitledFragment extends BaseFragment {

    ActivityLayoutHelper uiHelper = new ActivityLayoutHelper();

    public BaseTitledFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached in onCreate so the helper is ready before onCreateView hands it content.
        uiHelper.attach(getActivity(), savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createContentView(inflater, container, savedInstanceState);
        uiHelper.setContent(view);
        // The hooks run here because the bars exist only after setContent. onContentReady comes
        // last so subclasses see both the content and the bars.
        initBars();
        onContentReady();
        return uiHelper.getRootView();
    }

    /**
     * Called once per onCreateView; the returned view becomes the content area inside the helper's
     * layout, not the fragment's root.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void onContentReady()
    {

    }

    protected void onTitleTextReady(TextView topTextView) {

    }

    protected void onBottomBarReady(MMCBottomBarView bottomBar) {

    }

    protected void onTopBarReady(MMCTopBarView topBar) {

    }

    protected void onRightButtonReady(Button rightBtn) {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        uiHelper.destroyAds();
    }

    @Override
    public void onResume() {
        super.onResume();
        uiHelper.resumeAds();
    }

    @Override
    public void onPause() {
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

    protected void setBackClickListener(Button backButton) {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataPicker.trackClick(v);
                // Uses the fragment manager this fragment belongs to. When there is nothing to
                // pop, Back goes to the hosting activity.
                if (!getFragmentManager().popBackStackImmediate()) {
                    getActivity().onBackPressed();
                }
            }
        });
    }

    public void setBarsVisible(boolean visible) {
        uiHelper.setTopBarVisible(visible);
    }

    /**
     * Looks the view up through the helper, not through getView(), so the base version's null
     * return before the view exists does not apply here.
     */
    @Override
    public <T extends View> T findView(int resId) {
        return uiHelper.findView(resId);
    }
}

/*
 * Base fragment that reports its lifecycle to the DataPicker tracker. It records page start and
 * end under getPageName whenever it resumes, pauses, or is shown or hidden. It also supplies the
 * key-event and view-lookup hooks that BaseActivity and subclasses use.
 */
package oms.mmc.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.app.lifecycle.ActivityHelper;

public class BaseFragment extends Fragment {

    ActivityHelper tracker = new ActivityHelper();

    public BaseFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity already returns the host here, because a fragment is attached before its
        // onCreate runs.
        tracker.setActivity(getActivity());
    }


    @Override
    public void onDestroy() {
        DataPicker.onFragmentDestroy(this);
        super.onDestroy();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        DataPicker.onFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
        // Hiding ends the page and showing starts it again, which mirrors the pause and resume
        // pairing for fragments switched with hide and show.
        if (hidden) {
            tracker.endPage(getPageName());
        } else {
            tracker.startPage(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        tracker.endPage(getPageName());

    }

    @Override
    public void onResume() {
        DataPicker.onFragmentResume(this);
        super.onResume();
        tracker.startPage(getPageName());
    }

    /**
     * Used for both start and end calls, so an override must return the same name each time or the
     * pairs will not match.
     */
    public String getPageName() {
        return getClass().getSimpleName();
    }


    /**
     * Returns null before the view exists or after it is gone. The cast is unchecked, so asking
     * for the wrong view type throws ClassCastException at the caller.
     */
    public <T extends View> T findView(int resId) {
        if (getView() == null) {
            return null;
        }
        return (T) getView().findViewById(resId);
    }

    /**
     * Returning false by default lets BaseActivity fall through to normal key handling.
     */
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DataPicker.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        DataPicker.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}

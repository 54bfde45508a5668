/*
 * Base for login fragments. Each subclass builds its own content view, and this class places it
 * full-size inside a shared layout that also holds a LoginTitleBar. The back key finishes the
 * hosting activity.
 */
package com.velviria.talvavan.login.base;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velviria.talvavan.login.R;

import oms.mmc.app.fragment.BaseFragment;

public abstract class BaseLoginFragment extends BaseFragment {


    private LoginTitleBar titleBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = createContentView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so the root's XML layout params are not applied to a parent
        // here.
        View rootView = inflater.inflate(R.layout.talvavan_login_base_frag, null);

        titleBar = (LoginTitleBar) rootView.findViewById(R.id.talvavan_login_title);

        FrameLayout container2 = (FrameLayout) rootView.findViewById(R.id.talvavan_login_frag_container);
        // MATCH_PARENT on both axes makes the content fill the container, whatever params its own
        // layout declared.
        container2.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return rootView;
    }


    public abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    /**
     * Empty hook for subclasses to override.
     */
    public void onPrepare() {

    }

    /**
     * Defaults to false, and subclasses override it to ask for the title bar.
     */
    public boolean isTitleBarEnabled() {
        return false;
    }


    public LoginTitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // getActivity returns null when the fragment is detached, and this call then throws.
            // The event is still passed on to super.
            getActivity().finish();
        }
        return super.handleKeyEvent(keyCode, event);
    }

}

/*
 * Base activity that ties a lifecycle tracking helper to onCreate, onPause and onResume, registers
 * push through the stats agent at creation, and offers fragment replacement. Key presses go first
 * to the BaseFragment on top of a fragment stack, and the default handling runs only when that
 * fragment returns false. getActivity lets code written for fragments ask the same question of
 * this activity.
 */
package oms.mmc.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import java.util.Stack;

import oms.mmc.analytics.StatsAgent;
import oms.mmc.app.lifecycle.ActivityHelper;

/**
 * Activity基类。
 */
public class BaseActivity extends FragmentActivity {


    /**
     * Bound to this activity in onCreate, before any pause or resume reaches it.
     */
    ActivityHelper tracker2 = new ActivityHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tracker2.setActivity(this);

        StatsAgent.initPush(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // shouldTrackPage returns true by default, so only the stats are paused; the other branch
        // runs only for subclasses that return false.
        if (shouldTrackPage()) {
            tracker2.pauseStats();

        } else {
            tracker2.endPage(getLocalClassName());
            tracker2.pauseStats();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (shouldTrackPage()) {
            tracker2.resumeStats();
        } else {
            tracker2.endPage(getLocalClassName());
            tracker2.resumeStats();
        }

    }

    /**
     * Replaces whatever sits in container resId. The commit is asynchronous, and like any commit
     * it throws if called after the activity state has been saved.
     */
    public void replaceFragment(int resId, Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(resId, fragment);
        transaction.commit();
    }


    private Stack<BaseFragment> fragmentStack;

    /**
     * Returns true only when the stack is non-empty and its top fragment consumes the key; a null
     * stack, an empty stack or a null top yields false.
     */
    protected boolean handleKeyEvent(int keyCode, KeyEvent event) {
        if (fragmentStack != null && fragmentStack.size() != 0) {
            BaseFragment fragment = fragmentStack.peek();
            if (fragment == null) {
                return false;
            }
            return fragment.handleKeyEvent(keyCode, event);
        }
        return false;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A consumed key returns true without reaching the framework, so Back handled by the top
        // fragment does not close the activity.
        if (!handleKeyEvent(keyCode, event)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }


    /**
     * 是否需要统计本页面
     */
    public boolean shouldTrackPage() {
        return true;
    }


    public Activity getHostActivity() {
        return this;
    }

    /**
     * Goes through getHostActivity, so a subclass that overrides that one method changes both.
     */
    public Activity getActivity() {
        return getHostActivity();
    }

}

package oms.mmc.lifecycle.dispatch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import oms.mmc.lifecycle.dispatch.base.LifecycleFragment;

/**
 * Finds (or adds) the activity's LifecycleFragment of a class, and hands out its task: work
 * posted to it runs once the fragment is resumed.
 */
public class LifecycleDispatcher {

    /**
     * Created eagerly; it holds no state, so every caller can share it.
     */
    private static final LifecycleDispatcher instance = new LifecycleDispatcher();

    public static LifecycleDispatcher getInstance() {
        return instance;
    }

    /**
     * The task of the activity's fragment of this class (tagged with the class name), added
     * without a view when it is missing; null when the activity is gone or finishing.
     */
    public LifecycleTask get(FragmentActivity activity, Class<? extends LifecycleFragment> cls) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        String tag = cls.getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        // instanceof is also false for null, so a missing fragment takes this branch.
        if (!(fragment instanceof LifecycleFragment)) {
            try {
                // cls needs an accessible no-argument constructor; when it has none, null is
                // returned.
                fragment = cls.newInstance();
            } catch (Exception e) {
                return null;
            }
            // The commit is asynchronous and allowed after state is saved. The new fragment is not
            // resumed yet, so posted work waits for its resume.
            manager.beginTransaction().add(fragment, tag).commitAllowingStateLoss();
        }
        return new LifecycleTask(((LifecycleFragment) fragment).getDispatcher());
    }
}

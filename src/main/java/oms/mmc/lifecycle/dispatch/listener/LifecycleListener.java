package oms.mmc.lifecycle.dispatch.listener;

/**
 * Told of each lifecycle step of the LifecycleFragment whose dispatcher it listens to.
 */
public interface LifecycleListener {
    /**
     * Every method must be implemented; LifecycleTask leaves the steps it ignores empty.
     */
    void onAttach();

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onDetach();
}

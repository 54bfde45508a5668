/*
 * Forwards each framework lifecycle callback of a support Fragment to a LifecycleDispatcher, which
 * relays it to its listeners. It also reports resume, destroy, view creation, hidden changes and
 * visibility hints to DataPicker. All callbacks share one dispatcher field: the one-argument
 * constructor lets a caller supply its own, and getDispatcher creates one lazily. Each callback
 * calls super before dispatching, while onResume and onDestroy notify DataPicker before super.
 */
package oms.mmc.lifecycle.dispatch.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.velviria.lamandys.liba_datapick.DataPicker;

import oms.mmc.lifecycle.dispatch.core.LifecycleDispatcher;

/**
 * 生命周期调度的 Fragment
 */
public class LifecycleFragment extends Fragment {

    private LifecycleDispatcher dispatcher;

    public LifecycleFragment() {
        this(new LifecycleDispatcher());
    }

    /**
     * The framework re-creates fragments through the no-argument constructor, so a dispatcher
     * passed here is replaced by a fresh one after re-creation; the annotation silences the lint
     * warning about this constructor.
     */
    @SuppressLint("ValidFragment")
    public LifecycleFragment(LifecycleDispatcher customDispatcher) {
        dispatcher = customDispatcher;
    }


    /**
     * Creates a dispatcher when the field is null, for example after null was passed to the
     * constructor; callbacks that run before this call only null-check and skip dispatch.
     */
    public LifecycleDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = new LifecycleDispatcher();
        }
        return dispatcher;
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (dispatcher != null) {
            dispatcher.attach();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        if (dispatcher != null) {
            dispatcher.start();
        }
    }


    @Override
    public void onResume() {
        // DataPicker sees the resume before the framework's own onResume and before any listener.
        DataPicker.onFragmentResume(this);
        super.onResume();
        if (dispatcher != null) {
            dispatcher.resume();
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        if (dispatcher != null) {
            dispatcher.pause();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (dispatcher != null) {
            dispatcher.stop();
        }
    }


    @Override
    public void onDestroy() {
        // As with resume, DataPicker is told first and listeners hear onDestroy last.
        DataPicker.onFragmentDestroy(this);
        super.onDestroy();
        if (dispatcher != null) {
            dispatcher.destroy();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        if (dispatcher != null) {
            dispatcher.detach();
        }
    }

    // =========================== 数据采集相关回调 ================================

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The data-collection hooks call super first and then hand the fragment and the new state
        // to DataPicker.
        super.onHiddenChanged(hidden);
        DataPicker.onFragmentHiddenChanged(this, hidden);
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

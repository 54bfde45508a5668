/*
 * Relays host lifecycle stages to a list of listeners and records in boolean flags how far the
 * host has progressed. The host calls attach, start, resume, pause, stop, destroy and detach, and
 * each method sets its flag before looping over the listeners. A listener added late is replayed
 * the stages it missed by addListener, using those flags. Because the list is copy-on-write, each
 * loop walks a snapshot, so a listener may add or remove listeners during a callback.
 */
package oms.mmc.lifecycle.dispatch.core;

import java.util.concurrent.CopyOnWriteArrayList;

import oms.mmc.lifecycle.dispatch.listener.LifecycleListener;

/**
 * 生命周期调度
 */
public class LifecycleDispatcher {

    private final CopyOnWriteArrayList<LifecycleListener> listeners = new CopyOnWriteArrayList<>();

    // 是否attach
    private boolean attached;

    // 是否已开始
    private boolean started;

    // 是否处于resume
    private boolean resumed;

    // 是否销毁
    private boolean destroyed;

    // 是否激活
    private boolean active = true;


    /**
     * 添加监听器，并向其补发已经发生过的生命周期回调
     */
    public void addListener(LifecycleListener listener) {
        // A listener already present, by equals, is ignored, so it never gets a replay or a
        // relayed stage twice.
        if (listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (attached) {
            listener.onAttach();
        }
        if (started) {
            listener.onStart();
        }
        if (resumed) {
            listener.onResume();
        }
        // active turns false only in pause, so this tail runs only between a pause and the next
        // resume. Example: after attach, start, resume, pause and stop, a new listener gets
        // onAttach, then onStop, then onPause, in that order, with no onDetach because attached is
        // still true.
        if (!active) {
            if (!started) {
                listener.onStop();
            }
            if (!resumed) {
                listener.onPause();
            }
            if (!attached) {
                listener.onDetach();
            }
            if (destroyed) {
                listener.onDestroy();
            }
        }
    }


    public void removeListener(LifecycleListener listener) {
        if (listeners.size() > 0) {
            if (listeners.contains(listener)) {
                listeners.remove(listener);
            }
        }
    }


    public void clearListeners() {
        if (listeners.size() > 0) {
            listeners.clear();
        }
    }


    public void attach() {
        attached = true;
        for (LifecycleListener listener : listeners) {
            listener.onAttach();
        }
    }


    public void start() {
        started = true;
        for (LifecycleListener listener : listeners) {
            listener.onStart();
        }
    }


    public void resume() {
        resumed = true;
        // Resetting active here means a listener added after a new resume gets no stop, pause,
        // detach or destroy replay.
        active = true;
        for (LifecycleListener listener : listeners) {
            listener.onResume();
        }
    }


    public void pause() {
        resumed = false;
        active = false;
        for (LifecycleListener listener : listeners) {
            listener.onPause();
        }
    }


    public void stop() {
        started = false;
        for (LifecycleListener listener : listeners) {
            listener.onStop();
        }
    }


    public void destroy() {
        // No method here clears destroyed, so once it is set every later addListener call inside
        // the inactive branch replays onDestroy.
        destroyed = true;
        for (LifecycleListener listener : listeners) {
            listener.onDestroy();
        }
    }


    public void detach() {
        attached = false;
        for (LifecycleListener listener : listeners) {
            listener.onDetach();
        }
    }
}

package oms.mmc.lifecycle.dispatch;

import oms.mmc.lifecycle.dispatch.core.LifecycleDispatcher;
import oms.mmc.lifecycle.dispatch.listener.LifecycleListener;

/**
 * Runs work when the fragment behind the dispatcher is resumed: at once when it already is
 * (the dispatcher replays the resume to a new listener), else on its next resume, once.
 */
public class LifecycleTask {

    private final LifecycleDispatcher dispatcher;

    LifecycleTask(LifecycleDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * The runnable runs at most once, on the thread that delivers onResume. It is dropped without
     * running if the fragment is destroyed first.
     */
    public void post(final Runnable runnable) {
        dispatcher.addListener(new LifecycleListener() {
            private boolean done;

            @Override
            public void onResume() {
                // Guards against a second onResume reaching this listener before the removal takes
                // effect.
                if (done) {
                    return;
                }
                done = true;
                // Removed before running, so a runnable that throws still leaves no listener
                // behind.
                dispatcher.removeListener(this);
                runnable.run();
            }

            @Override
            public void onAttach() {
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
                dispatcher.removeListener(this);
            }

            @Override
            public void onDetach() {
            }
        });
    }
}

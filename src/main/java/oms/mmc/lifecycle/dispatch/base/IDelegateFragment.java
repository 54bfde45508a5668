/*
 * Declares the lifecycle stages a delegate fragment passes through, attach to detach.
 */
package oms.mmc.lifecycle.dispatch.base;

public interface IDelegateFragment {

    enum Status {
        ATTACH,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY,
        DETACH
    }
}

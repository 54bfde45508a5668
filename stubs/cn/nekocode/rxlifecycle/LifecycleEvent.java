/*
 * Stand-in: nekocode RxLifecycle (not served) - the lifecycle events an Observable can be disposed on.
 */
package cn.nekocode.rxlifecycle;

public final class LifecycleEvent {
    public static final int DESTROY = 8;

    private LifecycleEvent() {
    }
}

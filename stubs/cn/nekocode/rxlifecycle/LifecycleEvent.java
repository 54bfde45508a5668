/*
 * Stand-in: nekocode RxLifecycle (not served) - the lifecycle events an Observable can be disposed on.
 */
package cn.nekocode.rxlifecycle;

public final class LifecycleEvent {
    public static final int CREATE = 0;
    public static final int START = 1;
    public static final int RESUME = 2;
    public static final int PAUSE = 3;
    public static final int STOP = 4;
    public static final int DESTROY_VIEW = 5;
    public static final int ATTACH = 6;
    public static final int DETACH = 7;
    public static final int DESTROY = 8;

    private LifecycleEvent() {
    }
}

package oms.mmc.app.lifecycle;

/**
 * Marks a page fragment that its activity forwards results, back presses and reloads to.
 */
public interface PageLifecycleListener {
}

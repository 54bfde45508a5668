package com.velviria.name.core.ui.callback;

/**
 * One action a host or a page runs on request.
 */
public interface ActionCallback {
    /**
     * This takes no argument; the implementer holds whatever the action needs.
     */
    void perform();
}

package com.velviria.name.core.ui.callback;

/**
 * A page that the host refreshes when it comes into view.
 */
public interface Refreshable {
    /**
     * The host may call this each time the page comes into view.
     */
    void refresh();
}

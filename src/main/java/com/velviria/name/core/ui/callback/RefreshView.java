package com.velviria.name.core.ui.callback;

/**
 * A result list page with a refreshing state.
 */
public interface RefreshView extends Refreshable {
    /**
     * This shows or hides the refreshing state of the list.
     */
    void setRefreshing(boolean refreshing);

    void hide();
}

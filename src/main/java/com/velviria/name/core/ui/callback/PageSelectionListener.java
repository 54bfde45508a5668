package com.velviria.name.core.ui.callback;

/**
 * A host screen with pages that its tabs can switch to.
 */
public interface PageSelectionListener {
    /**
     * The position is a page index of the host's pager.
     */
    void selectPage(int position);

    void onNameChosen(String name, String title);

    boolean isPageEnabled(int pagerType);
}

package com.velviria.name.core.ui.callback;

import com.velviria.name.core.ui.diy.ObserveScrollView;

/**
 * A host screen that watches a tab's scroll view.
 */
public interface ScrollViewBinder {
    /**
     * The host keeps this view to watch its scrolls.
     */
    void bindScrollView(ObserveScrollView scrollView);
}

package com.velviria.name.core.ui.callback;

import android.view.View;
import android.view.ViewGroup;

/**
 * A host screen that gives its tabs a view to show above their own content.
 */
public interface ViewFactory {
    /**
     * The parent is the container that the view goes into.
     */
    View createView(ViewGroup parent);
}

/*
 * Groups the small callback interfaces that fragments and their hosts use to hand over data, load
 * or refresh a page, or build content.
 */
package com.velviria.name.core.ui.fragment;

import android.support.v4.app.FragmentActivity;

public interface FragmentCallbacks {
    interface FragmentRefresher {
        void refresh(FragmentActivity activity, Object obj);
    }

    interface FragmentLoader {
        void load(FragmentActivity activity, Object obj);
    }

    interface FragmentBinder {
        void bind(FragmentActivity activity, Object obj);
    }

    interface ContentSetup {
        void setupContent();
    }

    /**
     * Adds a paid notification to the plain bind callback, so a single implementer receives both
     * the data and the payment event.
     */
    interface DataLoadCallback extends FragmentBinder {
        void onPaid();
    }
}

/*
 * Stand-in: the callbacks of hongyang's Highlight library (zhy.com.highlight), which is not served; members the app calls.
 */
package zhy.com.highlight.interfaces;

public interface HighLightInterface {
    interface OnLayoutCallback {
        void onLayouted();
    }

    interface OnRemoveCallback {
        void onRemove();
    }

    interface OnClickCallback {
        void onClick();
    }
}

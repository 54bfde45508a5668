/*
 * Watches global layout changes of the window's decor view and reports when the soft keyboard
 * appears or goes away.
 */
package oms.mmc.DaShi.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 监听软键盘的弹出与收起：比较窗口可见区域与根视图的高度。
 */
public class KeyboardListener {
    private final View rootView;
    private boolean shown;
    private OnKeyboardChangeListener listener;

    public KeyboardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                // The height is the part of the root view below the visible frame; with a
                // 1920-pixel root and a frame bottom of 1100 it is 820, above the 480 threshold,
                // so the keyboard counts as shown.
                int height = rootView.getHeight() - r.bottom;
                // 被遮住超过根视图高度的 1/4 视为键盘弹出
                boolean nowShown = height > rootView.getHeight() / 4;
                // Only changes are reported, so a listener set later hears nothing until the state
                // flips.
                if (nowShown != shown) {
                    shown = nowShown;
                    if (listener != null) {
                        listener.onKeyboardChanged(shown, height);
                    }
                }
            }
        });
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public interface OnKeyboardChangeListener {
        void onKeyboardChanged(boolean state, int height);
    }
}

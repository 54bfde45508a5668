package oms.mmc.widget.refresh;

import android.view.View;

/**
 * A refresh handler that lets the pull start only when the content is scrolled to its top.
 */
public abstract class PtrDefaultHandler implements PtrHandler {

    public static boolean checkContentCanBePulledDown(PtrFrameLayout frame, View content, View header) {
        // True when the content can no longer scroll up, i.e. it is at its top. The frame and
        // header arguments are not consulted.
        return !content.canScrollVertically(-1);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        return checkContentCanBePulledDown(frame, content, header);
    }
}

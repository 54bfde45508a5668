/*
 * PopupWindow subclass in which setupDefaults applies a common configuration. Content can be given
 * as a layout id or as a view, and an id of -1 or a null view is ignored.
 */
package oms.mmc.DaShi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopWindow extends PopupWindow {

    public BasePopWindow(Context context) {
        super(context);
    }

    public BasePopWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePopWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BasePopWindow() {
        super();
    }

    /**
     * 设置默认的参数
     */
    public void setupDefaults() {

        setTouchable(true);
        setOutsideTouchable(true);
        // A non-null background is needed for outside touches to dismiss the popup on older
        // platform versions; an empty ColorDrawable draws nothing.
        setBackgroundDrawable(new ColorDrawable());
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // Focusable lets the popup take key input, so the back key closes it.
        setFocusable(true);

    }

    public void setContentLayout(Context context, int layoutId) {

        // -1 means no layout. Inflating with a null root means the layout's root layout params are
        // not applied.
        if (layoutId != -1) {
            setContentView(LayoutInflater.from(context).inflate(layoutId, null));
        }
    }

    @Override
    public void setContentView(View contentView) {

        // A null view is ignored, so the content view set earlier stays in place.
        if (contentView != null) {
            super.setContentView(contentView);
        }
    }

    @Override
    public View getContentView() {

        return super.getContentView();
    }
}

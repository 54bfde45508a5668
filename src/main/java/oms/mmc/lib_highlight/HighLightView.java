/*
 * Builds a guide overlay and adds it to the activity's decor view. Setters only store values.
 * show() reads the target, tip, location and offsets when it runs, but the drawing code reads
 * maskVisible, maskType and cornerRadius each time it paints. show() first removes its own
 * previous overlay, then works out the hole from the target's window position and adds a
 * full-screen FrameLayout that paints the dim layer, clears the hole and holds the tip view placed
 * relative to the hole. dismiss() and the clickable tap both detach through removeOverlay(); only
 * dismiss() fires the remove callbacks, while the tap fires onNext.
 */
package oms.mmc.lib_highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A guide overlay: a dim mask over the activity with a hole around the target view and a tip
 * view placed beside it. Tapping the mask removes it when autoRemove is set, or moves to the next
 * step (onNext) when it is clickable. The setters return this so a guide is built in one chain;
 * a later show() replaces the overlay that is up, so one instance can run several steps.
 */
public class HighLightView {

    public enum LOCATIONTYPE {TOP, BOTTOM, LEFT}

    public enum MASK_TYPE {RECT, ROUNDRECT}

    private final Activity activity;
    private View target;
    private View tipView;
    private LOCATIONTYPE location = LOCATIONTYPE.BOTTOM;
    private MASK_TYPE maskType = MASK_TYPE.RECT;
    private int cornerRadius = 10;
    private int maskMargin;
    private int tipOffset;
    private int offsetX;
    private int offsetY;
    private boolean autoRemove;
    private boolean clickable;
    private boolean maskVisible = true;
    private HighLightListener listener;
    private FrameLayout overlay;

    public HighLightView(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException; show() adds the
        // overlay to that activity's window.
        this.activity = (Activity) context;
    }

    /**
     * Rounds to the nearest pixel: at density 3, 10.2 dp gives 30.6 + 0.5 = 31.1, cast to 31.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Same rounding in the other direction: 31 px at density 3 is 10.33 + 0.5 = 10.83, cast to 10.
     */
    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public HighLightView setTargetView(View view) {
        target = view;
        return this;
    }

    public HighLightView setTipView(View view) {
        tipView = view;
        return this;
    }

    public HighLightView setLocationType(LOCATIONTYPE type) {
        location = type;
        return this;
    }

    public HighLightView setMaskType(MASK_TYPE type) {
        maskType = type;
        return this;
    }

    /**
     * Writes the same field as setMaskType, so whichever is called last wins.
     */
    public HighLightView setRoundRect(boolean roundRect) {
        maskType = roundRect ? MASK_TYPE.ROUNDRECT : MASK_TYPE.RECT;
        return this;
    }

    public HighLightView setCornerRadius(int radius) {
        cornerRadius = radius;
        return this;
    }

    /**
     * Pixels added to every side of the target when the hole is cut.
     */
    public HighLightView setHighlightPadding(int padding) {
        maskMargin = padding;
        return this;
    }

    public HighLightView setMaskMargin(int margin) {
        return setHighlightPadding(margin);
    }

    /**
     * Gap between hole and tip, used only for TOP and BOTTOM placement; LEFT ignores it.
     */
    public HighLightView setTipOffset(int offset) {
        tipOffset = offset;
        return this;
    }

    public HighLightView setOffsetX(int x) {
        offsetX = x;
        return this;
    }

    /**
     * TOP subtracts offsetY, so a positive value moves the tip up there, while LEFT and BOTTOM add
     * it and move the tip down.
     */
    public HighLightView setOffsetY(int y) {
        offsetY = y;
        return this;
    }

    /**
     * In the tap handler autoRemove is checked first and takes precedence over clickable.
     */
    public HighLightView setAutoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLightView setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }

    public HighLightView setMaskVisible(boolean visible) {
        maskVisible = visible;
        return this;
    }

    public HighLightView setHighLightListener(HighLightListener listener) {
        this.listener = listener;
        return this;
    }

    public HighLightView show() {
        // Drops the previous step's overlay without the remove callbacks, so calling show() again
        // simply swaps steps.
        removeOverlay();
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        final RectF hole = new RectF();
        // With no target the hole stays an empty rect at 0,0, so the mask covers everything and
        // the tip is placed from the top-left corner.
        if (target != null) {
            int[] at = new int[2];
            int[] base = new int[2];
            target.getLocationInWindow(at);
            // Subtracting the decor's position makes the hole relative to the overlay that fills
            // the decor. Example: target at (100, 300), size 200x50, decor at (0, 0), margin 8
            // gives a hole from (92, 292) to (308, 358).
            decor.getLocationInWindow(base);
            hole.set(at[0] - base[0] - maskMargin, at[1] - base[1] - maskMargin,
                    at[0] - base[0] + target.getWidth() + maskMargin, at[1] - base[1] + target.getHeight() + maskMargin);
        }
        overlay = new FrameLayout(activity) {
            private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

            {
                // FrameLayout skips onDraw by default; this enables it.
                setWillNotDraw(false);
                // A software layer lets the CLEAR paint make the hole transparent, showing the
                // content beneath.
                setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            }

            @Override
            protected void onDraw(Canvas canvas) {
                if (!maskVisible) {
                    return;
                }
                // Alpha 0xB0 is 176 of 255, about 69 percent black.
                canvas.drawColor(Color.argb(0xB0, 0, 0, 0));
                if (maskType == MASK_TYPE.ROUNDRECT) {
                    canvas.drawRoundRect(hole, cornerRadius, cornerRadius, clear);
                } else {
                    canvas.drawRect(hole, clear);
                }
            }
        };
        // The clickable overlay takes every tap on it, blocking the screen beneath; with neither
        // flag set, taps just do nothing.
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (autoRemove) {
                    dismiss();
                } else if (clickable) {
                    // Detaches without the remove callbacks, so onNext is the only notification
                    // this step sends.
                    removeOverlay();
                    HighLightListener next = listener;
                    if (next != null) {
                        next.onNext(HighLightView.this);
                    }
                }
            }
        });
        if (tipView != null) {
            // A view can have only one parent, so a tip reused from an earlier step is taken out
            // of its old parent first.
            if (tipView.getParent() instanceof ViewGroup) {
                ((ViewGroup) tipView.getParent()).removeView(tipView);
            }
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Measured with no limits to get its natural size, which TOP needs as height and LEFT
            // as width to sit before the hole.
            tipView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            // Margins set the tip's top-left corner. For the hole (92, 292)-(308, 358), a 120x40
            // tip, tipOffset 10 and zero offsets: TOP gives (92, 242), LEFT (-28, 292), BOTTOM
            // (92, 368).
            switch (location) {
                case TOP:
                    lp.leftMargin = (int) hole.left + offsetX;
                    lp.topMargin = (int) hole.top - tipView.getMeasuredHeight() - tipOffset - offsetY;
                    break;
                case LEFT:
                    lp.leftMargin = (int) hole.left - tipView.getMeasuredWidth() + offsetX;
                    lp.topMargin = (int) hole.top + offsetY;
                    break;
                default:
                    lp.leftMargin = (int) hole.left + offsetX;
                    lp.topMargin = (int) hole.bottom + tipOffset + offsetY;
                    break;
            }
            overlay.addView(tipView, lp);
        }
        decor.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Both show callbacks fire back to back, after the overlay is in the decor.
        if (listener != null) {
            listener.onShow(this);
            listener.onShown(this);
        }
        return this;
    }

    /** Removes the overlay and reports it removed; a later show() on the same instance shows the next step. */
    public void dismiss() {
        // When nothing is up (never shown, or already removed by a tap or an earlier dismiss), no
        // callbacks fire, so repeated dismiss() calls report only once.
        if (!removeOverlay()) {
            return;
        }
        HighLightListener removed = listener;
        if (removed != null) {
            removed.onRemove(this);
            removed.onRemoved(this);
            removed.onDismiss(this);
        }
    }

    private boolean removeOverlay() {
        if (overlay == null) {
            return false;
        }
        if (overlay.getParent() instanceof ViewGroup) {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
        }
        // Frees the tip so the next show() can add it to a new overlay.
        if (tipView != null && tipView.getParent() == overlay) {
            overlay.removeView(tipView);
        }
        overlay = null;
        return true;
    }
}

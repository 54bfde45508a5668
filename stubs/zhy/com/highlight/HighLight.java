/*
 * Stand-in: hongyang's Highlight library (zhy.com.highlight), which is not served: dims the screen over an anchor view,
 * leaves the highlighted views clear and shows a guide layout beside each; a tap removes it (autoRemove).
 */
package zhy.com.highlight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import zhy.com.highlight.interfaces.HighLightInterface;
import zhy.com.highlight.position.OnBaseCallback;
import zhy.com.highlight.shape.BaseLightShape;

public class HighLight {
    private final Context context;
    private View anchor;
    private boolean autoRemove = true;
    private boolean intercept = true;
    private HighLightInterface.OnLayoutCallback layoutCallback;
    private HighLightInterface.OnRemoveCallback removeCallback;
    private HighLightInterface.OnClickCallback clickCallback;
    private final List<Object[]> lights = new ArrayList<>();
    private Mask mask;

    public HighLight(Context context) {
        this.context = context;
        this.anchor = ((Activity) context).findViewById(android.R.id.content);
    }

    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    /** Calls back once the anchor has been laid out. */
    public HighLight setOnLayoutCallback(HighLightInterface.OnLayoutCallback callback) {
        this.layoutCallback = callback;
        final View view = anchor;
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (layoutCallback != null) {
                    layoutCallback.onLayouted();
                }
            }
        });
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightInterface.OnRemoveCallback callback) {
        this.removeCallback = callback;
        return this;
    }

    public HighLight setClickCallback(HighLightInterface.OnClickCallback callback) {
        this.clickCallback = callback;
        return this;
    }

    public HighLight addHighLight(int viewId, int decorLayoutId, OnBaseCallback position, BaseLightShape shape) {
        return addHighLight(anchor.findViewById(viewId), decorLayoutId, position, shape);
    }

    public HighLight addHighLight(View view, int decorLayoutId, OnBaseCallback position, BaseLightShape shape) {
        if (view != null) {
            lights.add(new Object[]{view, decorLayoutId, position, shape});
        }
        return this;
    }

    public HighLight show() {
        if (mask != null || !(anchor instanceof ViewGroup)) {
            return this;
        }
        mask = new Mask(context);
        for (Object[] light : lights) {
            RectF rect = rectInAnchor((View) light[0]);
            mask.rects.add(rect);
            mask.shapes.add((BaseLightShape) light[3]);
            View guide = LayoutInflater.from(context).inflate((Integer) light[1], mask, false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ((OnBaseCallback) light[2]).place(rect, params);
            mask.addView(guide, params);
        }
        mask.setClickable(intercept);
        mask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickCallback != null) {
                    clickCallback.onClick();
                }
                if (autoRemove) {
                    remove();
                }
            }
        });
        ((ViewGroup) anchor).addView(mask, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return this;
    }

    public HighLight remove() {
        if (mask != null) {
            ((ViewGroup) mask.getParent()).removeView(mask);
            mask = null;
            if (removeCallback != null) {
                removeCallback.onRemove();
            }
        }
        return this;
    }

    private RectF rectInAnchor(View view) {
        Rect rect = new Rect();
        view.getDrawingRect(rect);
        ((ViewGroup) anchor).offsetDescendantRectToMyCoords(view, rect);
        return new RectF(rect);
    }

    private static final class Mask extends FrameLayout {
        final List<RectF> rects = new ArrayList<>();
        final List<BaseLightShape> shapes = new ArrayList<>();
        private final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);

        Mask(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(Color.argb(0xCC, 0, 0, 0));
            for (int i = 0; i < rects.size(); i++) {
                shapes.get(i).draw(canvas, rects.get(i), clear);
            }
        }
    }
}

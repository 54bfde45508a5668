/*
 * Stand-in: Highlight library (zhy.com.highlight, not served): a rounded rectangle around the highlighted view.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class RectLightShape extends BaseLightShape {
    private final float rx;
    private final float ry;

    public RectLightShape() {
        this(0, 0, 0, 0, 0);
    }

    /**
     * This stub ignores blurRadius, whereas the library uses it to blur the cut-out's edge.
     */
    public RectLightShape(float dx, float dy, float blurRadius, float rx, float ry) {
        super(dx, dy);
        this.rx = rx;
        this.ry = ry;
    }

    @Override
    public void draw(Canvas canvas, RectF rect, Paint clearPaint) {
        RectF r = new RectF(rect.left - dx, rect.top - dy, rect.right + dx, rect.bottom + dy);
        canvas.drawRoundRect(r, rx, ry, clearPaint);
    }
}

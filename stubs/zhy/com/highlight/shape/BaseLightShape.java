/*
 * Stand-in: the shape cut out of the mask in hongyang's Highlight library (zhy.com.highlight), which is not served.
 */
package zhy.com.highlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public abstract class BaseLightShape {
    protected final float dx;
    protected final float dy;

    public BaseLightShape(float dx, float dy) {
        this.dx = dx;
        this.dy = dy;
    }

    public abstract void draw(Canvas canvas, RectF rect, Paint clearPaint);
}

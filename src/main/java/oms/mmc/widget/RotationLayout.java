/*
 * Shows a main image that rotates under touch and places adapter items evenly on a circle around
 * this layout's centre, turning them with the image. Touches on the image or any item go to
 * handleTouchAction, which turns the finger's angle around a centre into rotationAngle, redraws
 * through rotateTo, and on release snaps to a multiple of stepAngle with a timed animation. The
 * base image matrix, pivot, radius and item size come from a one-shot pre-draw listener that each
 * setter registers, so rotateTo relies on onPreDraw having run first.
 */
package oms.mmc.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import oms.mmc.R;

/**
 * A composite control that rotates a main image and lays out the adapter's
 * items on a circle around it, following touch rotation.
 */
public class RotationLayout extends LinearLayout implements View.OnTouchListener, ViewTreeObserver.OnPreDrawListener {

    private AbsoluteLayout diagramsLayout;
    private ViewGroup centerLayout;

    private ImageView mainImageView;
    private Matrix rotationMatrix;

    private float pivotX, pivotY, radius, itemHalfSize;

    /**
     * Offset of the first item from this layout's center, before rotation.
     */
    private PointF centerPoint;
    /**
     * touchStartAngle is the finger angle at down, settledAngle the resting angle between
     * gestures, rotationAngle the live angle during a drag, and stepAngle the spacing between
     * items in degrees.
     */
    private int touchStartAngle = 0, rotationAngle = 0, settledAngle = 0, stepAngle = 0;

    private boolean isAnimating = false;
    /**
     * When false, touches are still consumed but nothing rotates.
     */
    private boolean touchEnabled = true;

    private Handler handler = new Handler();

    /**
     * Down position in the item's own coordinates, used to tell a tap from a drag.
     */
    private Point downPoint;
    private boolean isMoved = false;

    public RotationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rotationMatrix = new Matrix();
        initLayout(context);
    }

    private void initLayout(Context context) {
        // The image uses a MATRIX scale type so rotation can be applied through setImageMatrix.
        inflate(context, R.layout.oms_mmc_rotation_layout, this);
        centerLayout = (ViewGroup) findViewById(R.id.center_layout);
        diagramsLayout = (AbsoluteLayout) findViewById(R.id.diagrams_layout);
        mainImageView = (ImageView) findViewById(R.id.luopan_imageview);
        mainImageView.setScaleType(ImageView.ScaleType.MATRIX);
        mainImageView.setOnTouchListener(this);

    }

    public void setAdapter(BaseAdapter adapter) {
        if (adapter == null) {
            return;
        }

        // Integer division: 7 items give 51 degrees, leaving a 3 degree gap after the last item.
        // An adapter with no items gives a step of 0.
        stepAngle = adapter.getCount() == 0 ? 0 : 360 / adapter.getCount();
        // Old items are dropped; each new one starts at 0,0 and is placed by layoutDiagrams after
        // the next pre-draw.
        diagramsLayout.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, diagramsLayout);
            // Items share this touch handler, so dragging an item also turns the circle.
            item.setOnTouchListener(this);
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.WRAP_CONTENT,
                    AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0);
            diagramsLayout.addView(item, params);
        }

        updateLayoutAfterChange();
    }

    public void setMainImageViewBitmap(Bitmap bitmap) {
        mainImageView.setImageBitmap(bitmap);
        updateLayoutAfterChange();
    }

    public void setMainImageDrawable(Drawable drawable) {
        mainImageView.setImageDrawable(drawable);
        updateLayoutAfterChange();
    }

    public void setMainImageResource(int resource) {
        mainImageView.setImageResource(resource);
        updateLayoutAfterChange();
    }

    private void updateLayoutAfterChange() {
        // The listener removes itself after one call; requestLayout leads to a draw pass, which
        // triggers it once sizes are known.
        getViewTreeObserver().addOnPreDrawListener(this);
        requestLayout();
    }

    private void handleTouchAction(int action, float pointX, float pointY, float centreX, float centreY) {
        if (!touchEnabled) {
            return;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // rotationAngle restarts from the resting angle so a new drag continues from where
                // the last one settled.
                touchStartAngle = angleOf(pointX, pointY, centreX, centreY);
                rotationAngle = settledAngle;
            }
            break;
            case MotionEvent.ACTION_UP:
                // An angle already on a step boundary, or any angle when there is no step, is kept
                // as it is.
                if ((stepAngle != 0 ? rotationAngle % stepAngle : 0) == 0) {
                    settledAngle = rotationAngle;
                } else {
                    // Integer division truncates toward zero, so lowerAngle is the boundary nearer
                    // zero and upperAngle the next one away from it; with stepAngle 60, 100 gives
                    // 60 and 120 and snaps to 120, and -100 gives -60 and -120 and snaps to -120.
                    // rotationAngle cannot be 0 here because 0 % step is 0.
                    int lowerAngle = rotationAngle / stepAngle * stepAngle;
                    int upperAngle = lowerAngle + stepAngle * (rotationAngle / Math.abs(rotationAngle));
                    // Ties go to lowerAngle.
                    if (Math.abs(rotationAngle - lowerAngle) > Math.abs(upperAngle - rotationAngle)) {
                      settledAngle = upperAngle;
                        animateRotation(upperAngle, 300);
                    } else {
                        settledAngle = lowerAngle;
                        animateRotation(lowerAngle, 300);
                    }
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                // The change since the down angle is added to the resting angle, so rotation is
                // relative to where the finger started.
                int angle = angleOf(pointX, pointY, centreX, centreY) - touchStartAngle;
                rotationAngle = settledAngle + angle;
                if (angle != 0) {
                    rotateTo(rotationAngle);
                }
            }
            break;
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // For the image, both centre coordinates are min(width/2, height/2); this layout's size
        // stands in before the image has been laid out.
        if (view == mainImageView) {
            int viewWidth = mainImageView.getWidth();
            int viewHeight = mainImageView.getHeight();
            if (viewWidth == 0 || viewHeight == 0) {
                viewWidth = getWidth();
                viewHeight = getHeight();
            }
            final float centreIconX = Math.min(viewWidth / 2f, viewHeight / 2f);
            final float centreIconY = centreIconX;
            handleTouchAction(event.getAction(), event.getX(), event.getY(), centreIconX, centreIconY);
        } else {
            // Item touches are shifted by the item's left and top into diagramsLayout coordinates;
            // the centre is the midpoint of diagramsLayout's bounds.
            final float pointX = event.getX() + view.getLeft();
            final float pointY = event.getY() + view.getTop();
            final float centreX = (diagramsLayout.getLeft() + diagramsLayout.getRight()) / 2f;
            final float centreY = (diagramsLayout.getTop() + diagramsLayout.getBottom()) / 2f;
            handleTouchAction(event.getAction(), pointX, pointY, centreX, centreY);

            // isMoved is set on any move, then recomputed on up: more than 5 px from the down
            // point counts as moved.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isMoved = false;
                downPoint = new Point((int) event.getX(), (int) event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                isMoved = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                float upX = event.getX();
                float upY = event.getY();
                int diffX = (int) upX - downPoint.x;
                int diffY = (int) upY - downPoint.y;
                int dis = (int) Math.hypot(diffX, diffY);
                isMoved = dis > 5;
            }

        }
        // Every touch is consumed so the whole gesture keeps arriving here.
        return true;
    }

    public void rotateTo(int angle) {
        rotateMainImage(angle);
        layoutDiagrams(angle);
    }

    public void rotateMainImage(int angle) {
        // Starts from a copy of the fit-centre base each time so rotations do not pile up, then
        // turns around the content centre.
        Matrix matrix = new Matrix(rotationMatrix);
        matrix.postRotate(angle, pivotX, pivotY);
        mainImageView.setImageMatrix(matrix);
    }

    public void layoutDiagrams(int rotationAngle) {
        float viewCentreX = getWidth() / 2f;
        float viewCentreY = getHeight() / 2f;
        for (int i = 0; i < diagramsLayout.getChildCount(); i++) {
            // Item i sits stepAngle × i further round; with centerPoint (0, r) this gives x =
            // r·sin(a) and y = r·cos(a), so at rotation 0 item 0 has a = -180° and is placed r
            // above the layout centre.
            float viewAngle = -(rotationAngle + stepAngle * i + 180);
            float angle = (float) Math.toRadians(viewAngle);
            double x = centerPoint.x * Math.cos(angle) + centerPoint.y * Math.sin(angle) + viewCentreX; // vector
            // X
            // coordinate
            // value.
            double y = centerPoint.x * Math.sin(angle) + centerPoint.y * Math.cos(angle) + viewCentreY; // vector
            // Y
            // coordinate
            // value.
            View diagramItem = diagramsLayout.getChildAt(i);
            AbsoluteLayout.LayoutParams params = (AbsoluteLayout.LayoutParams) diagramItem.getLayoutParams();
            // Shifted by half the item size so the item's centre lands on the computed point,
            // using the first item's height for every item.
            params.x = (int) (x - itemHalfSize);
            params.y = (int) (y - itemHalfSize);
            diagramItem.setLayoutParams(params);
            diagramItem.setVisibility(View.VISIBLE);
        }
    }

    private int angleOf(float x1, float y1, float x2, float y2) {
        float delta_x = x2 - x1;
        float delta_y = y2 - y1;
        // atan2 of the vector from the touch point to the centre, returned in whole degrees
        // between -180 and 180.
        float angle = (float) Math.atan2(delta_y, delta_x);
        return (int) Math.toDegrees(angle);
    }

    public boolean animateRotation(final int angle, final float duration) {
        isAnimating = true;
        final long startTime = System.currentTimeMillis();
        int direction;
        // Chooses the sign of motion from the start and target angles; e.g. from 100 to 120 the
        // second branch gives +1.
        if (rotationAngle <= 0 && rotationAngle > angle) {
            direction = -1;
        } else if (angle >= 0 && angle > rotationAngle) {
            direction = 1;
        } else if (angle < 0 || angle >= rotationAngle) {
            direction = 1;
        } else {
            direction = -1;
        }
        // Degrees per millisecond from the difference in magnitudes; from 100 to 120 over 300 ms
        // it is 20 / 300 ≈ 0.067, so the angle reaches 120 at 300 ms.
        final float speed = Math.abs(Math.abs(rotationAngle) - Math.abs(angle)) / duration * direction;
        final int current = rotationAngle;
        // Posts itself with no delay and redraws on each handler turn until the duration has
        // passed; rotationAngle is left unchanged because the caller has already set settledAngle.
        handler.post(new Runnable() {

            @Override
            public void run() {
                long animationDuration = System.currentTimeMillis();
                // Clamping to duration makes the last frame land exactly on the target.
                float passedTime = Math.min(duration, animationDuration - startTime);
                int rotation = (int) (current + speed * passedTime);
                rotateTo(rotation);
                if (passedTime < duration) {
                    handler.post(this);
                } else {
                    isAnimating = false;
                }
            }
        });
        return true;
    }

    public void setEnableTouch(boolean enableTouch) {
        this.touchEnabled = enableTouch;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so the geometry is computed once per setter call.
        getViewTreeObserver().removeOnPreDrawListener(this);

        // Matrix
        int viewWidth = mainImageView.getWidth();
        int viewHeight = mainImageView.getHeight();
        if (viewWidth == 0 || viewHeight == 0) {
            viewWidth = getWidth();
            viewHeight = getHeight();
        }

        // The content area excludes the image padding; the base matrix fits the drawable's
        // intrinsic size into it, centred with its aspect kept, and without a drawable the source
        // is the view size.
        int contentWidth = viewWidth - mainImageView.getPaddingLeft() - mainImageView.getPaddingRight();
        int contentHeight = viewHeight - mainImageView.getPaddingTop() - mainImageView.getPaddingBottom();
        Drawable drawable = mainImageView.getDrawable();
        int drawableWidth = viewWidth;
        int drawableHeight = viewHeight;
        if (drawable != null) {
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();
        }
        RectF dst = new RectF(), src = new RectF();
        src.set(0, 0, drawableWidth, drawableHeight);
        dst.set(0, 0, contentWidth, contentHeight);
        rotationMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        // calculation
        pivotX = contentWidth / 2f;
        pivotY = contentHeight / 2f;
        final float centralIconHalfSize = Math.max(centerLayout.getWidth(), centerLayout.getHeight()) / 2f;
        final float largestRadius = Math.min(viewWidth, viewHeight) / 2f;
        // Item size is taken from the first item's height, and the radius starts at the largest
        // fitting circle less one item size.
        final float diagramSize = diagramsLayout.getChildCount() > 0 ? diagramsLayout.getChildAt(0).getHeight() : 0;
        itemHalfSize = diagramSize / 2;
        radius = largestRadius - diagramSize;

        centerPoint = new PointF(0, radius);

        // Rotating (0, r) by stepAngle gives the next item's centre; the squared distance between
        // them is 2r²(1 − cos step).
        final float covered_angle = (float) Math.toRadians(stepAngle);
        final double x = centerPoint.x * Math.cos(covered_angle) + centerPoint.y * Math.sin(covered_angle);// vector
        // X
        // coordinate
        // value
        final double y = centerPoint.x * Math.sin(covered_angle) + centerPoint.y * Math.cos(covered_angle); // vector
        // Y
        // coordinate
        // value
        final float space = ((float) (x) * (float) (x) + ((float) (y) - centerPoint.y) * ((float) (y) - centerPoint.y));
        // If neighbours would overlap, the radius grows so that gap equals one item size; e.g. a
        // 60° step and 40 px items give 2 − 2cos 60° = 1 and a radius of 40. A 360° step, from a
        // single item, is excluded because cos 360° = 1 would divide by zero.
        if (stepAngle < 360 && space < 4 * itemHalfSize * itemHalfSize) {
            radius = (float) Math.sqrt(4 * itemHalfSize * itemHalfSize / (2.0 - 2 * Math.cos(covered_angle)));
        }

        // Inner edge of the item ring; when it falls inside the centre view's half-size, the
        // centre view is shrunk to a square twice that distance across.
        final float diameter = radius - itemHalfSize;
        if (diameter < centralIconHalfSize) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) centerLayout.getLayoutParams();
            layoutParams.width = layoutParams.height = (int) (diameter * 2);
            centerLayout.setLayoutParams(layoutParams);
        }
        centerPoint.set(0, radius);

        // Places the image and items at angle 0; settledAngle is not reset here.
        rotateTo(0);

        // Returning false cancels this draw pass, and the changes made here show in the next one.
        return false;
    }

}

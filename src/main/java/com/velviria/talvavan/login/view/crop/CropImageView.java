package com.velviria.talvavan.login.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * 头像裁切视图: 显示图片, 在图片上画一个按比例的裁切框 (可拖动), 可按 90 度旋转, 按裁切框裁出位图.
 * 成员与 SimpleCropView 里 CropAvatarFragment 用到的同名方法一致.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_1_1
    }

    public enum RotateDegrees {
        ROTATE_90D(90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private Bitmap source;
    private Bitmap rotated;
    private int degrees;
    private float frameScale = 1f;
    private int ratioX = 1;
    private int ratioY = 1;
    /** 裁切框, 旋转后图片的像素坐标 */
    private final RectF frame = new RectF();
    private float scale = 1f;
    private float offsetX;
    private float offsetY;
    private float lastX;
    private float lastY;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3f);
    }

    /** 裁切框占图片可容纳的最大框的比例 (0.01 - 1) */
    public void setInitialFrameScale(float initialScale) {
        frameScale = Math.max(0.01f, Math.min(1f, initialScale));
        resetFrame();
    }

    public void setCustomRatio(int ratioX, int ratioY) {
        if (ratioX <= 0 || ratioY <= 0) {
            return;
        }
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        resetFrame();
    }

    public void setCropMode(CropMode mode) {
        if (mode == CropMode.RATIO_1_1) {
            setCustomRatio(1, 1);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        source = bm;
        degrees = 0;
        rotated = bm;
        resetFrame();
    }

    public void rotateImage(RotateDegrees rotateDegrees) {
        if (source == null) {
            return;
        }
        degrees = (degrees + rotateDegrees.getValue()) % 360;
        if (degrees == 0) {
            rotated = source;
        } else {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            rotated = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        }
        resetFrame();
    }

    /** 按裁切框裁出的位图 (已旋转); 没有图片时为 null */
    public Bitmap getCroppedBitmap() {
        if (rotated == null) {
            return null;
        }
        int left = Math.max(0, Math.round(frame.left));
        int top = Math.max(0, Math.round(frame.top));
        int width = Math.min(rotated.getWidth() - left, Math.round(frame.width()));
        int height = Math.min(rotated.getHeight() - top, Math.round(frame.height()));
        if (width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createBitmap(rotated, left, top, width, height);
    }

    private void resetFrame() {
        if (rotated == null) {
            return;
        }
        float w = rotated.getWidth();
        float h = rotated.getHeight();
        // 比例为 ratioX:ratioY 的、能放进图片的最大框, 再按 frameScale 缩小, 居中
        float fw = w;
        float fh = w * ratioY / ratioX;
        if (fh > h) {
            fh = h;
            fw = h * ratioX / ratioY;
        }
        fw *= frameScale;
        fh *= frameScale;
        frame.set((w - fw) / 2f, (h - fh) / 2f, (w + fw) / 2f, (h + fh) / 2f);
        invalidate();
    }

    private void updateLayout() {
        float vw = getWidth();
        float vh = getHeight();
        scale = Math.min(vw / rotated.getWidth(), vh / rotated.getHeight());
        offsetX = (vw - rotated.getWidth() * scale) / 2f;
        offsetY = (vh - rotated.getHeight() * scale) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotated == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        updateLayout();
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(rotated, 0, 0, null);
        float w = rotated.getWidth();
        float h = rotated.getHeight();
        canvas.drawRect(0, 0, w, frame.top, dimPaint);
        canvas.drawRect(0, frame.bottom, w, h, dimPaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, dimPaint);
        canvas.drawRect(frame.right, frame.top, w, frame.bottom, dimPaint);
        framePaint.setStrokeWidth(3f / scale);
        canvas.drawRect(frame, framePaint);
        canvas.restore();
    }

    /** 拖动裁切框, 框不出图片 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (rotated == null || scale <= 0) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                lastX = event.getX();
                lastY = event.getY();
                dx = Math.max(-frame.left, Math.min(rotated.getWidth() - frame.right, dx));
                dy = Math.max(-frame.top, Math.min(rotated.getHeight() - frame.bottom, dy));
                frame.offset(dx, dy);
                invalidate();
                return true;
            default:
                return true;
        }
    }
}

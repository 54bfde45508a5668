/*
 * Draws an animated ring: a dashed circle sweeps clockwise as progress goes from 0 to 1, four
 * short white arcs sit on the same circle, and five bitmaps fade in one after another at set
 * progress points. An ObjectAnimator drives progress through setProgress, which redraws the view.
 * Apart from the callback check, onDraw draws nothing until start2 sets started. The bitmaps are
 * decoded and positioned in onLayout once the view has a size. A registered callback is told of
 * completion once progress reaches 0.96.
 */
package com.velviria.name.core.ui.diy;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.velviria.name.core.R;

public class WuxingView extends View {
	/**
	 * Field initializers run after the View constructor, so getContext() inside dpToPx is already
	 * available.
	 */
	int topMargin = dpToPx(85);
	int bottomMargin = dpToPx(23);
	int horizontalMargin = dpToPx(50);
	int edgeMargin = dpToPx(7);
	private boolean started;
	private Paint dashPaint;
	// Arc
	private RectF arcBounds;
	Paint arcPaint;

	private float progress;
	/**
	 * With the single target value 1, the animator reads its start value from getProgress each
	 * time it starts.
	 */
	private ObjectAnimator animator;

	// bitmap
	private Bitmap goldBitmap, woodBitmap, waterBitmap, fireBitmap, earthBitmap;
	private RectF goldDestRect, woodDestRect, waterDestRect, fireDestRect, earthDestRect;
	private Rect goldSrcRect, woodSrcRect, waterSrcRect, fireSrcRect, earthSrcRect;

	public WuxingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public WuxingView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {

		started = false;

		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

		progress = 0;
		animator = ObjectAnimator.ofFloat(this, "progress", 1);
		animator.setInterpolator(new AccelerateDecelerateInterpolator());
	}

	private void loadBitmaps() {
		goldBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_icon_anim_jin);
		woodBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_icon_anim_mu);
		waterBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_icon_anim_shui);
		fireBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_icon_anim_huo);
		earthBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.name_icon_anim_tu);

		// Placement uses getWidth and getHeight, so it must run after the view is sized. Fire is
		// centred at the top, earth and wood sit topMargin down at the right and left edges, and
		// gold sits at the bottom right.
		layoutGold();
		layoutWood();
		layoutWater();
		layoutFire();
		layoutEarth();
	}

	private void layoutFire() {
		fireSrcRect = new Rect(0, 0, fireBitmap.getWidth(), fireBitmap.getHeight());
		int ft = 0, fl, fr, fb;
		fl = (getWidth() - fireBitmap.getWidth()) / 2;
		fr = fl + fireBitmap.getWidth();
		fb = ft + fireBitmap.getHeight();
		fireDestRect = new RectF(fl, ft, fr, fb);
	}

	private void layoutEarth() {
		earthSrcRect = new Rect(0, 0, earthBitmap.getWidth(), earthBitmap.getHeight());
		int et, el, er, eb;
		er = getWidth() - edgeMargin;
		el = er - earthBitmap.getWidth();
		et = topMargin;
		eb = et + earthBitmap.getHeight();
		earthDestRect = new RectF(el, et, er, eb);
	}

	private void layoutGold() {
		goldSrcRect = new Rect(0, 0, goldBitmap.getWidth(), goldBitmap.getHeight());
		int gt, gl, gr, gb;
		gr = getWidth() - horizontalMargin;
		gl = gr - goldBitmap.getWidth();
		gb = getHeight() - bottomMargin;
		gt = gb - goldBitmap.getHeight();
		goldDestRect = new RectF(gl, gt, gr, gb);
	}

	private void layoutWater() {
		waterSrcRect = new Rect(0, 0, waterBitmap.getWidth(), waterBitmap.getHeight());
		int wt, wl, wr, wb;
		wl = horizontalMargin;
		wr = wl + waterBitmap.getWidth();
		wt = getWidth() - waterBitmap.getWidth() - bottomMargin;
		wb = wt + waterBitmap.getHeight();
		waterDestRect = new RectF(wl, wt, wr, wb);
	}

	private void layoutWood() {
		woodSrcRect = new Rect(0, 0, woodBitmap.getWidth(), woodBitmap.getHeight());
		int wt, wl, wr, wb;
		wl = edgeMargin;
		wr = wl + woodBitmap.getWidth();
		wt = topMargin;
		wb = wt + woodBitmap.getHeight();
		woodDestRect = new RectF(wl, wt, wr, wb);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The bitmaps are decoded again and the rects recomputed only when the layout has changed.
		if (changed) {
			loadBitmaps();
		}
	}

	public void start2() {
		// The guard makes repeat calls to start2 do nothing, so it starts the ten-second animation
		// only once.
		if (!started) {
			startAnimation(10000);
			started = true;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// dash
		if (started) {

			dashPaint.setAntiAlias(true);
			dashPaint.setStyle(Paint.Style.STROKE);
			dashPaint.setStrokeWidth(3);
			// Setting the colour each frame also resets the paint's alpha to that of the colour,
			// after the bitmap fades below changed it.
			int dashColor = getContext().getResources().getColor(R.color.name_xiyongshen_dash_circular_color);
			dashPaint.setColor(dashColor);

			int l, right;
			l = getWidth() / 10;
			right = getWidth() * 9 / 10;
			// The bounds form a square from a tenth to nine tenths of the width, e.g. 100 to 900
			// for width 1000; the view's height isn't used.
			arcBounds = new RectF(l, l, right, right);
			float[] intervals = new float[]{5.0f, 5.0f, 5.0f, 5.0f};
			DashPathEffect dPe = new DashPathEffect(intervals, 1);
			dashPaint.setPathEffect(dPe);

			// white arcs
			arcPaint.setAntiAlias(true);
			arcPaint.setStyle(Paint.Style.STROKE);
			arcPaint.setStrokeWidth(5);
			int arcColor = getContext().getResources().getColor(R.color.oms_mmc_white);
			arcPaint.setColor(arcColor);

			// Angles are in degrees clockwise from 3 o'clock. The sweep starts at -78 and covers
			// 360 * progress, e.g. 180 degrees at progress 0.5.
			canvas.drawArc(arcBounds, -78f, 360f * progress, false, dashPaint);

			// white
			canvas.drawArc(arcBounds, -29f, 23f, false, arcPaint);
			// white
			canvas.drawArc(arcBounds, 42f, 23f, false, arcPaint);
			// white
			canvas.drawArc(arcBounds, 113f, 23f, false, arcPaint);
			// white
			canvas.drawArc(arcBounds, 185f, 23f, false, arcPaint);

			// 也是走一个动效
			int p = (int) (progress * 100);
			// p is progress as a truncated percentage. Each bitmap fades in over 10 points from
			// its own start (fire 0, earth 15, gold 35, water 55, wood 75) with alpha (p - start)
			// * 20, reaching 200 at the end of its window; e.g. p 20 draws earth at alpha 100.
			// After its window the bitmap keeps being drawn.
			if (p <= 10) {
				dashPaint.setAlpha(p * 20);
				canvas.drawBitmap(fireBitmap, fireSrcRect, fireDestRect, dashPaint);
			} else {
				canvas.drawBitmap(fireBitmap, fireSrcRect, fireDestRect, dashPaint);
			}
			if (p >= 15 && p <= 25) {
				dashPaint.setAlpha((p - 15) * 20);
				canvas.drawBitmap(earthBitmap, earthSrcRect, earthDestRect, dashPaint);
			} else if (p >= 15) {
				canvas.drawBitmap(earthBitmap, earthSrcRect, earthDestRect, dashPaint);
			}
			if (p >= 35 && p <= 45) {
				dashPaint.setAlpha((p - 35) * 20);
				canvas.drawBitmap(goldBitmap, goldSrcRect, goldDestRect, dashPaint);
			} else if (p >= 35) {
				canvas.drawBitmap(goldBitmap, goldSrcRect, goldDestRect, dashPaint);
			}
			if (p >= 55 && p <= 65) {
				dashPaint.setAlpha((p - 55) * 20);
				canvas.drawBitmap(waterBitmap, waterSrcRect, waterDestRect, dashPaint);
			} else if (p >= 55) {
				canvas.drawBitmap(waterBitmap, waterSrcRect, waterDestRect, dashPaint);
			}
			if (p >= 75 && p <= 85) {
				dashPaint.setAlpha((p - 75) * 20);
				canvas.drawBitmap(woodBitmap, woodSrcRect, woodDestRect, dashPaint);
			} else if (p >= 75) {
				canvas.drawBitmap(woodBitmap, woodSrcRect, woodDestRect, dashPaint);
			}
		}

		if (callBack != null) {
			// This is checked on every draw, so onComplete runs on each redraw while progress is
			// at least 0.96, including redraws after the animation has ended.
			if (progress >= 0.96) {
				callBack.onComplete();
			}
		}
	}

	public void startAnimation(int duration) {
		// Resetting to 0 first matters because the animator takes its start value from
		// getProgress; without it, a restart would begin from the last value.
		setProgress(0);
		animator.cancel();
		animator.setDuration(duration).start();
	}

	public float getProgress() {
		return progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
		// invalidate schedules onDraw, so each animator step becomes a new frame.
		invalidate();
	}

	public int dpToPx(float dp) {
		float density = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 85 dp at density 2.75 gives 233.75 + 0.5, which
		// truncates to 234.
		return (int) (dp * density + 0.5f);
	}

	private ProgressCallback callBack;

	public ProgressCallback getICallBack() {
		return callBack;
	}

	public void setICallBack(ProgressCallback callBack) {
		this.callBack = callBack;
	}

	/**
	 * Implemented by whatever is registered through setICallBack.
	 */
	public interface ProgressCallback {
		void onComplete();
	}

}

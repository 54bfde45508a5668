/*
 * Hosts a DrawManager animation in an ordinary View. Size changes pass the dimensions on and start
 * the manager once, window focus resumes or pauses it, and detaching destroys it. Touch events and
 * onDraw are forwarded to it. Each drawFrame posts invalidate to the handler's thread and blocks
 * until it has run, so drawing itself happens in onDraw.
 */
package oms.mmc.widget.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import oms.mmc.widget.graphics.draw.DrawManager;

public class SimpleAnimView extends View {
	/**
	 * Bound to the looper of the thread that constructs the view; invalidate runs there.
	 */
	private Handler handler = new Handler();
	private SimpleDrawManager drawManager = new SimpleDrawManager();

	public SimpleAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SimpleAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		drawManager.init(context);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		drawManager.setWidth(w);
		drawManager.setHeight(h);
		// Started only on the first size change; later ones just update the dimensions.
		if (!drawManager.isStarted()) {
			drawManager.start();
		}
	};
	
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

		if (hasWindowFocus) {
			drawManager.resume();
		} else {
			drawManager.pause();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		drawManager.destroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return drawManager.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawManager.draw(canvas);
	}
	
	public DrawManager getDrawManager(){
		return drawManager;
	}
	
	private class SimpleDrawManager extends DrawManager {
		// Posts an invalidate to the UI thread and blocks until it has run
		@Override
		protected void drawFrame() {
			// The lock is held before posting, so notifyAll cannot run before wait starts; wait
			// releases the lock, letting the runnable enter.
			synchronized (this) {
				handler.postAtFrontOfQueue(new Runnable() {
					@Override
					public void run() {
						invalidate();

						synchronized (SimpleDrawManager.this) {
							SimpleDrawManager.this.notifyAll();
						}
					}
				});

				try {
					// Must not run on the handler's own thread: the posted runnable could then
					// never run and this wait would not return.
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}

		// 以下函数为了提升其权限
		@Override
		protected void setHeight(int h) {
			super.setHeight(h);
		}

		@Override
		protected void setWidth(int w) {
			super.setWidth(w);
		}

		@Override
		protected void draw(Canvas canvas) {
			super.draw(canvas);
		}

		@Override
		protected void start() {
			super.start();
		}

		@Override
		protected void pause() {
			super.pause();
		}

		@Override
		protected void resume() {
			super.resume();
		}

		@Override
		protected void destroy() {
			super.destroy();
		}

		@Override
		protected void init(Context context) {
			super.init(context);
		}

		@Override
		protected boolean onTouchEvent(MotionEvent event) {
			return super.onTouchEvent(event);
		}
	}
}

/*
 * Hosts a DrawManager animation in a SurfaceView, wired to the lifecycle the same way as
 * SimpleAnimView. Size changes set the dimensions and start the manager once, focus resumes or
 * pauses it, detaching destroys it, and touch is forwarded. Frames are drawn by locking the
 * surface canvas in drawFrame rather than through onDraw.
 */
package oms.mmc.widget.graphics;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import oms.mmc.widget.graphics.draw.DrawManager;

public class SurfaceAnimView extends SurfaceView {
	private SurfaceDrawManager drawManager = new SurfaceDrawManager();

	public SurfaceAnimView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SurfaceAnimView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		drawManager.init(context);
	}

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
	public boolean onTouchEvent(MotionEvent event) {
		// The manager's return value decides whether this view keeps receiving the rest of the
		// gesture.
		return drawManager.onTouchEvent(event);
	}

	public DrawManager getDrawManager() {
		return drawManager;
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
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		drawManager.destroy();
	}

	private class SurfaceDrawManager extends DrawManager {
		@Override
		protected void drawFrame() {
			// lockCanvas returns null while no surface exists, for example before creation or
			// after destruction, and the frame is then skipped.
			Canvas canvas = getHolder().lockCanvas();

			if (canvas != null) {
				drawManager.draw(canvas);
				// Every locked canvas must be unlocked; posting sends the drawn frame to the
				// screen.
				getHolder().unlockCanvasAndPost(canvas);
			}
		}

		
		// 以下函数为了提高其权限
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

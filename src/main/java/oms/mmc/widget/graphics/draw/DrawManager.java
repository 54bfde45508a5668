package oms.mmc.widget.graphics.draw;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Runs an animation loop on a worker thread: while started and not paused, it calls drawFrame
 * about 30 times a second. The view that owns it gives it its size, its canvas and its touches.
 */
public abstract class DrawManager {

    private static final long FRAME_TIME = 33;

    protected Context context;
    protected int width;
    protected int height;
    private volatile boolean started;
    private volatile boolean paused;
    private volatile boolean destroyed;
    private Thread thread;

    /** Draws one frame; runs on the worker thread. */
    protected abstract void drawFrame();

    protected void init(Context context) {
        this.context = context;
    }

    protected void setWidth(int w) {
        width = w;
    }

    protected void setHeight(int h) {
        height = h;
    }

    /** Draws the current state; subclasses paint here. */
    protected void draw(Canvas canvas) {
    }

    protected boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean isStarted() {
        return started;
    }

    protected void start() {
        if (started) {
            return;
        }
        started = true;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!destroyed) {
                    if (!paused) {
                        drawFrame();
                    }
                    try {
                        Thread.sleep(FRAME_TIME);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }, "DrawManager");
        thread.start();
    }

    protected void pause() {
        paused = true;
    }

    protected void resume() {
        paused = false;
    }

    protected void destroy() {
        destroyed = true;
        if (thread != null) {
            thread.interrupt();
        }
    }
}

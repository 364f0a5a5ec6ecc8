package com.zalrevio.xc.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.Semaphore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's screen for a SurfaceView: lockCanvas gives a canvas on a bitmap of the display's
 * size (Robolectric's own holder gives none), and each posted frame is kept for a screenshot.
 * The host sets the frame clock: frames flow freely while running, and otherwise the drawing
 * thread waits in lockCanvas until step() lets it go on.
 */
@Implements(SurfaceView.class)
public class GameSurface extends ShadowSurfaceView {
	public static volatile GameSurface current;
	public final Holder holder = new Holder();

	@Implementation
	protected SurfaceHolder getHolder() {
		current = this;
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		private final Semaphore permits = new Semaphore(0);
		/** Not the holder itself: the game holds that one while it draws. */
		private final Object lock = new Object();
		private volatile boolean running;
		private int arrived;
		private Bitmap back;
		private Bitmap front;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		@Override
		public Canvas lockCanvas() {
			synchronized (lock) {
				arrived++;
				lock.notifyAll();
			}
			if (!running) {
				permits.acquireUninterruptibly();
			}
			if (back == null) {
				DisplayMetrics dm = android.content.res.Resources.getSystem().getDisplayMetrics();
				back = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
			}
			return new Canvas(back);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			Bitmap frame = back.copy(Bitmap.Config.ARGB_8888, false);
			synchronized (lock) {
				front = frame;
			}
		}

		/** Lets the drawing thread run n more passes and waits until it asks for the next frame. */
		public void step(int n) throws InterruptedException {
			long end = System.currentTimeMillis() + 10000;
			synchronized (lock) {
				int target = arrived + n;
				permits.release(n);
				while (arrived < target && System.currentTimeMillis() < end) {
					lock.wait(100);
				}
			}
		}

		/** Frames flow in real time (the game's own 50 ms pacing) for the given time. */
		public void run(long millis) throws InterruptedException {
			running = true;
			permits.release();
			Thread.sleep(millis);
			running = false;
			permits.drainPermits();
		}

		public void setRunning(boolean on) {
			running = on;
			if (on) {
				permits.release();
			}
		}

		public Bitmap frame() {
			synchronized (lock) {
				return front;
			}
		}
	}
}

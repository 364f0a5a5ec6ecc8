/*
 * Runs a three-panel vertical carousel. The panels rest at the slots in moshiY. The panel whose
 * index equals the static game_moshi is drawn last at full opacity and grows toward scale 1, while
 * the others shrink toward 0.7. penDown turns a vertical drag of more than 80 pixels into a step
 * of game_moshi plus an up or down flag, and upData slides the panels one slot until that flag
 * clears. A press and a release inside the middle slot or the back button set MC.canvasIndex to 4
 * or 2.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class Level {
	Bitmap im_moshi[] = new Bitmap[3];
	int moshi_x[] = new int[3];
	int moshi_y[] = new int[3];
	double moshi_sx[] = new double[3];
	Bitmap im_back;
	
	/** 显示在最上面的层数 */
	int top;
	/**
	 * Static, so each new Level resets it to 1 for every reader; penDown can push it to -1 or 3,
	 * and only upData wraps it back.
	 */
	static int game_moshi;
	int moshi_speed;
	boolean up, down;
	int move_t;
	int pen_t;
	int ob;
	int vy;
	
	/**
	 * With this step, going from 0.7 to 1 takes eight upData calls (0.7 + 8 × 0.04 = 1.02, clamped
	 * to 1).
	 */
	public final double MOSHI_VSX = 0.04;
	public final int MOSHI_N = 3;
	/**
	 * Resting y of the top, middle and bottom slots; a screen 800 pixels high gives 175, 295 and
	 * 425.
	 */
	public int[] moshiY = {
			(MC.SCREEN_H - 210) / 2 - 120,
			(MC.SCREEN_H - 210) / 2,
			(MC.SCREEN_H - 210) / 2 + 130,
	};
	
	int back_x;
	int back_y;
	int penBack;
	int enter_index4;
	
	public Level() {// 构造方法
		im_moshi[0] = Tools.createBitmap(R.drawable.moshi);
		im_moshi[1] = Tools.createBitmap(R.drawable.moshi01);
		im_moshi[2] = Tools.createBitmap(R.drawable.moshi02);
		im_back = Tools.createBitmap(R.drawable.back);
		top = 1;
		game_moshi = 1;

		up = false;
		down = false;
		move_t = 0;
		for (int i = 0; i < MOSHI_N; i++) {
			// Each panel starts in the slot of its own index, so panel 1 begins in the middle at
			// full scale, matching top and game_moshi.
			moshi_x[i] = (MC.SCREEN_W - im_moshi[i].getWidth()) / 2;
			moshi_y[i] = moshiY[i];
			if (i == top) {
				moshi_sx[i] = 1.0;
			} else {
				moshi_sx[i] = 0.7;
			}
		}
		moshi_speed = 7;
		back_x = MC.SCREEN_W - im_back.getWidth() - 10;
		back_y = MC.SCREEN_H - im_back.getHeight() - 10;
		penBack = 0;
		enter_index4 = 0;
	}
	
	/** 释放图片内存 */
	public void ImageFull() {
		for (int i = 0; i < 3; i++){
			if (!im_moshi[i].isRecycled())
				im_moshi[i].recycle();
		}
	}

	public void onDraw(Canvas canvas, Paint paint) {
		paint.setAlpha(160);
		for (int i = 0; i < MOSHI_N; i++) {
			if (i == top)
				continue;
			Tools.paintRTImage(canvas, im_moshi[Math.abs(i)],
					moshi_x[Math.abs(i)],
					moshi_y[Math.abs(i)], 0,
					moshi_sx[i], moshi_sx[i],
					im_moshi[Math.abs(i)].getWidth() / 2,
					im_moshi[Math.abs(i)].getHeight() / 2, paint);
		}
		paint.setAlpha(255);
		Tools.paintRTImage(canvas, im_moshi[top], moshi_x[top],
				moshi_y[top], 0, moshi_sx[top],
				moshi_sx[top], im_moshi[top].getWidth() / 2,
				im_moshi[top].getHeight() / 2, paint);
		
		// Alpha is 140 when idle and 255 while a press on the back button has set penBack to 1.
		paint.setAlpha(0x8c + penBack * 115);
		Tools.paintRTImage(canvas, im_back, back_x, back_y, 0,
				1, 1, im_back.getWidth() / 2, im_back.getHeight() / 2, paint);
		paint.setAlpha(255);
	}
	
	/** 更新各显示层的缩放和位置。*/
	public void upData() {
		// Wrapping first keeps the switch cases below at 0, 1 or 2; stepping down from 0 gives -1,
		// which becomes 2.
		if (game_moshi < 0) {
			game_moshi = 2;
		}
		if (game_moshi > 2) {
			game_moshi = 0;
		}
		for (int i = 0; i < MOSHI_N; i++) {
			if (i == game_moshi) {
				top = game_moshi;
				moshi_sx[i] += MOSHI_VSX;
				if (moshi_sx[i] >= 1) {
					moshi_sx[i] = 1;
				}
			} else {
				moshi_sx[i] -= MOSHI_VSX;
				if (moshi_sx[i] <= 0.7) {
					moshi_sx[i] = 0.7;
				}
			}
			// This block runs inside the per-panel loop, so one upData call can advance the slide
			// up to three steps. On up, the panels in the top and middle slots each move down one
			// slot at moshi_speed. The bottom panel wraps to the top at double speed, and its
			// arrival clears up; with slots 175 and 425 that takes ceil(250 / 14) = 18 steps.
			if (up) {
				switch (game_moshi) {
				case 0:
					moshi_y[0] += moshi_speed;
					if (moshi_y[0] >= moshiY[1]) {
						moshi_y[0] = moshiY[1];
					}
					moshi_y[1] += moshi_speed;
					if (moshi_y[1] >= moshiY[2]) {
						moshi_y[1] = moshiY[2];
					}
					moshi_y[2] -= moshi_speed * 2;
					if (moshi_y[2] <= moshiY[0]) {
						moshi_y[2] = moshiY[0];
						up = false;
					}
					break;
				case 1:
					moshi_y[1] += moshi_speed;
					if (moshi_y[1] >= moshiY[1]) {
						moshi_y[1] = moshiY[1];
					}
					moshi_y[2] += moshi_speed;
					if (moshi_y[2] >= moshiY[2]) {
						moshi_y[2] = moshiY[2];
					}
					moshi_y[0] -= moshi_speed * 2;
					if (moshi_y[0] <= moshiY[0]) {
						moshi_y[0] = moshiY[0];
						up = false;
					}
					break;
				case 2:
					moshi_y[2] += moshi_speed;
					if (moshi_y[2] >= moshiY[1]) {
						moshi_y[2] = moshiY[1];
					}
					moshi_y[0] += moshi_speed;
					if (moshi_y[0] >= moshiY[2]) {
						moshi_y[0] = moshiY[2];
					}
					moshi_y[1] -= moshi_speed * 2;
					if (moshi_y[1] <= moshiY[0]) {
						moshi_y[1] = moshiY[0];
						up = false;
					}
					break;
				}
			}
			// The mirror of up: the top panel wraps to the bottom at double speed and clears down,
			// and the other two move up one slot each.
			if (down) {
				switch (game_moshi) {
				case 0:
					moshi_y[1] += moshi_speed * 2;
					if (moshi_y[1] >= moshiY[2]) {
						moshi_y[1] = moshiY[2];
						down = false;
					}
					moshi_y[2] -= moshi_speed;
					if (moshi_y[2] <= moshiY[0]) {
						moshi_y[2] = moshiY[0];
					}
					moshi_y[0] -= moshi_speed;
					if (moshi_y[0] <= moshiY[1]) {
						moshi_y[0] = moshiY[1];
					}
					break;
				case 1:
					moshi_y[2] += moshi_speed * 2;
					if (moshi_y[2] >= moshiY[2]) {
						moshi_y[2] = moshiY[2];
						down = false;
					}
					moshi_y[0] -= moshi_speed;
					if (moshi_y[0] <= moshiY[0]) {
						moshi_y[0] = moshiY[0];
					}
					moshi_y[1] -= moshi_speed;
					if (moshi_y[1] <= moshiY[1]) {
						moshi_y[1] = moshiY[1];
					}
					break;
				case 2:
					moshi_y[0] += moshi_speed * 2;
					if (moshi_y[0] >= moshiY[2]) {
						moshi_y[0] = moshiY[2];
						down = false;
					}
					moshi_y[1] -= moshi_speed;
					if (moshi_y[1] <= moshiY[0]) {
						moshi_y[1] = moshiY[0];
					}
					moshi_y[2] -= moshi_speed;
					if (moshi_y[2] <= moshiY[1]) {
						moshi_y[2] = moshiY[1];
					}
					break;
				}
			}
		}
	}
	
	int tx, ty;
	
	public void penDown(MotionEvent e) {
		tx = (int) e.getX();
		ty = (int) e.getY();
		// The first move event of a gesture stores its y in ob, and later ones set vy to the total
		// drag from there.
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			pen_t++;
			if (pen_t <= 1) {
				ob = ty;
			} else {
				vy = ty - ob;
			}
			// A drag up past 80 pixels selects the next panel, and a drag down selects the
			// previous one. move_t lets only the first crossing count until release, and no change
			// starts while a slide runs.
			if (!up && !down) {
				if (vy < -80) {
					move_t++;
					if (move_t == 1){
						game_moshi++;
						down = true;
					}
				}
				if (vy > 80) {
					move_t++;
					if (move_t == 1){
						game_moshi--;
						up = true;
					}
				}
			}
		}
		// A press only arms penBack or enter_index4, and ACTION_UP acts on them, so the finger
		// must go down and up on the same target.
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (tx > back_x && ty > back_y 
					&& tx < back_x + im_back.getWidth()
					&& ty < back_y + im_back.getHeight()) {
				penBack = 1;
			}
			if (!up && !down) {
				if (tx > moshi_x[0] && ty > moshiY[0] && tx < moshi_y[0]
						+ im_moshi[0].getWidth()) {
					// 上方的层不响应点击
				}
				// Middle-slot box, using panel 0's x and size whatever panel is there; it is armed
				// only between slides.
				if (tx > moshi_x[0] && ty > moshiY[1] && tx < moshi_x[0]
						+ im_moshi[0].getWidth() && ty < moshiY[1]
						+ im_moshi[0].getHeight()) {
					enter_index4 = 1;
				}
				if (tx > moshi_x[0] && ty > moshiY[1]
						+ im_moshi[0].getHeight() && tx < moshi_y[0]
						+ im_moshi[0].getWidth()) {
					// 下方的层不响应点击
				}
			}
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			if (tx > back_x && ty > back_y
					&& tx < back_x + im_back.getWidth()
					&& ty < back_y + im_back.getHeight()) {
				if (penBack == 1) {
					MC.canvasIndex = 2;
				}
			}
			penBack = 0;
			if (tx > moshi_x[0] && ty > moshiY[1] && tx < moshi_x[0]
					+ im_moshi[0].getWidth() && ty < moshiY[1]
					+ im_moshi[0].getHeight()) {
				if (enter_index4 == 1) {
					MC.canvasIndex = 4;
				}
			}
			enter_index4 = 0;
			move_t = 0;
			pen_t = 0;
			vy = 0;
		}
	}
}

/*
 * Shows the six-level list for the mode in Level.game_moshi and starts the chosen level. While
 * Index is 0, upData rebuilds the unlock table level_fi from Save.s.level, onDraw draws each row
 * with its number, stars and score, and penDown tracks press, drag and release per row. Releasing
 * on a pressed, unlocked row stores game_level and sets Index to 1. upData then counts frames: on
 * the fifth it calls mainCanvas.CreatGame(20), and on the tenth it sets MC.canvasIndex to 55 or 20
 * and frees the bitmaps of gameMenu, level and this object.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class LevelTwo {
	public static final int LEV_NUM = 6;//六个关卡
	Bitmap[] im_level = new Bitmap[2];
	Bitmap[] im_level_num = new Bitmap[2];
	Bitmap[] im_level_xing = new Bitmap[2];
	/**
	 * Counts frames while Index is 1; it is never reset here, so the steps at 5 and 10 each run
	 * once.
	 */
	int lodeing;//载入计时
	Bitmap im_back, im_botton_bg, im_score_num, im_ui_a, im_ui_b;
	int[] level_x = new int[LEV_NUM], level_y = new int[LEV_NUM];
	static int game_level;
	/**
	 * One row per mode and one column per level. Column 0 is never written, because level 0 is
	 * handled by its own branches.
	 */
	int[][] level_fi = new int[3][LEV_NUM];
	/**
	 * 1 while a row is pressed; it also picks im_level[1] as that row's background.
	 */
	int[] pen_level = new int[LEV_NUM];
	float tx, ty;
	int back_x, back_y;
	protected int penBack;
	int Index;

	public LevelTwo() {
		im_botton_bg = Tools.createBitmap(R.drawable.level_bg);
		im_back = Tools.createBitmap(R.drawable.back);
		im_score_num = Tools.createBitmap(R.drawable.level_num);
		im_level[0] = Tools.createBitmap(R.drawable.levle_m);
		im_level[1] = Tools.createBitmap(R.drawable.levle_n);// 关卡背景
		im_level_num[0] = Tools.createBitmap(R.drawable.level_num_b);
		im_level_num[1] = Tools.createBitmap(R.drawable.level_num_a);// 关卡数字
		im_level_xing[0] = Tools.createBitmap(R.drawable.level_xin_b);
		im_level_xing[1] = Tools.createBitmap(R.drawable.level_xin_a);// 关卡评分
		im_ui_a = Tools.createBitmap(R.drawable.leveltwo_a);
		im_ui_b = Tools.createBitmap(R.drawable.leveltwo_b);
		Index = 0;
		lodeing = 0;
		back_x = MC.SCREEN_W - im_back.getWidth() - 10;
		back_y = MC.SCREEN_H - im_back.getHeight() - 10;
		penBack = 0;
		for (int i = 0; i < LEV_NUM; i++) {
			level_x[i] = (MC.SCREEN_W - im_level[0].getWidth()) / 2;
			// Rows start at y 60 with 19 pixels between them; an 80-pixel row bitmap puts them at
			// 60, 159, 258 and so on.
			level_y[i] = (im_level[0].getHeight() + 19) * i + 60;
			pen_level[i] = 0;
		}

	}

	public void ImageFull() {
		for (int i = 0; i < 2; i++) {
			if (!im_level[i].isRecycled())
				im_level[i].recycle();
			if (!im_level_num[i].isRecycled())
				im_level_num[i].recycle();
			if (!im_level_xing[i].isRecycled())
				im_level_xing[i].recycle();
		}
		if (!im_botton_bg.isRecycled())
			im_botton_bg.recycle();
		im_ui_a = null;
		im_ui_b = null;
		im_back = null;
		im_score_num = null;
	}

	public void onDraw(Canvas canvas, Paint paint) {
		switch (Index) {
		case 0:
			// 底端信息显示
			paint.setAlpha(0x8c + penBack * 115);
			canvas.drawBitmap(im_back, back_x, back_y, paint);
			paint.setAlpha(255);
			// 关卡信息显示
			paint.setAlpha(150);
			canvas.drawBitmap(im_botton_bg,
					(MC.SCREEN_W - im_botton_bg.getWidth()) / 2, 60, paint);
			paint.setAlpha(255);
			canvas.drawBitmap(im_ui_a,
					(MC.SCREEN_W - im_ui_a.getWidth()) / 2, 60
							- im_ui_a.getHeight(), paint);
			canvas.drawBitmap(im_ui_b,
					(MC.SCREEN_W - im_ui_b.getWidth()) / 2,
					im_botton_bg.getHeight() + 60 + 3, paint);
			for (int i = 0; i < LEV_NUM; i++) {
				Tools.paintRTImage(canvas, im_level[pen_level[i]],
						level_x[i], level_y[i], 0, 1, 1,
						im_level[0].getWidth() / 2,
						im_level[0].getHeight() / 2, paint);
				if (i > 0) {
					// Locked rows take im_level_num[0] and unlocked rows take [1]. Row i passes a
					// source offset of width / 6 × i and a width of width / 6, so with a 300-pixel
					// strip row 2 takes pixels 100 to 150.
					Tools.paintImage(canvas, im_level_num[level_fi[Level.game_moshi][i]],
							55,
							level_y[i] + 5, im_level_num[0].getWidth() / LEV_NUM
									* i, 0, im_level_num[0].getWidth()
									/ LEV_NUM, im_level_num[0].getHeight(), paint);
				} else {
					Tools.paintImage(canvas, im_level_num[1],
							55,
							level_y[i] + 5, im_level_num[0].getWidth() / LEV_NUM
									* i, 0, im_level_num[0].getWidth()
									/ LEV_NUM, im_level_num[0].getHeight(), paint);
				}
				for (int j = 0; j < 3; j++) {
					canvas.drawBitmap(im_level_xing[0], 30 + 57
							+ (im_level_xing[0].getWidth() + 5) * j,
							level_y[i] + 5, paint);
				}
				// Three empty stars are drawn, then the first Save.s.level[mode][i] of them are
				// redrawn filled; the score appears only after at least one star.
				for (int j = 0; j < Save.s.level[Level.game_moshi][i]; j++) {
					canvas.drawBitmap(im_level_xing[1], 30 + 57
							+ (im_level_xing[1].getWidth() + 5) * j,
							level_y[i] + 5, paint);
				}
				if (Save.s.level[Level.game_moshi][i] > 0) {
					Tools.renderNUM(canvas, im_score_num, Save.s.score[Level.game_moshi][i], 5, 260,
							level_y[i] + 22, 13, 1, paint);
				}
			}
			break;
		case 1:
			break;
		}
	}

	public void upData(MC mainCanvas, GameMenu gameMenu, Level level) {
		switch (Index) {
		case 0:
			for (int i = 0; i < level_fi.length; i++) {
				// Row j unlocks in mode i once row j - 1 has at least one star.
				for (int j = 1; j < level_fi[0].length; j++) {
					if (Save.s.level[i][j - 1] > 0) {
						level_fi[i][j] = 1;
					} else {
						level_fi[i][j] = 0;
					}
				}
			}
			break;
		case 1:
			lodeing++;
			if (lodeing == 5) {
				mainCanvas.CreatGame(20);
			}
			if (lodeing == 10) {
				if (MC.help_t < 1){
					MC.canvasIndex = 55;
				}else{
					MC.canvasIndex = 20;
				}
				gameMenu.ImageFull();
				level.ImageFull();
				this.ImageFull();
			}
			break;
		}
	}

	public void penDown(MotionEvent e) {
		tx = e.getX();
		ty = e.getY();
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			switch (Index) {
			case 0:
				for (int i = 0; i < LEV_NUM; i++) {
					// Leaving a row clears its press, and coming back does not restore it, so only
					// a release on the row that was first pressed counts.
					if (!(tx > level_x[i] && ty > level_y[i]
							&& tx < level_x[i] + im_level[0].getWidth() && ty < level_y[i]
							+ im_level[0].getHeight())) {
						pen_level[i] = 0;
					}
				}
				break;
			case 1:
				break;
			}
		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			switch (Index) {
			case 0:
				for (int i = 0; i < LEV_NUM; i++) {
					if ((tx > level_x[i] && ty > level_y[i]
							&& tx < level_x[i] + im_level[0].getWidth() && ty < level_y[i]
							+ im_level[0].getHeight())) {
						pen_level[i] = 1;
					}
				}
				if (tx > back_x && ty > back_y 
						&& tx < back_x + im_back.getWidth()
						&& ty < back_y + im_back.getHeight()) {
					penBack = 1;
				}
				break;
			case 1:
				break;
			}
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			switch (Index) {
			case 0:
				for (int i = 0; i < LEV_NUM; i++) {
					if ((tx > level_x[i] && ty > level_y[i]
							&& tx < level_x[i] + im_level[0].getWidth() && ty < level_y[i]
							+ im_level[0].getHeight())) {
						// Row 0 always starts; other rows also need level_fi for the current mode,
						// and only they reset MC.Game_Xing_save.
						if (pen_level[i] == 1) {
							if (i == 0) {
								game_level = i + 1;
								Index = 1;
							} else {
								if (level_fi[Level.game_moshi][i] > 0) {
									game_level = i + 1;
									Index = 1;
									MC.Game_Xing_save = 0;
								}
							}
						}
					}
					pen_level[i] = 0;
				}
				if (tx > back_x && ty > back_y 
						&& tx < back_x + im_back.getWidth()
						&& ty < back_y + im_back.getHeight()) {
					if (penBack == 1) {
						MC.canvasIndex = 3;
					}
				}
				penBack = 0;
				break;
			case 1:
				break;
			}
		}
	}
}

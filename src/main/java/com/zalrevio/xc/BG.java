/*
 * Draws a background grid of semi-transparent line bitmaps that scrolls continuously. In game mode
 * 0 it also draws a pulsing red line. The constructor places two staggered sets of horizontal
 * lines, the second set 400 px further left, and two sets of vertical lines, the second set 400 px
 * higher. Lines are spaced 40 px times JM.game_npc_sx and offset by the 80 px UI band. upData
 * moves every line and steps the red alpha, and onDraw paints the result.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/** 网格 红线 */
public class BG {
	int[] x_heng;
	int[] y_heng;
	int[] x_heng1;
	int[] y_heng1;
	int[] x_shu;
	int[] y_shu;
	int[] x_shu1;
	int[] y_shu1;
	Bitmap[] im_xian;
	Bitmap im_red_xian;
	/**
	 * Row i sits at UI_H + (int)(i*40*scale), so with scale 1.5 row 2 lands at y 200.
	 */
	public final int UI_H = 80;

	public BG() {
		im_xian = new Bitmap[3];
		x_heng = new int[Map.w_num + 1];
		y_heng = new int[Map.w_num + 1];
		x_heng1 = new int[Map.w_num + 1];
		y_heng1 = new int[Map.w_num + 1];
		x_shu = new int[Map.h_num + 1];
		y_shu = new int[Map.h_num + 1];
		x_shu1 = new int[Map.h_num + 1];
		y_shu1 = new int[Map.h_num + 1];
		im_xian[0] = Tools.createBitmap(R.drawable.xian_greed);
		im_xian[1] = Tools.createBitmap(R.drawable.xian);
		im_red_xian = Tools.createBitmap(R.drawable.red_xian);
		for (int i = 0; i < x_heng.length; i++) {
			// Each row starts one bitmap width left of 0 and a further grid step left per index,
			// so rows slide into view one after another.
			x_heng[i] = -im_xian[0].getWidth()
					- (int) (JM.game_npc_sx * 40) * i;
			y_heng[i] = (int) (i * 40 * JM.game_npc_sx) + UI_H;

			x_heng1[i] = -im_xian[0].getWidth() - 400
					- (int) (JM.game_npc_sx * 40) * i;
			y_heng1[i] = (int) (i * 40 * JM.game_npc_sx) + UI_H;
		}
		for (int j = 0; j < x_shu.length; j++) {
			x_shu[j] = (int) (j * 40 * JM.game_npc_sx);
			y_shu[j] = UI_H - im_xian[1].getHeight()
					- (int) (JM.game_npc_sx * 40) * j;

			x_shu1[j] = (int) (j * 40 * JM.game_npc_sx);
			y_shu1[j] = UI_H - im_xian[1].getHeight() - 400
					- (int) (JM.game_npc_sx * 40) * j;
		}
	}

	/**
	 * Alpha of the red line, kept in 0..255 by upData.
	 */
	int red_alph = 0;
	int red_t = 0;
	int red_mt = 0;
	double xian_sx = 1.2;

	public void onDraw(Canvas g, Paint paint) {
		paint.setAlpha(130);
		for (int i = 0; i < x_heng.length; i++) {
			g.drawBitmap(im_xian[0], x_heng[i], y_heng[i], paint);
			g.drawBitmap(im_xian[0], x_heng1[i], y_heng1[i], paint);
		}
		for (int j = 0; j < x_shu.length; j++) {
			g.drawBitmap(im_xian[1], x_shu[j], y_shu[j], paint);
			g.drawBitmap(im_xian[1], x_shu1[j], y_shu1[j], paint);
		}

		paint.setAlpha(255);
		/** 死线 */
		if (Level.game_moshi == 0) {
			paint.setAlpha(red_alph);
			// Uses the y of row Map.douqi_shibai, so that index must lie within 0..Map.w_num.
			g.drawBitmap(im_red_xian, 0, y_heng[Map.douqi_shibai], paint);
			paint.setAlpha(255);
		}

	}

	public void upData() {
		if (Level.game_moshi == 0) {
			red_t++;
			// red_mt rises every 50 frames and its parity picks fade-in or fade-out; rising from 0
			// by 10 a frame, alpha is clamped to 255 after 26 frames.
			if (red_t % 50 == 0) {
				red_mt++;
			}
			if (red_mt % 2 == 0) {
				red_alph += 10;
				if (red_alph > 255) {
					red_alph = 255;
				}
			} else {
				red_alph -= 10;
				if (red_alph < 0) {
					red_alph = 0;
				}
			}
		}
		for (int i = 0; i < x_heng.length; i++) {
			// Lines move 6 px a frame and restart one bitmap length before 0 once they pass
			// MC.SCREEN_H.
			x_heng[i] += 6;
			if (x_heng[i] > MC.SCREEN_H) {
				x_heng[i] = -im_xian[0].getWidth();
			}
			x_heng1[i] += 6;
			if (x_heng1[i] > MC.SCREEN_H) {
				x_heng1[i] = -im_xian[0].getWidth();
			}
		}
		for (int j = 0; j < y_shu.length; j++) {
			y_shu[j] += 6;
			if (y_shu[j] > MC.SCREEN_H) {
				y_shu[j] = -im_xian[1].getHeight();
			}
			y_shu1[j] += 6;
			if (y_shu1[j] > MC.SCREEN_H) {
				y_shu1[j] = -im_xian[1].getHeight();
			}
		}
	}
}

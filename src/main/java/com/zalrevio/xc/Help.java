/*
 * A new-player guide that zooms and spins two stacked images into view, fading the top one in and
 * out, and shows an exit button once fully grown. A press and release both inside the exit button
 * set help_dead. The guide then shrinks and spins away, recycles its bitmaps, switches
 * MC.canvasIndex to 20 and increments MC.help_t.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

/**
 * 新用户引导
 * 引导新用户进入正常的游戏
 */
public class Help {
	Bitmap im_help[] = new Bitmap[2];
	Bitmap im_help_exit;
	/**
	 * help_alph is the top image's alpha, from 0 to 255; help_t counts frames within a fade phase,
	 * help_mt counts phases, and penBack records a press that started on the exit button.
	 */
	int help_alph, help_t, help_mt, penBack;
	double help_sx;
	boolean help_dead;
	int help_a;

	public Help() {
		im_help[0] = Tools.createBitmap(R.drawable.help02);
    	im_help[1] = Tools.createBitmap(R.drawable.help01);
    	im_help_exit = Tools.createBitmap(R.drawable.help_exit);
    	help_alph = 255;
    	help_t = 0;
    	help_mt = 0;
    	penBack = 0;
    	help_a = 0;
    	help_sx = 0.0D;
		// Centres the guide; these position fields are declared further down.
		help_x = (MC.SCREEN_W - im_help[0].getWidth()) / 2;
		help_y = (MC.SCREEN_H - im_help[0].getHeight()) / 2;
		help_exit_x = help_x + 225;
		help_exit_y = help_y;
		help_dead = false;
	}
	public void ImageFull() {
		for(int i = 0; i < 2; i++){
			  if(!im_help[i].isRecycled()) im_help[i].recycle();
			  }
		if(!im_help_exit.isRecycled()) im_help_exit.recycle();
	}

	public void onDraw(Canvas g, Paint p) {
		Tools.paintRTImage(g, im_help[0], help_x, help_y, help_a, help_sx, help_sx, im_help[0].getWidth()/2, im_help[0].getHeight()/2, p);
		// Only the second image uses help_alph, and the alpha is reset so later draws are opaque.
		p.setAlpha(help_alph);
		Tools.paintRTImage(g, im_help[1], help_x, help_y, help_a, help_sx, help_sx, im_help[1].getWidth()/2, im_help[1].getHeight()/2, p);
		p.setAlpha(0xff);
		// An exact comparison works because upData clamps help_sx to exactly 1.0.
		if(help_sx == 1.0D) {
			g.drawBitmap(im_help_exit, help_exit_x, help_exit_y, p);
		}
	}

	public void upData() {
		help_t++;
		// Every 41 updates the phase flips: even phases raise the alpha by 20 per update and odd
		// phases lower it, so a full fade takes about 13 updates.
		if(help_t > 40) {
			help_mt++;
			help_t = 0;
		}
		if(help_mt % 2 == 0) {
			help_alph += 20;
			if(help_alph >= 255) help_alph = 255;
		}else{
			help_alph -= 20;
			if(help_alph <= 0) help_alph = 0;
		}
		if(help_dead) {
			// Shrinks by 0.05 per update, so it takes about 20 updates to reach zero from 1.0.
			help_sx -= 0.05D;
			help_a -= 20;
			if(help_sx <= 0.0D) {
				ImageFull();
				MC.canvasIndex = 20;
				MC.help_t ++;
			}
		}else{
			help_sx += 0.05D;
			help_a  += 20;
			// Clamps to exactly 1.0 and zeroes the rotation, so the guide comes to rest upright.
			if(help_sx >= 1.0D) {
				help_sx = 1.0D;
				help_a = 0;
			}
		}
	}

	int tx, ty, help_x, help_y, help_exit_x, help_exit_y;
	public void penDown(MotionEvent e) {
		tx = (int)e.getX();
		ty = (int)e.getY();
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			// A press only counts when it starts inside the exit button.
			if(tx > help_exit_x && ty > help_exit_y && tx < help_exit_x + im_help_exit.getWidth() && ty < help_exit_y + im_help_exit.getHeight()) {
				penBack = 1;
			}
		}
		if(e.getAction() == MotionEvent.ACTION_UP) {
			if(penBack == 1) {
				if(tx > help_exit_x && ty > help_exit_y && tx < help_exit_x + im_help_exit.getWidth() && ty < help_exit_y + im_help_exit.getHeight()) {
					help_dead = true;
				}
			}
			// Cleared on every release, so a later release needs a new press on the button.
			penBack = 0;
		}
	}
}

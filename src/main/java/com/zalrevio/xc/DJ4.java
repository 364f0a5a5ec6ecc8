/*
 * Draws its whole image rotated by angle around its centre, starting at -30 degrees, and swings it
 * back and forth each update. Creating it sets TXManager.txData. Like the other items it grows in
 * to JM.game_npc_sx and blinks after SHAN_T updates.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DJ4 extends DJ {
	int angle;
	int a_t;
	int a_mt;
	public DJ4(Bitmap _im, int _x, int _y) {
		super();
		im = _im;
		x = _x;
		y = _y;
		dj_id = 4;
		TXManager.txData = true;
		angle = -30;
	}
	public void onDraw(Canvas g, Paint paint) {
		switch (fi) {
		case 0:
			Tools.paintRTImage(g, im, x - im.getWidth()/2, y - im.getHeight()/2, angle, sx, sx,
					im.getWidth()/2, im.getHeight()/2, paint);
			break;
		case 1:

			break;
		}
	}
	public void upData(TXManager tm) {
		a_t++;
		// The first 29 updates raise the angle from -30 to 28, and the next 30 lower it to -32.
		if(a_t%30==0){
			a_mt++;
		}
		// swing back and forth, switching direction every 30 frames
		if (a_mt % 2 == 0) {
			angle += 2;

		} else {
			angle -= 2;
		}
		
		sx += JM.game_npc_sx/10;
		if (sx >= JM.game_npc_sx) {
			sx = JM.game_npc_sx;
		}
		dead_t++;
		if(dead_t>SHAN_T){
			if(dead_t%3==0){
				fi_t++;
			}
			if(fi_t%2==0){
				fi = 0;
			}else{
				fi = 1;
			}
		}
	}
	public boolean isHit(int _x, int _y) {
		// The box is half the image width and half its height each way, scaled by full
		// JM.game_npc_sx.
		if (Math.abs(x - _x) < im.getWidth() / 2 * JM.game_npc_sx&& 
				Math.abs(y - _y) < im.getHeight() / 2 * JM.game_npc_sx) {
			return true;
		}
		return false;
	}

}

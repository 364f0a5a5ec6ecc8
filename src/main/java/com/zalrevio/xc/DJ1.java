/*
 * Draws one of three side-by-side frames of its image, centred on (x, y), and advances the frame
 * every second update. Creating it sets TXManager.txData. Each update grows sx by a tenth of
 * JM.game_npc_sx up to that value. After SHAN_T updates the item starts blinking.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DJ1 extends DJ {
	int zd_fi;

	public DJ1(Bitmap _im, int _x, int _y) {
		super();
		im = _im;
		x = _x;
		y = _y;
		dj_id = 1;
		zd_fi = 0;
		TXManager.txData = true;
	}
	public void onDraw(Canvas g, Paint paint) {
		switch (fi) {
		case 0:
			// The source x is zd_fi*width/3, and width/6 is half of one frame, so the frame is
			// centred.
			Tools.paintQSBitmap(g, im, (int) (x - im.getWidth() / 6 * sx),
					(int) (y - im.getHeight() / 2 * sx), zd_fi * (im.getWidth()
							/ 3), 0, im.getWidth() / 3, im.getHeight(), sx, sx,
					paint);
			break;
		case 1:

			break;
		}
	}
	public void upData(TXManager tm) {
		sx += JM.game_npc_sx/10;
		if (sx >= JM.game_npc_sx) {
			sx = JM.game_npc_sx;
		}
		dead_t++;
		if(dead_t>SHAN_T){
			// Past SHAN_T, fi_t steps every 3 frames and its parity toggles fi; onDraw draws
			// nothing while fi is 1.
			if(dead_t%3==0){
				fi_t++;
			}
			if(fi_t%2==0){
				fi = 0;
			}else{
				fi = 1;
			}
		}
		if(dead_t%2==0){
			zd_fi++;
		}
		if(zd_fi>2){
			zd_fi=0;
		}
	}
	public boolean isHit(int _x, int _y) {
		// The box is half a frame wide and half the image high on each side, scaled by full
		// JM.game_npc_sx rather than the current sx.
		if (Math.abs(x - _x) < im.getWidth() / 6 * JM.game_npc_sx&& 
				Math.abs(y - _y) < im.getHeight() / 2 * JM.game_npc_sx) {
			return true;
		}
		return false;
	}

}

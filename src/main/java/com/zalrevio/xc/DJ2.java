/*
 * Draws one frame of a ten-frame strip, centred on (x, y), picked at random when the item is
 * created. Creating it sets TXManager.txData. The item grows in to JM.game_npc_sx and blinks after
 * SHAN_T updates.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class DJ2 extends DJ {

	public DJ2(Bitmap _im, int _x, int _y) {
		super();
		im = _im;
		x = _x;
		y = _y;
		dj_id = 2;
		if(LevelTwo.game_level<4){
			// Math.abs keeps the index non-negative, because nextInt may be negative (-9 % 7 = -2,
			// giving 2). Below level 4 the range is 0..6, otherwise 0..game_level+3.
			b_id = Math.abs(r.nextInt() % 7);
		}else{
			b_id = Math.abs(r.nextInt() % (LevelTwo.game_level+4));
		}
		
		TXManager.txData = true;
	}
	public void onDraw(Canvas g, Paint paint) {
		switch (fi) {
		case 0:
			// width/20 is half of one frame, and the source x is b_id*width/10.
			Tools.paintQSBitmap(g, im, (int) (x - im.getWidth() / 20 * sx),
					(int) (y - im.getHeight() / 2 * sx), b_id * im.getWidth()
							/ 10, 0, im.getWidth() / 10, im.getHeight(), sx, sx,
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
		// The hit box is half a frame wide and half the image high, scaled by full JM.game_npc_sx.
		if (Math.abs(x - _x) < im.getWidth() / 20 * JM.game_npc_sx&& 
				Math.abs(y - _y) < im.getHeight() / 2 * JM.game_npc_sx) {
			return true;
		}
		return false;
	}

}

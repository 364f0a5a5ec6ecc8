/*
 * Draws a static image centred on its point at JM.game_npc_sx scale. With upData empty, fi never
 * reaches fn, so TXManager's timeout never removes it.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX2 extends TX {

	//陷阱(2)
	public TX2(Bitmap _im ,int _x , int _y)
	{
		im=_im;
		x=_x;
		y=_y;
		fi=0;
		fn=10;
		tx_id=2;
		tx_sx=0;
	}
	
	@Override
	public void onDraw(Canvas g, Paint p) {
		Tools.paintRTImage(g, im, x-im.getWidth()/2, y-im.getHeight()/2, 0, JM.game_npc_sx, JM.game_npc_sx, im.getWidth()/2, im.getHeight()/2, p);
	}

	@Override
	public void upData() {
	}

	@Override
	public boolean isHit(int _x, int _y) {
		// For example, a 40-pixel-wide image at scale 1.5 catches x values within 30 pixels.
		if( (Math.abs(x-_x)<(im.getWidth()/2 * JM.game_npc_sx ) )&&(Math.abs(y-_y) < (im.getHeight()/2 * JM.game_npc_sx ) ) )return true;
		
		return false;
	}
	
}

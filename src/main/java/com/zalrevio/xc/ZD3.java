/*
 * Vertical strike: draws one frame of the vertical strip downward from just above the anchor,
 * stretched vertically by tx_sx+1 and scaled horizontally by the game scale.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 上连电
 */
public class ZD3 extends ZD {
	
	public ZD3(Bitmap _im,int _x, int _y, double _tx_sx, int _tx_long) {
		this.im = _im;
		this.x = _x;
		this.y = _y;
		this.tx_sx = _tx_sx;
		this.tx_long = _tx_long;
		frameIndex = 0;
		frameCount = 5; //动画帧 大小
	}

	public void onDraw(Canvas canvas, Paint paint) {
		int qx = (int) (x  - (im.getWidth()/2)*JM.game_npc_sx);
		int qy = y - 2;
		int qix = 0;
		int qiy = frameIndex*20;
		int qw = im.getWidth();
		int qh = tx_long/2;
		double qsx = JM.game_npc_sx;
		double qsy = tx_sx+1;
		Tools.paintQSBitmap(canvas, im,qx, qy, qix, qiy, qw, qh, qsx, qsy, paint);
	}
	@Override
	public void upData() {
		frameIndex+=1;
	}
	@Override
	public boolean isHit(int hx, int hy) {
		// Hits only points below the anchor, within half the scaled image width sideways and
		// tx_long plus 20 scaled pixels downward.
		if(hy>y && Math.abs(x-hx)<(im.getWidth()/2)*JM.game_npc_sx && hy-y<tx_long+20*JM.game_npc_sx ){
			return true;
	}
		return false;
	}

}

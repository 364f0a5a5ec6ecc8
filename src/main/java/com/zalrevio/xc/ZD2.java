/*
 * Same horizontal strike as the left variant, but drawn from two pixels right of the anchor; the
 * frame counter advances once per update.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 右连电
 */
public class ZD2 extends ZD {
	public ZD2(Bitmap _im,int _x, int _y, double _tx_sx, int _tx_long) {
		this.im = _im;
		this.x = _x;
		this.y = _y;
		this.tx_sx = _tx_sx;
		this.tx_long = _tx_long;
		frameIndex = 0;
		frameCount = 5; //动画帧 大小
	}
	public void onDraw(Canvas canvas, Paint paint) {
		int qx =  x +2;
		// The anchor y is the image's vertical centre, so half the scaled height is subtracted to
		// get the top edge.
		int qy = (int) (y - (im.getHeight()/2)*JM.game_npc_sx);
		int qix = frameIndex*20;
		int qiy = 0;
		int qw = tx_long/2;
		int qh = im.getHeight();
		double qsx = tx_sx+1;
		double qsy = JM.game_npc_sx;
		Tools.paintQSBitmap(canvas, im,qx, qy, qix, qiy, qw, qh, qsx, qsy, paint);
	}
	@Override
	public void upData() {
		frameIndex+=1;
	}
	@Override
	public boolean isHit(int hx, int hy) {
		if(hx==x && x-hx<=tx_long+20*JM.game_npc_sx  && Math.abs(y-hy)<(im.getHeight()/2)*JM.game_npc_sx ){
			return true;
		}
		return false;
	}
}

/*
 * Draws one frame of a horizontal strike image starting just left of its anchor, advances the
 * frame on each update, and reports hits for points to the right of the anchor within its reach.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 左连电
 */
public class ZD1 extends ZD {

	public ZD1(Bitmap _im,int _x, int _y, double _tx_sx, int _tx_long) {
		this.im = _im;
		this.x = _x;
		this.y = _y;
		this.tx_sx = _tx_sx;
		this.tx_long = _tx_long;
		frameIndex = 0;
		frameCount = 5; //动画帧 大小
	}
	public void onDraw(Canvas canvas, Paint paint) {
		//qx qy 要显示到主画布X Y 坐标
		int qx =  x - 2;
		//由于图形实际 y坐标是 基准点,所以计算方式不同
		int qy = (int) (y - (im.getHeight()/2)*JM.game_npc_sx);
		// Frames sit 20 pixels apart in the strip, so frameIndex 2 reads from source x 40.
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
		if(hx>x && hx-x<tx_long+20*JM.game_npc_sx  && Math.abs(y-hy)<(im.getHeight()/2)*JM.game_npc_sx ){
			return true;
		}
		return false;
	}
}

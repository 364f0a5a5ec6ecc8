/*
 * Vertical strike drawn from two pixels below the anchor, reading frames stacked 20 pixels apart
 * down the strip and advancing one frame per update.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 下连电
 */
public class ZD4 extends ZD {

	public ZD4(Bitmap _im,int _x, int _y, double _tx_sx, int _tx_long) {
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
		int qx = (int) (x  - (im.getWidth()/2)*JM.game_npc_sx);
		int qy = y + 2;
		int qix = 0;
		int qiy = frameIndex*20;
		int qw = im.getWidth();
		// Only half of tx_long is read from the source, then stretched by tx_sx+1.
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
		if(hy==y && Math.abs(x-hx)<(im.getWidth()/2)*JM.game_npc_sx && hy-y<=tx_long+20*JM.game_npc_sx ){
			return true;
		}
		return false;
	}

}

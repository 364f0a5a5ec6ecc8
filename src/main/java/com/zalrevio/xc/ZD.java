/*
 * Abstract strike: image, anchor, scale tx_sx, length tx_long and frame counter, with draw,
 * advance and hit-test hooks.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class ZD {
	Bitmap im;
	int x,y;
	double tx_sx;
	int tx_long;
	int frameIndex,frameCount;
	public abstract void onDraw(Canvas canvas,Paint paint);
	public abstract void upData();
	public abstract boolean isHit(int hx,int hy);
}

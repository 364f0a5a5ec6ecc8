/*
 * Abstract base for items. It holds the position, the image, the scale sx, the frame counter
 * dead_t and the blink state fi/fi_t, and subclasses implement drawing, the per-frame update and
 * the point hit test.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/** 道具抽象类 */
public abstract class DJ {
	Bitmap im;
	int x, y;
	/** 道具ID */
	int dj_id;
	int b_id;
	/** 以下与动画有关 */
	double sx;
	int fi;
	/** 延时时间 */
	int dead_t;
	/** 闪烁时间 */
	int fi_t;
	/** 闪烁时间 */
	public final int SHAN_T = 100;
	Random r = new Random();


	/** 绘制 */
	public abstract void onDraw(Canvas g, Paint paint);
	public abstract void upData(TXManager tm);
	/** 碰撞 */
	public abstract boolean isHit(int x,int y);
}

/*
 * Base for effects that subclasses update, draw and hit-test. TX_MOVE_SPEED is fixed per instance
 * when built, as 40 times JM.game_npc_sx truncated, so 1.5 gives 60.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public abstract class TX {
	public final int TX_MOVE_SPEED = (int) (40*JM.game_npc_sx);
	int x,y,index;
	Bitmap im;
	int tx_id;
	int fi,tx_alph,tx_long,dead_7;
	double tx_sx;
	int tx_b_id;
	int fn,creat_dj;
	Random r=new Random();
	public abstract void upData();
	public abstract void onDraw(Canvas g,Paint paint);
	public abstract boolean isHit(int px,int py);
}

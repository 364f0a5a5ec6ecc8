/*
 * Cycles through three equal frames of a strip, one frame per upData, and holds the shared
 * TXManager.txData flag true for fn ticks.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX5 extends TX {

	//通用的帧序列的特效(5)
	public TX5(Bitmap _im ,int _x , int _y)
	{
		im=_im;
		x=_x;
		y=_y;
		fi=0;
		fn=5;
		tx_id=5;
	}
	
	int tx_fi;
	double tx_sx;
	@Override
	public void onDraw(Canvas g, Paint p) {
		Tools.paintQSBitmap( g, im, (int)(x-im.getWidth()/6* JM.game_npc_sx), (int)(y-im.getHeight()/2* JM.game_npc_sx), tx_fi*im.getWidth()/3, 0, im.getWidth()/3, im.getHeight(), JM.game_npc_sx,JM.game_npc_sx, p);
	}

	@Override
	public void upData() {
		fi++;
		tx_fi++;
		if(tx_fi>2)tx_fi=0;
		// Turns false on the tick fi reaches fn, which is the same tick TXManager.upData drops
		// this effect.
		if(fi<fn)TXManager.txData=true;
		else
			TXManager.txData=false;
	}

	@Override
	public boolean isHit(int _x, int _y) {
		return false;
	}

	
	
}

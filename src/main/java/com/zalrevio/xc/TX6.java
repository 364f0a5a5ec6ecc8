/*
 * Darkens the screen and reveals the image from its top, an eighth of its height per tick. It
 * flashes white when fi is 9 or 12, and keeps txData true until fi reaches fn.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public class TX6 extends TX{
	
	//全屏淡化(6)
	public TX6(Bitmap _im ,int _x , int _y,int _tx_b_id)
	{
		im=_im;
		x=_x;
		y=_y;
		fi=0;
		fn=15;
		tx_id=6;
		tx_b_id=_tx_b_id;
	}

	@Override
	public void onDraw(Canvas g, Paint p) {
		p.setColor(Color.BLACK);
		p.setAlpha(180);
		g.drawRect(0, 0,  MC.SCREEN_W,  MC.SCREEN_H, p);
		p.setAlpha(255);
		Tools.paintImage(g, im, 0, 0,0,0, im.getWidth(), (fi)*im.getHeight()/8, p);
		
		if(fi>(8)&&fi%3==0)
		{
			p.setColor(Color.WHITE);
			p.setAlpha(180);
			g.drawRect(0, 0, MC.SCREEN_W, MC.SCREEN_H, p);
		}
		
	}

	@Override
	public void upData() {
		fi++;
		if(fi<fn)TXManager.txData=true;
		else
			TXManager.txData=false;
	}

	@Override
	public boolean isHit(int _x, int _y) {
		// Any point counts as a hit, so TXManager tests every NPC against case 6.
		return true;
	}
	
}

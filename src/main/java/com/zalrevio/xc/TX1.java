/*
 * Draws one half of a two-frame strip at a fixed point, and each upData grows its scale by a
 * quarter of JM.game_npc_sx until it is capped at that value.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX1 extends TX {

	
	
	//瞬移效果(1)
	public TX1(Bitmap _im ,int _x , int _y)
	{
		im=_im;
		x=_x;
		y=_y;
		fi=0;
		fn=15;
		tx_id=1;
		
	}
	int tx_fi;
	@Override
	public void onDraw(Canvas g, Paint p) {
		p.setAlpha(190);
		Tools.paintQSBitmap_1(g, im, (int)(x-im.getWidth()/4*tx_sx), (int)(y-im.getHeight()/2*tx_sx), tx_fi*im.getWidth()/2, 0, im.getWidth()/2, im.getHeight(),tx_sx,tx_sx,NPC.npc_a,p);
		p.setAlpha(255);
	}
	int lo_t;
	@Override
	public void upData() {
		fi++;
		tx_sx+=JM.game_npc_sx/4;
		if(tx_sx>=JM.game_npc_sx)
		{
			tx_sx=JM.game_npc_sx;
			lo_t++;
			// Counted only once the cap is reached: lo_t 3 to 5 shows the right half, and 6 onward
			// shows the left half again.
			if(lo_t>2&&lo_t<6)tx_fi=1;
			else
				if(lo_t>=6)tx_fi=0;
		}
	}

	@Override
	public boolean isHit(int _x, int _y) {
		return false;
	}

	
	
	

}

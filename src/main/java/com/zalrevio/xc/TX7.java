/*
 * Spins an image in 90-degree steps while index is 0. Once index is set to 1, it flies straight
 * along its current heading by TX_MOVE_SPEED per tick: lens 0 moves up, 1 right, 2 down and 3
 * left.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX7 extends TX{

	
	
	//旋转飞刃(7)
	public TX7(Bitmap _im ,int _x , int _y,int _tx_b_id)
	{
		im=_im;
		x=_x;
		y=_y;
		fi=0;
		fn=10;
		tx_id=7;
		tx_b_id=_tx_b_id;
		index=0;
		lens=0;
		lens_t=0;
	}
	int lens;
	int lens_t;
	@Override
	public void onDraw(Canvas g, Paint p) {
		Tools.paintRTImage(g,im,x-im.getWidth()/2,y-im.getHeight()/2,lens*90 , JM.game_npc_sx, JM.game_npc_sx,im.getWidth()/2, im.getHeight()/2  ,p);
	}

	@Override
	public void upData() {
		switch(index)
		{
		case 0:
			dead_7++;
			lens_t++;
			// Makes a quarter turn every 15 ticks, with lens wrapping from 3 back to 0. The
			// 120-tick limit TXManager checks on dead_7 equals eight quarter turns.
			if(lens_t%15==0)lens++;
			if(lens>3)lens=0;
			break;
		case 1:
			switch(lens)
			{
			case 0:
				y-=TX_MOVE_SPEED;
				break;
			case 1:
				x+=TX_MOVE_SPEED;
				break;
			case 2:
				y+=TX_MOVE_SPEED;
				break;
			case 3:
				x-=TX_MOVE_SPEED;
				break;
			}
			
			break;
		}
		
	}

	@Override
	public boolean isHit(int _x, int _y) {
		if( ( Math.abs(x-_x)<(im.getWidth()/2 ) )&&(Math.abs(y-_y) < (im.getHeight()/2  ) ) )return true;
		
		return false;
	}
	
	
}

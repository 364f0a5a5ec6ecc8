/*
 * Flickers between the first two of three frames until fi reaches fn-1. From then on it holds the
 * third frame while fading by 20 alpha, shrinking and drifting on each tick.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX10 extends TX{

	
	
	//缩小追击(10)
	public TX10(Bitmap _im ,int _x , int _y)
	{
		im=_im;
		x=_x;
		y=_y;
		fi=0;
		fn=5;
		tx_id=10;
		tx_sx=0;
		vy=0;
		vx=0;
		tx_alph=255;
		t_sx=JM.game_npc_sx;
	}
	int vy;
	int vx;
	double t_sx;
	int fi_t;
	@Override
	public void onDraw(Canvas g, Paint p) {
		p.setAlpha(tx_alph);
		Tools.paintQSBitmap_1(g,im,(int)(x-im.getWidth()/6*t_sx),(int)(y-im.getHeight()/2*t_sx), fi_t*im.getWidth()/3, 0, im.getWidth()/3, im.getHeight(),t_sx,t_sx,NPC.npc_a,p);
		p.setAlpha(255);
	}

	int t;
	@Override
	public void upData() {
		if(fi<fn-1)
		{
			fi++;
			if(fi%2==0)fi_t=0;
			else
				fi_t=1;
		}
		else
		{
			tx_alph-=20;
			// Stops at 1 because TXManager.upData tests for exactly 1 to drop this effect.
			if(tx_alph<0)tx_alph=1;
			fi_t=2;
			// When MC.x and MC.y both lie inside (-1, 1), speed grows by 5 along the axis
			// NPC.npc_a picks; otherwise it grows by twice their values.
			if(MC.x>-1&&MC.y>-1&&MC.x<1&&MC.y<1)
			{
				t_sx-=JM.game_npc_sx/15;
				if(NPC.npc_a==0)vy+=5;
				else
					if(NPC.npc_a==90)vx+=5;
					else
						if(NPC.npc_a==-90)vx-=5;
			}
			else
			{
	        	vx+=MC.x*2;
	        	vy+=MC.y*2;
	        	t_sx-=JM.game_npc_sx/15;
			}
			y+=vy;
			x-=vx;
			
		}
		
		t++;
    	if(t>2)
		{
			creat_dj=Math.abs(r.nextInt()%7);
			t=0;
		}
	}

	@Override
	public boolean isHit(int _x, int _y) {
		return false;
	}
	
	
}

/*
 * Keeps a fixed pool of effects. create fills the first free slot, and upData ticks each live
 * effect, lets TXHitNpc apply it to NPCs and map cells, then frees the slots whose effects have
 * ended. Map rows come from (y-80)/(40*JM.game_npc_sx), and columns come from
 * x/(40*JM.game_npc_sx).
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class TXManager {
	Random r=new Random();
	Bitmap[] im_tx=new Bitmap[9];
	TX[] tx;
	public static  boolean txData;
	public TXManager(int max,Bitmap[] _im_tx)
	{
		tx=new TX[max];
		im_tx=_im_tx;
		TXManager.txData=false;
	}
	
	public void onDraw(Canvas g,Paint p)
	{
		for(int i=0;i<tx.length;i++)
		{
			if(tx[i]!=null)tx[i].onDraw(g, p);
		}
	}
	
	public void upData(NPCManager nm,Map map,DJManager dm)
	{
		for(int i=0;i<tx.length;i++)
		{
			if(tx[i]!=null)
			{
				tx[i].upData();
				// While JM.game_map_null or JM.game_daoju_null is set, every effect except id 2 is
				// cleared right after its tick.
				if( JM.game_map_null||JM.game_daoju_null )
				{
					if(tx[i].tx_id!=2)tx[i]=null;
				}
				if(tx[i]==null)continue;
				
				TXHitNpc( i, nm,map);
				if(tx[i]==null)continue;
				if(tx[i].tx_id==10)
				{
					// An item of kind 1 to 6 is created and its cell set to 20 only in game_moshi
					// 2, only while txData is false, only when creat_dj is 1, and only on the
					// single tick fi equals fn-2.
					if(tx[i].fi==tx[i].fn-2&&Level.game_moshi==2&&!txData&&tx[i].creat_dj==1)
					{
						dm.create(Math.abs(r.nextInt()%6)+1, tx[i].x,tx[i].y);
						map.mapData[(int)((tx[i].y-80)/(40.0f* JM.game_npc_sx))][(int)(tx[i].x/(40.0f* JM.game_npc_sx))]=20;
					}
					
					// The fi of a TX10 stops at fn-1, so this alpha check is what removes it.
					if(tx[i].tx_alph==1)tx[i]=null;
				}
				
				
				if(tx[i]!=null&&(tx[i].fn==tx[i].fi||JM.game_map_null))
					if(tx[i].tx_id!=2)tx[i]=null;
			}
		}
	}
	
	
	public void TXHitNpc(int i,NPCManager nm,Map map)
	{
		for(int j=0;j<nm.npc.length;j++)
		{
			if(nm.npc[j]!=null)
			{
				if(tx[i].tx_id==7||tx[i].tx_id==9)
				{
					if(tx[i].isHit(MC.tx, MC.ty))
					{
						tx[i].index=1;
					}
					
					// Effects 7 and 9 switch to flying once the point (MC.tx, MC.ty) hits them.
					// They are removed after 120 ticks or when they leave the screen, but these
					// checks run only while some NPC slot is filled.
					if(tx[i].dead_7>=120||tx[i].x<0||tx[i].x>MC.SCREEN_W||tx[i].y<0||tx[i].y>MC.SCREEN_H )
					{
						tx[i]=null;
						return;
					}
				}
				
			if(tx[i].isHit(nm.npc[j].x,nm.npc[j].y))
			{
				switch(tx[i].tx_id)
				{
				case 2:
					// At scale 1, an NPC at (100, 200) maps to row (200-80)/40 = 3 and column
					// 100/40 = 2.
					map.mapData[(int)((nm.npc[j].y-80)/(40.0f* JM.game_npc_sx))][(int)(nm.npc[j].x/(40.0f* JM.game_npc_sx))]=0;
					nm.npc[j]=null;
					JM.game_score-=5;
					break;
				case 6:
					if(nm.npc[j].npc_id==tx[i].tx_b_id+1)
					{
						create(10,nm.npc[j].x,nm.npc[j].y,0,0);
						map.mapData[(int)((nm.npc[j].y-80)/(40.0f* JM.game_npc_sx))][(int)(nm.npc[j].x/(40.0f* JM.game_npc_sx))]=0;
						nm.npc[j].dead_t=true;
						JM.game_score+=5;
					}
					
					break;
				case 7:
						nm.create(tx[i].tx_b_id+1, nm.npc[j].x, nm.npc[j].y);
					map.mapData[(int)((nm.npc[j].y-80)/(40.0f* JM.game_npc_sx))][(int)(nm.npc[j].x/(40.0f* JM.game_npc_sx))]=tx[i].tx_b_id+1;
					nm.npc[j]=null;
					
					break;
				case 9:
					map.mapData[(int)((nm.npc[j].y-80)/(40.0f* JM.game_npc_sx))][(int)(nm.npc[j].x/(40.0f* JM.game_npc_sx))]=0;
					nm.npc[j].dead_t=true;
					JM.game_score+=5;
					break;
				}
				
			}
			
			}
		}
		
		
		
	}
	
	/**
	 * Takes the first empty slot, so nothing is created when the pool is full or id has no case.
	 * tx_long is passed only to ids 6, 7 and 9.
	 */
	public void create(int id,int x,int y,double sx,int tx_long)
	{
		for(int i=0;i<tx.length;i++)
		{
			if(tx[i]==null)
			{
				switch(id)
				{
					case 1:
						tx[i]=new TX1(im_tx[0],x,y);
						break;
					case 2:
						tx[i]=new TX2(im_tx[8],x,y);
						break;
					case 5:
						tx[i]=new TX5(im_tx[2],x,y);
						break;
					case 6:
						tx[i]=new TX6(im_tx[3],x,y,tx_long);
						break;
					case 7:
						tx[i]=new TX7(im_tx[4],x,y,tx_long);
						break;
					case 8:
						tx[i]=new TX8(im_tx[5],x,y);
						break;
					case 9:
						tx[i]=new TX9(im_tx[6],x,y,tx_long);
						break;
					case 10:
						tx[i]=new TX10(im_tx[7],x,y);
						break;
				}
				break;
			}
		}
	}

}

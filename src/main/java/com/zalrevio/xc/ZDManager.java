/*
 * Keeps a fixed pool of strike effects: create fills the first empty slot, upData advances each
 * strike and removes any NPC it touches, and onDraw paints the live ones. Horizontal strikes share
 * one bitmap and vertical ones the other; a slot is freed when its animation reaches frameCount or
 * JM.game_map_null is set.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class ZDManager {
//	Manager类一般用于管理 同一类型对象 的集合
	
	ZD[] strikes;
	Random random = new Random();
	
	Bitmap[] im_tx = new Bitmap[2]; //连电图像
	
	public ZDManager(int max){
		strikes = new ZD[max];
		im_tx[0] = Tools.createBitmap(R.drawable.liandian);  //左右连电图
		im_tx[1] = Tools.createBitmap(R.drawable.liandian_90);	//上下连电图
	}
	/**
	 * 绘制所有对象
	 * @param canvas
	 * @param paint
	 */
	public void onDraw(Canvas canvas, Paint paint){
		for(int i=0;i<strikes.length;i++){
			if(strikes[i] != null){
				strikes[i].onDraw(canvas, paint);
			}
		}
	}

	/**
	 * 更新对象 数据
	 */
	public void upData(NPCManager nm,Map map,TXManager tm){
		for(int i=0;i<strikes.length;i++){
			if(strikes[i]!=null){
				strikes[i].upData();
				//检查是否打中怪
				for(int j=0;j<nm.npc.length;j++){
					// On a hit, a type-10 effect is spawned at the NPC, its map cell is cleared
					// using 40-pixel scaled tiles offset 80 pixels from the top, and 5 points are
					// added.
					if(nm.npc[j] != null && strikes[i].isHit(nm.npc[j].x, nm.npc[j].y)){
						//打中了,播放死亡特效
						tm.create(10, nm.npc[j].x, nm.npc[j].y, 0, 0);
						//删除当前 被打中的怪物  (并删除对应数组 里的项)
						map.mapData[
						        (int) ((nm.npc[j].y-80)/(JM.game_npc_sx*40.0F))
						        ][
						           (int) (nm.npc[j].x/(JM.game_npc_sx*40.0F))] = 0;
						nm.npc[j] = null;
						JM.game_score+=5; 	//增加得分
					}
				}
				//检查此 连电 动画是否播放完毕
				if(strikes[i].frameIndex == strikes[i].frameCount || JM.game_map_null==true){
					strikes[i] = null;
				}
			}
		}
	}
	
	/**
	 * 创建对象
	 */
	public void create(int npc_type,int npc_x, int npc_y,double npc_sx, int npc_long){
		// If every slot is taken or npc_type is outside 1 to 4, nothing is created.
		for(int i=0;i<strikes.length;i++){
			if(strikes[i] == null){
				//这就是要创建的对象的位置 index
				switch(npc_type){
				case 1:	//左连电
					strikes[i] = new ZD1(im_tx[0],npc_x, npc_y,npc_sx,npc_long);
					break;
				case 2:	//右连电
					strikes[i] = new ZD2(im_tx[0],npc_x, npc_y,npc_sx,npc_long);
					break;
				case 3:	//上连电
					strikes[i] = new ZD3(im_tx[1],npc_x, npc_y,npc_sx,npc_long);
					break;
				case 4:	//下连电
					strikes[i] = new ZD4(im_tx[1],npc_x, npc_y,npc_sx,npc_long);
					break;
				}
				break;
			}
		}
	}
}

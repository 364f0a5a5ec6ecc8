/*
 * Holds the pickups in a fixed array of slots. create fills the first free slot, and onDraw and
 * upData walk every slot. upData removes a pickup when it is older than 120 updates or a JM flag
 * forces removal. When MC.tx, MC.ty touches a pickup, upData applies an action chosen by its
 * dj_id. Each removal clears the pickup's cell in m.mapData and resets TXManager.txData.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * 道具管理器
 * 主要负责管理道具的 加入 删除 和绘制
 * */
public class DJManager {
	/**
	 * A null entry is a free slot; the constructor fixes the length.
	 */
	DJ[] dj;
	/**
	 * The constructor replaces this array, and create reads indices 0..5, so the supplied array
	 * needs at least six images.
	 */
	Bitmap im_dj[] = new Bitmap[6];
	Random r = new Random();
	/**
	 * @param _dj_max  道具最大数量
	 * @param _im_dj   道具图片素材
	 * */
	public DJManager(int _dj_max, Bitmap[] _im_dj) {
		dj = new DJ[_dj_max];
		im_dj = _im_dj;
	}
	
	/**
	 * 绘制所有的道具
	 * */
	public void onDraw(Canvas g, Paint p) {
		for(int i = 0; i < dj.length; i++){
			  if(dj[i] != null) dj[i].onDraw(g, p);
		  }
	}
	
	/**
	 * 刷新数据
	 * */
	public void upData(TXManager tm, Map m, ZDManager zm){
		for(int i = 0; i < dj.length; i++){
			  if(dj[i] != null) {
				  dj[i].upData(tm);
				  if(JM.game_map_null || dj[i].dead_t > 120 || JM.game_daoju_null == true){
					  // The map cell is row (y - 80) / (40 * scale) and column x / (40 * scale);
					  // with a scale of 1, y = 200 and x = 130 give cell [3][3].
					  m.mapData[(int)((dj[i].y - 80) / (40.0F * JM.game_npc_sx))][(int)(dj[i].x / (40.0F * JM.game_npc_sx))] = 0;
					  dj[i] = null;
					  TXManager.txData = false;
					  // The slot is now null, so continue is needed to skip the hit test below.
					  continue;
				  }
//				  判断是否碰到道具
				  if(dj[i].isHit(MC.tx, MC.ty)){
					  switch(dj[i].dj_id){
					  case 1:
						  for(int j = 0; j < 4; j++){
							  m.TXCreat(j, 1, zm);
						  }  
						  tm.create(5, dj[i].x, dj[i].y, 0, 0);
						  SoundTools.st.soundCreat(0);
						  break;
					  case 2:
						  tm.create(6, MC.SCREEN_W/2, 0, 0, dj[i].b_id);
						  
						  break;
					  case 3:
						  SoundTools.st.soundCreat(3);
						  break;
					  case 4:
						  // Adds 5 / JM.game_time; with game_time 100 this is 0.05.
						  JM.ui_time_sx += 5.0D / JM.game_time;
						  tm.create(8, dj[i].x, dj[i].y, 0, dj[i].b_id);
						  SoundTools.st.soundCreat(2);
						  break;
					  case 5: //    撤销道具	
						  JM.replayData = true;
						  SoundTools.st.soundCreat(6);
						  break;
					  case 6: //		随机道具
						  SoundTools.st.soundCreat(4);
						  break;
					  }
					  m.mapData[(int)((dj[i].y - 80) / (40.0F * JM.game_npc_sx))][(int)(dj[i].x / (40.0F * JM.game_npc_sx))] = 0;
					  dj[i] = null;
					  TXManager.txData = false;
				  }
			  }
		  }
	  
	}
	
	/**
	 * 创建道具
	 * */
	public void create(int _id, int _x, int _y){
		// Only the first empty slot is used; when every slot is full, nothing is created.
		for(int i = 0; i < dj.length; i++){
			  if(dj[i] != null) continue;
			  switch(_id){
			  case 1:
				  dj[i] = new DJ1(im_dj[0], _x, _y);
				  break;
			  case 2:
				  // Creation id 2 builds a DJ6, whose dj_id is 6, so creation ids differ from
				  // dj_id values.
				  dj[i] = new DJ6(im_dj[5], _x, _y);
				  break;
			  case 3:
				  dj[i] = new DJ3(im_dj[2], _x, _y);
				  break;
			  case 4:
				  dj[i] = new DJ4(im_dj[3], _x, _y);
				  break;
			  case 5: //    撤销道具	
				  dj[i] = new DJ5(im_dj[4], _x, _y);
				  break;
			  case 6:
				  dj[i] = new DJ2(im_dj[1], _x, _y);
				  break;
			  }
			  // Leaves after the first free slot even for an unknown id, which leaves that slot
			  // null.
			  break;
		  }
	}
}

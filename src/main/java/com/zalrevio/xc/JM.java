/*
 * Runs the in-game heads-up layer. Each frame, upData advances the countdown or filling bar,
 * checks achievement conditions through ChenJiu, triggers a low-time vibration or the time-out
 * call on the map, and carries out a tile shuffle spread over ten frames. onDraw then paints the
 * bar, buttons, score, level and any sliding achievement banner. penDown turns touches on the
 * top-right stop button and the top-left shuffle button into pressed flags on down and into
 * actions on up. Many fields are static, so the constructor resets them and other code can read
 * them between frames.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.format.Time;
import android.view.MotionEvent;

import java.util.Random;

public class JM {
	int touchX, touchY;	
	/**
	 * Fraction of the time bar left, starting at 1; it shrinks each update outside mode 0, and
	 * each shuffle takes a slice of it.
	 */
	static double ui_time_sx;	
	/**
	 * Fill of the mode-0 bar; it grows each update and wraps back to 0 on reaching 1.
	 */
	static double ui_douqi_sx;	
	Bitmap im_cj_bg,im_cj,im_level_num,im_gang,im_uitime, im_score_num,im_stop,im_replay,
	     im_uibutton;	
	static boolean game_daoju_null;
	static boolean game_map_null;
	static float game_npc_sx;
	static int game_score;
	int stop_x, stop_y,replay_x,replay_y,rep_num,rep_sum; // X Y
	boolean penStop, penReplay; // PEN
	/**
	 * Row 1 holds each level's game_time, indexed by level minus one; the other rows are not read
	 * here.
	 */
	public int[][] GameData = { {10, 10, 10, 10, 10,10},
			{60, 50, 65, 85, 110, 150},
			{20, 40, 60, 80, 100, 120}, };
	static int game_time;
	Time time;
	// 成绩
	boolean cjData;
	int cj_t, cj_str_num,cgbg_x,cgbg_y,shuaxing_num;
	protected final int XINGSHENG = 0,PUTONGJF=1,DOUQIJF=2, DAOJUJF=3, YAOLANBABY=4,
			JINZHUNMZ=5,NEWLEVEL=6,SHOUZHIRS=7,SHUAXINWIN=8, THREEXINGYS=9, 
			JINTHREEXIN=10,WANMEIZHUYI=11,ONLYONE=12,YEMAOZI=13,YEMAOWIN=14;
	String[][] str_cj = { { "新生", "第一次体验游戏" }, { "普通解封", "解锁普通模式所有关卡" }, { "斗气解封", "解锁斗气模式所有关卡" },{ "道具解封", "解锁道具模式所有关卡" }, 
			{ "摇篮中的婴儿", "面朝上躺在床上玩，分数到达500" }, { "精准命中", "斗气模式下正好达到565分" },{ "新关卡", "解开了新的关卡" },{ "手指热身", "得分超过888" }, 
			{ "刷新王", "使用刷新10次以上"}, { "三星勇士", "任意关卡获得三星的评分" }, { "金三星", "所有关卡评分均为3星" }, { "完美主义者", "未使用一次刷新"}, 				
			{ "一阳指", "获得2000以上得分" },{ "夜猫子", "凌晨1点到5点之间得分达到500分"},{ "夜猫之王", "凌晨1点到5点之间得分达到1500分" }};
	
	
	
	static int game_douqi;
	static int game_v_t,Recycle;


	Random random = new Random();
	public JM() {
		time = new Time();
	     time.setToNow();
		im_cj_bg = Tools.createBitmap(R.drawable.cj_ts);
		im_cj = Tools.createBitmap(R.drawable.jm_cj);
		cjData = false;
		cj_t = 0;
		cj_str_num = 0;
		cgbg_x = (MC.SCREEN_W - im_cj_bg.getWidth()) / 2;
		cgbg_y = -im_cj_bg.getHeight();
		shuaxing_num = 0;
		game_daoju_null = false;
		game_map_null = false;
		//	关卡  	
		game_npc_sx =7.99f / (LevelTwo.game_level+5);
		game_score = 0;
	
		im_uibutton = Tools.createBitmap(R.drawable.ui_botton);
		im_stop = Tools.createBitmap(R.drawable.stop);
		im_replay = Tools.createBitmap(R.drawable.replay);
		im_level_num = Tools.createBitmap(R.drawable.score_num_s);
		im_gang = Tools.createBitmap(R.drawable.levle_gang);
		im_uitime = Tools.createBitmap(R.drawable.ui_time);
		im_score_num = Tools.createBitmap(R.drawable.score_num);
	
		stop_x = MC.SCREEN_W - im_stop.getWidth();
		stop_y = 0;
		replay_x = 0;
		replay_y = 0;
		// The level must be 1 to 6, or this index falls outside the row; level 3 gives 65.
		game_time = GameData[1][LevelTwo.game_level-1];
		game_douqi = 8;
		rep_num = 0;
		rep_sum = 0;
		replayData = false;
		replay_t = 0;
		game_douqiData = false;
		penReplay = false;
		penStop = false;
		ui_time_sx =1;
		ui_douqi_sx=0;
		game_v_t = 0;
		Recycle = 0;
	}

	public void onDraw(Canvas c, Paint p, Map m) {
	
	// Mode 0 shows the filling bar and other modes the draining one; the current fraction goes to
	// Tools.paintRTImage along with the fixed position 91, 37.
	if(Level.game_moshi!=0)Tools.paintRTImage(c, im_uitime, 91, 37, 0, ui_time_sx, 1,0, 0, p);
    else Tools.paintRTImage(c, im_uitime, 91, 37, 0, ui_douqi_sx, 1,0, 0, p);
		c.drawBitmap(im_uibutton,
				(MC.SCREEN_W-im_uibutton.getWidth())/2, 0, p);
		
		// The stop and shuffle images are drawn only while held down, as set by penDown.
		if (penStop)Tools.paintRTImage(
						c,
						im_stop,
						stop_x,
						stop_y,
						0,
						1,
						1,
						+ im_stop.getWidth() / 2,
						+ im_stop.getHeight() / 2, p);
		if (penReplay)Tools.paintRTImage(
				c,
				im_replay,
				replay_x,
				replay_y,
				0,
				1,
				1,
				+ im_replay.getWidth() / 2,
				+ im_replay.getHeight() / 2, p);		
		
		Tools.renderNUM(c, im_score_num, game_score, 5, (MC.SCREEN_W - 130), 65, 14, 1, p);
		//	特殊		
		if (cjData) {
			p.setAlpha(180);
			Tools.paintRTImage(c, im_cj_bg, cgbg_x, cgbg_y, 0, 1, 1,
					0, 0, p);
			p.setAlpha(255);
			Tools.paintRTImage(c, im_cj, cgbg_x + 50, cgbg_y, 0, 0.7,
					 0.7, +im_cj.getWidth() / 2,
					+ im_cj.getHeight() / 2, p);
			TextCanvas.txt.onDraw(c, cgbg_x + 115, cgbg_y + 35, 10, 16,
					str_cj[cj_str_num], p);
		}
		
		Tools.renderNUM(c, im_level_num, LevelTwo.game_level, 1,
				140, 23, 0, 0.4, p);
		Tools.paintRTImage(c, im_gang, 140, 15, 0, 0.4, 0.4,
				+ im_gang.getWidth() / 2, + im_gang.getHeight() / 2, p);
		Tools.renderNUM(c, im_level_num, MC.Game_Xing_save + 1,
				1, 190, 23, 0, 0.4, p);	
		
		p.setTextSize(15);
		p.setColor(Color.WHITE);	
	}

	public void upData(Map m,MC mv,NPCManager n,Stop stop) {
	 // stop.ImageFull runs only on the first update after construction, since Recycle is reset
	 // only in the constructor.
	 Recycle++;
	 if(Recycle == 1)stop.ImageFull();
	

       ChenJiu(mv);
       if(game_score<=0)game_score=0;
       if(Level.game_moshi==0){
    	   // With game_douqi at 8, each update adds 1/160, so the bar fills in 160 updates; it
    	   // then sets game_douqiData and starts again from 0.
    	   ui_douqi_sx+=1/(double)(game_douqi*20);     
      if (ui_douqi_sx >= 1) {
			game_douqiData = true;
			ui_douqi_sx = 0;
		} 
      if(ui_douqi_sx <= 0)ui_douqi_sx=0;
       }
       else{
    	   // A level time of 60 removes 1/1200 per update, so a full bar empties in 1200 updates.
    	   ui_time_sx -=1/(double)(game_time*20);
       }
		// game_v_t counts updates spent below 0.2, so the vibrator starts once rather than on
		// every frame; an empty bar calls m.nextGame with 4 instead.
		if (ui_time_sx < 0.2&&ui_time_sx>0) {
			game_v_t++;
			if (game_v_t == 1)mv.mid.VibratorOpen();
		}
		else if (ui_time_sx <=0) {
			m.nextGame(4, mv);
		}
		// The shuffle runs over ten updates: the first plays sound 6 and raises game_map_null, and
		// the tenth refills the map.
		if (replayData) {
			replay_t++;
			if (replay_t == 1) {
				SoundTools.st.soundCreat(6);
				game_map_null = true;
				rep_sum = m.replay.length;
			} else if (replay_t == 10) {
				game_map_null = false;
				// shuffle the remaining tiles back onto the map
				for (int i = 0; i < m.replay.length; i++) {
					// Math.abs of nextInt modulo rep_sum stays within 0 to rep_sum-1. The chosen
					// entry is then removed by shifting the tail left, so each entry of m.replay
					// lands exactly once. With 4 entries and a pick of 2, replay[3] moves to index
					// 2 and rep_sum drops to 3.
					rep_num = Math.abs(random.nextInt() % rep_sum);
						// Cell i maps to first index i / h_num and second index i % h_num, so with
						// h_num 6, cell 7 is [1][1].
						m.mapData[i / m.h_num][i
								% m.h_num] = m.replay[rep_num];
					for (int j = rep_num; j < rep_sum-1; j++) {
						m.replay[j] = m.replay[j + 1];
					}
					rep_sum--;
				}	
						m.replayMap(n);
	
						replay_t = 0;
						replayData = false;
				
			}
		}
	}

	public void ChenJiu(MC mv) {
		// time was set once in the constructor, so the hour is the one at which this object was
		// built; hours 1 to 5 check only the two night achievements.
		switch(time.hour){
		case 1:case 2:case 3:case 4:case 5:
			 	// Each check fires only while its Save.s.cj entry is 0. When several pass in one
			 	// call, cj_str_num keeps the last one, so only that banner shows.
			 	if (game_score > 500 && Save.s.cj[YEMAOZI] == 0) {
			        Save.s.scortCj(YEMAOZI, 1);
					cj_str_num = YEMAOZI;
					cjData = true;}
			    if (game_score > 1500 && Save.s.cj[YEMAOWIN] == 0) {
					Save.s.scortCj(YEMAOWIN, 1);
					cj_str_num = YEMAOWIN;
					cjData = true;}
				break;
		default:
			 	if (game_score > 100 && Save.s.cj[XINGSHENG] == 0) {
					Save.s.scortCj(0, 1);
					cj_str_num = 0;
					cjData = true;}	
				if (game_score > 888 && Save.s.cj[SHOUZHIRS] == 0) {
					Save.s.scortCj(SHOUZHIRS, 1);
					cj_str_num = SHOUZHIRS;
					cjData = true;}	
				if (MC.Game_Xing_save>0&&Save.s.cj[NEWLEVEL] == 0) {
					Save.s.scortCj(NEWLEVEL, 1);
					cj_str_num = NEWLEVEL;
					cjData = true;}	
				if (MC.z< 0 && game_score > 1500
						&& Save.s.cj[YAOLANBABY] == 0) {
					Save.s.scortCj(YAOLANBABY, 1);
					cj_str_num = YAOLANBABY;
					cjData = true;}	
				// Counts levels with at least three stars in all three modes; the count can equal
				// the level total only on the final pass of the loop.
				int threeStarLevels = 0;
				for (int i = 0; i < Save.s.level[0].length; i++) {
					// Any level of the current mode at three stars or more is enough.
					if (Save.s.level[Level.game_moshi][i] >= 3&&Save.s.cj[THREEXINGYS] == 0) {
						Save.s.scortCj(THREEXINGYS, 1);
						cj_str_num = THREEXINGYS;
						cjData = true;}	
					if (Save.s.level[0][i] >= 3&&
							Save.s.level[1][i] >= 3&&Save.s.level[2][i] >= 3) {
						threeStarLevels++;
					}
					// 金三星 needs three stars in every level of every mode.
					if (threeStarLevels == Save.s.level[0].length&&Save.s.cj[JINTHREEXIN] == 0) {
						Save.s.scortCj(JINTHREEXIN, 1);
						cj_str_num = JINTHREEXIN;
						cjData = true;}	
					// Needs a mode-0 score of exactly 565 on any level.
					if (Save.s.score[0][i]==565&&Save.s.cj[JINZHUNMZ] == 0) {
						Save.s.scortCj(JINZHUNMZ, 1);
						cj_str_num = JINZHUNMZ;
						cjData = true;}	
				}	
				
				// Index 5 is the sixth level, matching the six columns of GameData.
				if (Save.s.level[1][5]>0&&Save.s.cj[PUTONGJF] == 0) {
					Save.s.scortCj(PUTONGJF, 1);
					cj_str_num = PUTONGJF;
					cjData = true;}	
				if (Save.s.level[0][5]>0&&Save.s.cj[DOUQIJF] == 0) {
					Save.s.scortCj(DOUQIJF, 1);
					cj_str_num = DOUQIJF;
					cjData = true;}	
				if (Save.s.level[2][5]>0&&Save.s.cj[DAOJUJF] == 0) {
					Save.s.scortCj(DAOJUJF, 1);
					cj_str_num = DAOJUJF;
					cjData = true;}	
				if (shuaxing_num>=10&&Save.s.cj[SHUAXINWIN] == 0) {
					Save.s.scortCj(SHUAXINWIN, 1);
					cj_str_num = SHUAXINWIN;
					cjData = true;}	
				// Needs Game_Xing_save above 0 and no shuffle used since construction.
				if (MC.Game_Xing_save>0&&shuaxing_num==0&&Save.s.cj[WANMEIZHUYI] == 0) {
					Save.s.scortCj(WANMEIZHUYI, 1);
					cj_str_num = WANMEIZHUYI;
					cjData = true;}	
				if (game_score>=2000&&Save.s.cj[ONLYONE] == 0) {
					Save.s.scortCj(ONLYONE, 1);
					cj_str_num = ONLYONE;
					cjData = true;}					
				break;
		}
	
		// The banner slides down 5 pixels per update for the first 49 updates, clamped at 0, then
		// slides back up until fully hidden, when the flags reset. A 100-pixel banner is fully
		// shown after 20 updates.
		if (cjData) {
			cj_t++;
			if (cj_t < 50) {
				cgbg_y += 5;
				if (cgbg_y >= 0)
					cgbg_y = 0;
			}
			else {
				cgbg_y -= 5;
				if (cgbg_y <= -im_cj_bg.getHeight()) {
					cgbg_y = -im_cj_bg.getHeight();
					cjData = false;
					cj_t = 0;
				}
			}
		}
	}
	/**
	 * Set when a shuffle is released; upData clears it on the tenth update.
	 */
	static boolean replayData;
	int replay_t;
	static boolean game_douqiData;
	/**
	 * A press counts only on a hit strictly inside a button; moving off a button clears its flag,
	 * so lifting the finger there does nothing.
	 */
	public void penDown(MotionEvent e, MC mv) {
		touchX = (int) e.getX();
		touchY = (int) e.getY();
		if (e.getAction() == MotionEvent.ACTION_MOVE) {
			if (touchX <= stop_x || touchY <= stop_y
					|| touchX >= stop_x + im_stop.getWidth()
					|| touchY >= stop_y + im_stop.getHeight()) {
				penStop = false;
			}
			if (touchX <= replay_x || touchY <= replay_y
					|| touchX >= replay_x + im_replay.getWidth()
					|| touchY >= replay_y + im_replay.getHeight()) {
				penReplay = false;
			}

		}
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			if (touchX > stop_x && touchY > stop_y
					&& touchX < stop_x + im_stop.getWidth()
					&& touchY < stop_y + im_stop.getHeight()) {
				// Pressing stop stops the vibration, raises game_daoju_null until the finger
				// lifts, and calls mv.CreatGame with 22 before the release sets MC.canvasIndex.
				mv.mid.VibratorClose();
				game_daoju_null = true;
				mv.CreatGame(22);
				penStop = true;
			}
			if (touchX > replay_x && touchY > replay_y
					&& touchX < replay_x + im_replay.getWidth()
					&& touchY < replay_y + im_replay.getHeight()) {
				penReplay = true;
			}
		}
		if (e.getAction() == MotionEvent.ACTION_UP) {
			game_daoju_null = false;
			if (touchX > stop_x && touchY > stop_y
					&& touchX < stop_x + im_stop.getWidth()
					&& touchY < stop_y + im_stop.getHeight()&&penStop) {
				MC.canvasIndex = 50;
			}
			if (touchX > replay_x && touchY > replay_y
					&& touchX < replay_x + im_replay.getWidth()
					&& touchY < replay_y + im_replay.getHeight()&&penReplay) {
				// In mode 0, a shuffle is refused once the bar reaches 0.8 and otherwise adds 0.1
				// to it. In other modes it costs 4 / game_time of the time bar, which at 60 is
				// 1/15, the same as 80 updates of draining.
				if(Level.game_moshi==0){
					if(ui_douqi_sx<0.8){
					ui_douqi_sx += 0.1;
					replayData = true;
					shuaxing_num++;
					}
				}else {
				replayData = true;
			    ui_time_sx-=4.0/game_time;
				shuaxing_num++;
				}
			}
			// Both pressed flags clear on any release, whether or not it hit a button.
			penStop = false;
			penReplay = false;
		
		}
	}
}

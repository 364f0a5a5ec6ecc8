/*
 * A pickup with dj_id 6 that picks a random b_id when built and asks the TXManager to create
 * effect 9 with that b_id on its first update. After that it grows and blinks in the same way as
 * DJ5, and DJManager removes it on a touch or once dead_t passes 120.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 随机道具
 */
public class DJ6 extends DJ{

	public DJ6(Bitmap _im, int _x, int _y) {
		im = _im;
		x = _x;
		y = _y;
		dj_id = 6;
		if(LevelTwo.game_level < 4){
			// nextInt() % 7 lies in -6..6, so Math.abs gives 0..6.
			b_id = Math.abs(r.nextInt() % 7);
			
		}else{
			// From level 4 upward the range widens with the level: level 4 gives 0..7 and level 5
			// gives 0..8.
			b_id = Math.abs(r.nextInt() % (4 + LevelTwo.game_level));
		}
		TXManager.txData = true;
	}

  /*
   * 绘制道具
   * **/
  @Override
  public void onDraw(Canvas g, Paint p){
    switch(fi){
    case 0:
    	Tools.paintRTImage(g, im, x - im.getWidth() / 2, y - im.getHeight() / 2, 0, sx,sx, im.getWidth() / 2, im.getHeight() / 2, p);
    	break;
    default:
    	break;
    }
  }

  /*
   * 刷新道具数据
   * **/
  @Override
  public void upData(TXManager tm){
	sx += JM.game_npc_sx / 10.0F;
	if(sx >= JM.game_npc_sx){
		sx = JM.game_npc_sx;
	}
	dead_t++;
	// dead_t is 1 only on the first update, so the effect is created once per pickup.
	if(dead_t == 1){
		tm.create(9, x, y, 0.0D, b_id);
	  }
    if(dead_t > 100){
      // After 100 updates fi alternates every three frames, and onDraw skips drawing while fi is
      // 1.
      if(dead_t % 3 == 0) fi_t++;
      if(fi_t % 2 == 0) fi = 0;
      else fi = 1;
    }
  }

  /**
   * 是否碰到了道具。
   * */
	@Override
	public boolean isHit(int _x, int _y){
		if(Math.abs(x - _x) < im.getWidth()/2 * JM.game_npc_sx &&
		   Math.abs(y - _y) < im.getHeight()/2 * JM.game_npc_sx){
		  return true;
		}
		return false;
	}
}

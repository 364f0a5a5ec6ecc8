/*
 * A pickup with dj_id 5 that, on each upData, turns a further 10 by lowering angle, grows its
 * scale sx to JM.game_npc_sx, and blinks once dead_t passes 100; onDraw draws the rotated, scaled
 * image only while fi is 0.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 撤销道具
 */
public class DJ5 extends DJ{
  int angle;

	public DJ5(Bitmap _im, int _x, int _y) {
		im = _im;
		x = _x;
		y = _y;
		dj_id = 5;
		// DJManager sets TXManager.txData back to false when it removes this pickup.
		TXManager.txData = true;
	}

  /*
   * 绘制道具
   * **/
  @Override
  public void onDraw(Canvas g, Paint p){
    switch(fi){
    case 0:
    	Tools.paintRTImage(g, im, x - im.getWidth() / 2, y - im.getHeight() / 2, angle, sx,sx, im.getWidth() / 2, im.getHeight() / 2, p);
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
	angle -= 10;
	// Adds a tenth of the target scale each update, so sx reaches JM.game_npc_sx after ten updates
	// and is then clamped there.
	sx += JM.game_npc_sx / 10.0F;
	if(sx >= JM.game_npc_sx){
		sx = JM.game_npc_sx;
	}
	dead_t++;
	if(dead_t > 100){
	  // After 100 updates fi_t rises every third update, so fi alternates 0 and 1 every three
	  // frames and the image blinks until DJManager drops it past dead_t 120.
	  if(dead_t % 3 == 0) fi_t++;
	  if(fi_t % 2 == 0) fi = 0;
	  else fi = 1;
	}
  }
  
  @Override
  public boolean isHit(int _x, int _y){
	// True when the point lies within half the image's width and height, scaled by JM.game_npc_sx,
	// of the centre (x, y).
	if(Math.abs(x - _x) < im.getWidth()/2 * JM.game_npc_sx &&
		   Math.abs(y - _y) < im.getHeight()/2 * JM.game_npc_sx){
		  return true;
		}
	return false;
}
}

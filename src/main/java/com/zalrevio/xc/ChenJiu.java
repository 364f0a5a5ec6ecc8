/*
 * Shows a vertically scrolling list of 15 achievement icons around a band at y 150–230, where the
 * title and description of the row inside the band are drawn. While a finger moves, penDown sets
 * scrollY to half its travel from the first move event. On release it folds that offset into
 * button_y and requests a snap. upData then shifts all rows 1 px per frame to the nearest multiple
 * of 80 and clamps the list at both ends of the band. A press and a release that both fall on the
 * back button set MC.canvasIndex to 2.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

public class ChenJiu {
	final protected int CJ_NUM = 15;
	String[][] str_cj;
	Bitmap im_bg, im_cj, im_cj_close,im_back;
	/**
	 * Row tops start at 160 and stay 80 apart, because every later change shifts all rows by the
	 * same amount or rebuilds them 80 apart.
	 */
	int[] button_y = new int[CJ_NUM];
	int touchX, touchY;
	/**
	 * Live drag offset, added when drawing but not yet stored in button_y.
	 */
	int scrollY = 0;
	int touchStartY = 0;
	/**
	 * Counts move events in the current drag; the first one only records the start y.
	 */
	int pen_t = 0;
	int duiqi_vy;
	boolean tiaozhenData = false;
	int back_x;
	int back_y;
	/**
	 * Set to 1 while a press that began on the back button is held; this raises the button's alpha
	 * from 140 to 255.
	 */
	int penBack = 0;
	public ChenJiu() {
		str_cj = new String[][] {
				{ "", "" },
				{ "新生", "第一次体验游戏" },
				{ "普通解封", "解锁普通模式所有关卡" },
				{ "斗气解封", "解锁斗气模式所有关卡" },
				{ "道具解封", "解锁道具模式所有关卡" },
				{ "摇篮中的婴儿", "面朝上躺在床上玩，分数到达500" },
				{ "精准命中", "斗气模式下正好达到565分" },
				{ "新关卡", "解开了新的关卡" },
				{ "手指热身", "得分超过888" },
				{ "刷新王", "使用刷新10次以上" },
				{ "三星勇士", "任意关卡获得三星的评分" },
				{ "金三星", "所有关卡评分均为3星" },
				{ "完美主义者", "未使用一次刷新" },
				{ "一阳指", "获得2000以上得分" },
				{ "夜猫子", "凌晨1点到5点之间得分达到500分" },
				{ "夜猫之王", "凌晨1点到5点之间得分达到1500分" },
				{ "未定义3", "" } };
		for (int i = 0; i < button_y.length; i++) {
			button_y[i] = 160 + i * 80;
		}
		im_bg = Tools.createBitmap(R.drawable.list_bg);
		im_cj = Tools.createBitmap(R.drawable.cj_n);
		im_cj_close = Tools.createBitmap(R.drawable.chengjiu_close);
		im_back = Tools.createBitmap(R.drawable.back);
		back_x = MC.SCREEN_W - im_back.getWidth() - 10;
		back_y = MC.SCREEN_H - im_back.getHeight() - 10;
	}
	/**
	 * After this call onDraw cannot draw these two bitmaps, since Android rejects drawing a
	 * recycled bitmap.
	 */
	public void ImageFull() {
		if (!im_cj.isRecycled()) {
			im_cj.recycle();
		}
		if (!im_bg.isRecycled()) {
			im_bg.recycle();
		}
	}
	public void onDraw(Canvas g, Paint paint) {
		Tools.paintRTImage(g, im_bg, 0, 0, 0, 1f, (float)MC.SCREEN_H/(float)im_bg.getHeight(), 0, 0, paint);
		paint.setColor(Color.BLACK);
		paint.setAlpha(205);
		g.drawRect(0, 150, MC.SCREEN_W, 230, paint);
		paint.setAlpha(255);

		// An unlocked entry takes the 60x60 cell at column i%5, row i/5 of the icon sheet, so i =
		// 7 reads source (120, 60). Save.s.cj must not be longer than button_y.
		for (int i = 0; i < Save.s.cj.length; i++) {
			if (Save.s.cj[i] > 0) {
				Tools.paintImage(g, im_cj, 30, button_y[i] + scrollY, (i % 5)*60, (i / 5) * 60, 60,60, paint);
			} else {
				Tools.paintImage(g, im_cj_close, 30, button_y[i]
						+ scrollY, 0, 0, im_cj_close.getWidth(),
						im_cj_close.getHeight(), paint);
			}
		}
		// The text comes from str_cj[16 - y/80], where y is the second-to-last row's position. At
		// rest y is 160+13*80 = 1200, which gives entry 1, the first achievement. The guard y/80 <
		// 16 keeps the index at 1 or above.
		if ((button_y[button_y.length - 1] + scrollY) % 80 == 0){
			if((button_y[button_y.length - 2] + scrollY)/80<16){
			paint.setColor(Color.YELLOW);
			paint.setTextSize(16);
			g.drawText(str_cj[16 - (button_y[button_y.length - 2] + scrollY) / 80][0], 110f, 180f,
					paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(13);
			g.drawText(str_cj[16 - (button_y[button_y.length - 2] + scrollY) / 80][1], 110f, 210f,
					paint);
			}
		} else {
			if((button_y[button_y.length - 2] + scrollY)/80<16){
			paint.setColor(Color.YELLOW);
			paint.setTextSize(16);
			g.drawText(str_cj[16 - (button_y[button_y.length - 2] + scrollY) / 80][0], 110f, 180f,
					paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(13);
			g.drawText(str_cj[16 - (button_y[button_y.length - 2] + scrollY) / 80][1], 110f, 210f,
					paint);
			}
		}
		paint.setColor(Color.BLACK);
		paint.setAlpha(130);
		// Drawn after the icons, so everything outside the band appears dimmed.
		g.drawRect(0, 0, MC.SCREEN_W, 150, paint);
		g.drawRect(0, 230, MC.SCREEN_W, MC.SCREEN_H, paint);
		
		paint.setAlpha(255);
		paint.setAlpha(140+penBack*115);
		Tools.paintRTImage(g, im_back,back_x, back_y,0, 1f, 1f,
				im_back.getWidth()/2, im_back.getHeight()/2, paint);
		paint.setAlpha(255);
	}
	public void penDown(MotionEvent e){
		touchX = (int)e.getX();
		touchY = (int)e.getY();
		if(e.getAction()==MotionEvent.ACTION_MOVE){
			pen_t++;
			if(pen_t<=1){
				touchStartY = touchY;
			}else{
				scrollY = (touchY - touchStartY)/2;
			}
		}
		if(e.getAction()==MotionEvent.ACTION_DOWN){
			if(touchX>back_x&&touchY>back_y&&touchX<back_x+im_back.getWidth()&&
					touchY<back_y+im_back.getHeight()){
				penBack = 1;
			}
		}
		if(e.getAction()==MotionEvent.ACTION_UP){
			for (int i = 0; i < button_y.length; i++) {
				// The offset is stored before scrollY is reset below; otherwise the list would
				// jump back on release.
				button_y[i] += scrollY;
			}
			// The remainder from the 80 px grid sets the snap direction used in upData.
			duiqi_vy = button_y[button_y.length-1]%80;
			if(touchX>back_x&&touchY>back_y&&touchX<back_x+im_back.getWidth()&&
					touchY<back_y+im_back.getHeight()&&penBack==1){
				MC.canvasIndex = 2;
			}
			penBack = 0;
			scrollY = 0;
			pen_t = 0;
			tiaozhenData = true;
		}
	}
	public void upData() {
		// Rows already on the 80 px grid (a tap without a drag) take no snap step.
		if (button_y[button_y.length - 1] % 80 == 0) {
			duiqi_vy = 0;
			tiaozhenData = false;
		}
		if (tiaozhenData) {
			for (int i = 0; i < button_y.length; i++) {
				// Below 40 the rows move up to the lower multiple of 80, otherwise down to the
				// next one. A last row at 1317 (37) rises for 37 frames, and one at 1350 (70)
				// falls for 10.
				if(duiqi_vy<40){
					button_y[i]--;
				}else{
					button_y[i]++;
				}
				if (button_y[button_y.length - 1] % 80 == 0) {
					duiqi_vy = 0;
					tiaozhenData = false;
				}
			}
		}
		// Stops the list from being pulled down once the first icon's bottom reaches the band's
		// lower edge. Subtracting scrollY keeps the limit in force mid-drag.
		if (button_y[0] + scrollY > 230 - im_cj_close.getHeight()) {
			for (int i = 0; i < button_y.length; i++) {
				button_y[i] = 230 - im_cj_close.getHeight() - scrollY + i * 80;
			}
		}
		// The matching upper limit stops the last icon's bottom from rising above the band's top.
		// Rows are rebuilt from the last one upward, 80 apart.
		if (button_y[button_y.length - 1] + scrollY < 150
				- im_cj_close.getHeight()) {
			for (int i = button_y.length - 1; i >= 0; i--) {
				button_y[i] = 150 - im_cj_close.getHeight() - scrollY
						- (button_y.length - 1 - i) * 80;
			}
		}
	}
}

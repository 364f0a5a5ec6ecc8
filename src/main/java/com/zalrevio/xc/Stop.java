/*
 * Drives a result screen with three buttons, indices 0 to 2, centred at x 60, 160 and 260. Each
 * frame, upData counts the shown score up toward JM.game_score and cycles two pulsing halos behind
 * the buttons. After a success it also saves once and lights stars one by one. onDraw reads those
 * fields, and penDown acts on a release inside a button.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class Stop {
	Bitmap[] im_botton =new Bitmap[3];
	Bitmap[] im_botton_w =new Bitmap[3];
	Bitmap[] im_begin =new Bitmap[2];
	Bitmap[] im_xing =new Bitmap[2];
	int[] xing_level=new int[3];
	int[] botton_x =new int[3];
	int[] botton_y =new int[3];
	/**
	 * Both halos grow by 0.01 per frame from 0.8 and wrap past 1.5, so a cycle takes about 70
	 * frames. Starting them at 0.8 and 1.15 keeps them half a cycle apart.
	 */
	double[] botton_sx =new double[3];
	double[] botton_v_sx =new double[3];
	int tx,ty;
	int xing_ad,xing_t,xing_num,save_t;
	Bitmap im_score_num;
	int stop_score;
	public Stop() {
		im_botton[0]=Tools.createBitmap(R.drawable.back_menu);
		im_botton[1]=Tools.createBitmap(R.drawable.replay_game);
		im_botton[2]=Tools.createBitmap(R.drawable.next_level);
		
		im_begin[0]=Tools.createBitmap(R.drawable.begin_a);
		im_begin[1]=Tools.createBitmap(R.drawable.begin_b);
		
		im_xing[0]=Tools.createBitmap(R.drawable.xing_a);
		im_xing[1]=Tools.createBitmap(R.drawable.xing_b);

		im_botton_w[0]=Tools.createBitmap(R.drawable.back_menu_w);
		im_botton_w[1]=Tools.createBitmap(R.drawable.replay_game_w);
		im_botton_w[2]=Tools.createBitmap(R.drawable.next_level_w);

		im_score_num=Tools.createBitmap(R.drawable.score_num_s);
		for (int i = 0; i < 3; i++) {
			botton_x[i]=60+i*100;
			botton_y[i]=(MC.SCREEN_H-im_botton[0].getHeight())/2+100;
			botton_sx[i]=0.8;
			botton_v_sx[i]=1.15;
			xing_level[i]=0;
		}
		xing_ad=0;
		xing_t=0;
		xing_num=0;
		save_t=0;

		stop_score=0;
	}
	public void ImageFull() {
		for (int i = 0; i < 3; i++) {
			if(!im_botton[i].isRecycled())
				im_botton[i].recycle();
			if(!im_botton_w[i].isRecycled())
				im_botton_w[i].recycle();
			if (i<2) {
				if(!im_begin[i].isRecycled())
					im_begin[i].recycle();
				if(!im_xing[i].isRecycled())
					im_xing[i].recycle();
			}
		}
		if(!im_score_num.isRecycled())
			im_score_num.recycle();
	}
	public void onDraw(Canvas g,Paint paint) {
		// Alpha falls linearly from 255 at scale 0.8 to 0 at 1.5, so a halo fades as it grows; at
		// 1.15 it is 127. All three entries change in step, so index 0 stands for them all.
		paint.setAlpha((int) (255-((botton_sx[0]-0.8)*255/0.7)));
		for (int i = 0; i < im_botton_w.length; i++) {
			Tools.paintRTImage(g, im_botton_w[i],botton_x[i]-im_botton_w[i].getWidth()/2,botton_y[i]-im_botton_w[i].getHeight()/2,0, botton_sx[i], botton_sx[i],im_botton_w[i].getWidth()/2, im_botton_w[i].getHeight()/2,paint);
		}
		paint.setAlpha(255);
		paint.setAlpha((int) (255-((botton_v_sx[0]-0.8)*255/0.7)));
		for (int i = 0; i < im_botton_w.length; i++) {
			Tools.paintRTImage(g, im_botton_w[i],botton_x[i]-im_botton_w[i].getWidth()/2,botton_y[i]-im_botton_w[i].getHeight()/2,0, botton_v_sx[i], botton_v_sx[i],im_botton_w[i].getWidth()/2, im_botton_w[i].getHeight()/2,paint);
		}
		paint.setAlpha(255);
		for (int i = 0; i < im_botton_w.length; i++) {
			Tools.paintRTImage(g, im_botton[i],botton_x[i]-im_botton[i].getWidth()/2,botton_y[i]-im_botton[i].getHeight()/2,0, 1, 1,im_botton[i].getWidth()/2, im_botton[i].getHeight()/2,paint);
			// Drawn on button 1 exactly when a release there calls CreatGame(25) and clears
			// MC.Game_Xing_save.
			if ((Map.game_success&&LevelTwo.game_level<6)||(Map.w_num==Map.douqi_shibai)||Map.game_over) {
				Tools.paintRTImage(g, im_begin[0], botton_x[1]-im_begin[0].getWidth()/2,botton_y[1]-im_begin[0].getHeight()/2,0, 1, 1,im_begin[0].getWidth()/2, im_begin[0].getHeight()/2,paint);	
			}
			// Drawn on button 2 exactly when a release there does not advance LevelTwo.game_level.
			if (LevelTwo.game_level==6||!Map.game_over||(Map.game_over&&MC.Game_Xing_save==0)) {
				Tools.paintRTImage(g, im_begin[1], botton_x[2]-im_begin[1].getWidth()/2,botton_y[2]-im_begin[1].getHeight()/2,0, 1, 1,im_begin[1].getWidth()/2, im_begin[1].getHeight()/2,paint);	
			}
		}
		if (Map.game_success) {
			for (int i = 0; i < 3; i++) {
				g.drawBitmap(im_xing[xing_level[i]], i*70+90-im_xing[1].getWidth()/2, botton_y[1]-200, paint);
			}
		}
		Tools.renderNUM(g, im_score_num, stop_score, 5, 250,
				botton_y[1]-90, 30, 0.8, paint);
	}

	public void upData(MC mainCanvas) {
		// Counts up by game_score/50 + 1 per frame, so it takes at most about 50 frames (a score
		// under 50 counts up too), then clamps to the total.
		stop_score+=JM.game_score/50+1;
		if (stop_score>=JM.game_score) {
			stop_score=JM.game_score;
		}
		// Copied only while positive, so it keeps the last count after penDown resets
		// MC.Game_Xing_save to 0.
		if (MC.Game_Xing_save>0) {
			xing_num=MC.Game_Xing_save;
		}
		for (int i = 0; i < botton_sx.length; i++) {
			botton_sx[i]+=0.01;
			if (botton_sx[i] > 1.5) {
				botton_sx[i]=0.8;
			}
			botton_v_sx[i]+=0.01;
			if (botton_v_sx[i] > 1.5) {
				botton_v_sx[i]=0.8;
			}
		}
		if (Map.game_success) {
			// save_t makes SaveData run on the first success frame only.
			save_t++;
			if (save_t==1) {
				SaveData();
			}
			xing_t++;
			// Every 15 frames one more star is lit, and xing_ad is held at xing_num-1. With
			// xing_num 2, stars 0 and 1 light at frames 15 and 30, and later ticks relight star 1.
			if (xing_t%15==0) {
				xing_level[xing_ad]=1;
				xing_ad++;
			}
			if (xing_ad>xing_num-1) {
				xing_ad=xing_num-1;
			}
		}
	}
	public void SaveData() {
		// game_level-1 maps levels 1 to 6 onto Save's six columns. Both calls keep the larger
		// stored value, so calling again from button 0 cannot lower a record.
		if (LevelTwo.game_level<=6) {
			Save.s.sortScore(Level.game_moshi, LevelTwo.game_level-1, JM.game_score);
			Save.s.sortLevel(Level.game_moshi, LevelTwo.game_level-1, xing_num);
		}
	}

	public void penDown(MotionEvent event,MC mainCanvas) {
		tx = (int) event.getX();
		ty = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < im_botton_w.length; i++) {
				if(tx>botton_x[i]-im_botton[i].getWidth()/2&&ty>botton_y[i]-im_botton[i].getHeight()/2&&
						tx<botton_x[i]+im_botton[i].getWidth()/2&&
						ty<botton_y[i]+im_botton[i].getHeight()/2){
				}
			}
		}
		// Only the release acts, tested against the button's unscaled bounds with the edges
		// excluded. tx and ty are refreshed on every event, so the release point is the one that
		// counts.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			for (int i = 0; i < im_botton_w.length; i++) {
				if(tx>botton_x[i]-im_botton[i].getWidth()/2&&ty>botton_y[i]-im_botton[i].getHeight()/2&&
						tx<botton_x[i]+im_botton[i].getWidth()/2&&
						ty<botton_y[i]+im_botton[i].getHeight()/2){
					switch (i) {
					case 0:
						SaveData();
						mainCanvas.CreatGame(30);
						MC.canvasIndex =2;
						MC.Game_Xing_save=0;
						break;

					case 1:
						if ((Map.game_success&&LevelTwo.game_level<6)||(Map.w_num==Map.douqi_shibai)||Map.game_over) {
							mainCanvas.CreatGame(25);
							MC.Game_Xing_save=0;
						}
						MC.canvasIndex =20;
						JM.game_v_t=0;
						JM.Recycle=0;
						break;

					case 2:
						// Advances the level only when it is not 6, Map.game_over is set and the
						// count is non-zero. Either way CreatGame(25) runs and the count is
						// cleared.
						if (LevelTwo.game_level!=6&&Map.game_over&&MC.Game_Xing_save!=0) {
							LevelTwo.game_level++;
							mainCanvas.CreatGame(25);
							MC.canvasIndex =20;
						}else {
							mainCanvas.CreatGame(25);
							MC.canvasIndex =20;
						}
						MC.Game_Xing_save=0;
						break;

					}
				}
			}
		}
	}

}

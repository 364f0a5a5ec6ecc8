/*
 * Shows an end-of-stage image chosen by the static Index and scales it in and out over frames.
 * upData raises over_sx by 0.1 per frame to 1, onDraw paints the image at that scale, and at full
 * scale three go images drop in one after another. In the two non-over states, a tap on the image
 * in penDown sets nextData. upData then shrinks the scale below 0, calls mainCanvas.CreatGame,
 * sets MC.canvasIndex and recycles the bitmaps with ImageFull.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

public class NextLevel {
	protected final int GAME_OVER = 4;
	protected final int GAME_NEXT = 2;
	protected final int GAME_SUCCESS = 1;
	Bitmap im_over;
	Bitmap[] im_next =new Bitmap[3];
	Bitmap im_go;
	double over_sx;
	/**
	 * Static, so every instance shares it; only 1, 2 and 4 match a case in the switches.
	 */
	static int Index;
	int ui_t;
	int next_x,next_y;
	int tx,ty;
	boolean nextData;
	int game_v_t;
	int go_t;
	int[] go_x=new int[3];
	int[] go_y=new int[3];
	double[] go_sx=new double[3];
	boolean[] go_d=new boolean[3];

	public NextLevel() {
		im_over=Tools.createBitmap(R.drawable.gameover);
		im_next[0]=Tools.createBitmap(R.drawable.moshi);
		im_next[1]=Tools.createBitmap(R.drawable.moshi01);
		im_next[2]=Tools.createBitmap(R.drawable.moshi02);
		im_go=Tools.createBitmap(R.drawable.go);
		over_sx=0.0;
		ui_t=0;
		next_x=(MC.SCREEN_W-im_next[0].getWidth())/2;
		next_y=(MC.SCREEN_H-im_next[0].getHeight())/2;
		nextData=false;
		game_v_t=0;
		for (int i = 0; i < 3; i++) {
			go_x[i]=next_x+60+im_go.getWidth()*i;
			go_y[i]=next_y+im_next[0].getHeight()-50-i*20;
			go_sx[i]=2+i*0.2;
			go_d[i]=false;
		}
		go_t=0;
	}
	public void ImageFull() {
		for (int i = 0; i < im_next.length; i++) {
			if(!im_next[i].isRecycled())
				im_next[i].recycle();
		}
		if(!im_over.isRecycled())
			im_over.recycle();
		if(!im_go.isRecycled())
			im_go.recycle();
	}
	public void onDraw(Canvas g,Paint paint) {
		switch (Index) {
		case GAME_NEXT:
		case GAME_SUCCESS:
			Tools.paintRTImage(g, im_next[Level.game_moshi],next_x, next_y,0 , over_sx, over_sx,im_next[2].getWidth()/ 2, im_next[2].getHeight() / 2, paint);
			if (over_sx==1) {
				for (int i = 0; i < go_sx.length; i++) {
					if (go_d[i]) {
						Tools.paintRTImage(g, im_go,go_x[i], go_y[i],0 , go_sx[i], go_sx[i],0, 0, paint);
					}
				}
			}
			break;
		case GAME_OVER:
			Tools.paintRTImage(g, im_over,(MC.SCREEN_W - im_over.getWidth()) / 2,(MC.SCREEN_H - im_over.getHeight()) / 2, 0, over_sx,over_sx, im_over.getWidth()/2,
					im_over.getHeight()/2, paint);
			break;
		}
	}

	public void upData(JM gameHud,MC mainCanvas) {
		game_v_t++;
		if (game_v_t==1) {
			mainCanvas.mid.VibratorClose();
		}
		switch (Index) {
		case GAME_SUCCESS:
			if (!nextData) {
				// Ten steps of 0.1 sum to just under 1.0, so the eleventh step overshoots and the
				// clamp sets exactly 1.0, which is the value the over_sx==1 checks need.
				over_sx += 0.1;
				if (over_sx > 1.0) {
					over_sx = 1.0;
					if (Level.game_moshi!=0) {
						// At full scale, each frame takes 0.01 from JM.ui_time_sx and adds 2
						// points while it stays positive. From 0.5 that is about 50 frames and 100
						// points. The clamp to exactly 0.0 is what lets penDown accept the tap.
						JM.ui_time_sx -= 0.01;
						if (JM.ui_time_sx > 0.0) {
							JM.game_score += 2;
						}
						if (JM.ui_time_sx <= 0.0) {
							JM.ui_time_sx = 0.0;
						}
					}
				}
				JM.game_map_null=true;
			} else {
				over_sx -= 0.1;
				if (over_sx < 0.0) {
					MC.Game_Xing_save++;
					mainCanvas.CreatGame(22);
					MC.canvasIndex = 50;
					Map.game_success = true;
					over_sx = 0.0;
					ImageFull();
				}
			}
			break;
		case GAME_NEXT:
			if (!nextData) {
				over_sx += 0.1;
				if (over_sx > 1.0) {
					over_sx = 1.0;
					if (Level.game_moshi!=0) {
						JM.ui_time_sx -= 0.01;
						if (JM.ui_time_sx > 0.0) {
							JM.game_score += 2;
						}
						if (JM.ui_time_sx <= 0.0) {
							JM.ui_time_sx = 0.0;
						}
					}
				}
				JM.game_map_null=true;
			} else {
				over_sx -= 0.1;
				if (over_sx < 0.0) {
					if (Level.game_moshi==0) {
						MC.Game_Xing_save++;
						// The score is saved before CreatGame(25) and written back after it, so it
						// carries over whatever that call does to it.
						mainCanvas.Game_Score_save=JM.game_score;
						mainCanvas.CreatGame(25);
						JM.game_score=mainCanvas.Game_Score_save;
						JM.game_douqi -=MC.Game_Xing_save*2;
						MC.canvasIndex = 20;
					}else {
						MC.Game_Xing_save++;
						mainCanvas.Game_Score_save=JM.game_score;
						mainCanvas.CreatGame(25);
						JM.game_score=mainCanvas.Game_Score_save;
						// The penalty grows with the count: when it reaches 3, game_time drops by
						// 10+2*7 = 24, and in the other branch game_douqi drops by 3*2 = 6.
						JM.game_time=JM.game_time-10-(MC.Game_Xing_save-1)*7;
						MC.canvasIndex = 20;
					}
					over_sx = 0.0;
					ImageFull();
				}
			}
			break;
		case GAME_OVER:
			ui_t++;
			// No tap is needed here: the scale grows for 39 frames, then shrinks and leaves about
			// 11 frames later.
			if (ui_t < 40) {
				over_sx += 0.1;
				if (over_sx > 1.0) {
					over_sx = 1.0;
				}
			} else {
				over_sx -= 0.1;
				if (over_sx < 0.0) {
					over_sx = 0.0;
					mainCanvas.CreatGame(22);
					MC.canvasIndex = 50;
					Map.game_over = true;
					ImageFull();
				}
			}
			break;
		}
		if (over_sx==1) {
			// The go images appear at full-scale frames 1, 5 and 10 and shrink by 0.3 per frame to
			// 1.0, 0.8 and 0.6. The first goes 2.0, 1.7, 1.4, 1.1, then clamps to 1.0.
			go_t++;
			if (go_t==1) {
				go_d[0]=true;
			}
			if (go_t==5) {
				go_d[1]=true;
			}
			if (go_t==10) {
				go_d[2]=true;
			}
			for (int i = 0; i < 3; i++) {
				if (go_d[i]) {
					go_sx[i] -= 0.3;
					if (go_sx[i] <= 1-i*0.2) {
						go_sx[i] = 1-i*0.2;
					}
				}
			}
		}
	}
	public void penDown(MotionEvent event) {
		tx = (int) event.getX();
		ty = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (Index) {
			case GAME_SUCCESS:
				if (tx > next_x&&ty>next_y
						&&tx < next_x + im_next[1].getWidth()
						&&ty<next_y+im_next[1].getHeight()) {
					if (JM.ui_time_sx==0||Level.game_moshi==0) {
						nextData = true;
					}
				}
				break;
			case GAME_NEXT:
				if (tx > next_x&&ty>next_y
						&&tx < next_x + im_next[1].getWidth()
						&&ty<next_y+im_next[1].getHeight()) {
					if (JM.ui_time_sx==0||Level.game_moshi==0) {
						nextData = true;
					}
				}
				break;
			case GAME_OVER:
				break;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
		}
	}
}

/*
 * Fills the whole screen white on every draw. The first upData call creates a looping music player
 * from R.drawable.music, starts it and calls mainCanvas.CreatGame(2). The second call sets
 * MC.canvasIndex to 2.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;

public class Logo {
	
	Bitmap im_logo;
	int loding_t;
	
	public void onDraw(Canvas canvas, Paint paint) {
		paint.setColor(Color.WHITE);
		canvas.drawRect(0, 0, MC.SCREEN_W, MC.SCREEN_H, paint);
	}

	public void ImageFull() {
		if (!im_logo.isRecycled())
			im_logo.recycle();
	}
	
	public void upData(MC mainCanvas) {
		loding_t++;
		if (loding_t == 1) {
			/**载入背景音乐*/
			mainCanvas.mp = MediaPlayer.create(MC.context, R.drawable.music);
			mainCanvas.mp.setLooping(true);
			if (!mainCanvas.mp.isPlaying()){
				mainCanvas.mp.start();
			}
			
			mainCanvas.CreatGame(2);
		}
		if (loding_t == 2) {
			MC.canvasIndex = 2;
		}
	}
	
}

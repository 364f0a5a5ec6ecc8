/*
 * Grows an image from zero scale by JM.game_npc_sx/fn per tick, so it reaches JM.game_npc_sx after
 * fn ticks, which is when TXManager removes it.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class TX8 extends TX {
	//缩小放大(8)
		public TX8(Bitmap _im ,int _x , int _y)
		{
			im=_im;
			x=_x;
			y=_y;
			fi=0;
			fn=10;
			tx_id=8;
			tx_sx=0;
		}

		@Override
		public void onDraw(Canvas g, Paint p) {
			Tools.paintRTImage(g, im, x-im.getWidth()/2, y-im.getHeight()/2, 0, tx_sx, tx_sx, im.getWidth()/2, im.getHeight()/2, p);
		}

		@Override
		public void upData() {
			fi++;
			tx_sx+=JM.game_npc_sx/fn;
		}

		@Override
		public boolean isHit(int _x, int _y) {
			// The hit box uses the unscaled half-size, whatever scale is drawn.
			if( (Math.abs(x-_x)<(im.getWidth()/2 ) )&&(Math.abs(y-_y) < (im.getHeight()/2 ) ) )return true;
			return false;
		}
}

/*
 * Decodes a fixed set of drawable resources into three bitmap arrays when it is constructed, using
 * the Resources from MC.context. MC.context must therefore be set before an instance is created.
 * im_tx is filled at slots 0 and 2–8, im_npc holds the ten dy images, and im_dj holds six item
 * images. All decoding happens eagerly in the constructor. Other classes then read the
 * package-visible arrays by index.
 */
package com.zalrevio.xc;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapTools {
	Bitmap[] im_tx;
	Bitmap[] im_dj;
	Bitmap[] im_npc;
	public BitmapTools(){
		im_tx = new Bitmap[9];
		im_npc = new Bitmap[10];
		im_dj = new Bitmap[6];
		Resources res = MC.context.getResources();
		im_tx[0] = BitmapFactory.decodeResource(res, R.drawable.tx_zore);
		im_tx[2] = BitmapFactory.decodeResource(res, R.drawable.tx_bg);
		im_tx[3] = BitmapFactory.decodeResource(res, R.drawable.shan);
		im_tx[4] = BitmapFactory.decodeResource(res, R.drawable.tx_shua);
		im_tx[5] = BitmapFactory.decodeResource(res, R.drawable.tx_up);
		im_tx[6] = BitmapFactory.decodeResource(res, R.drawable.tx_jian);
		im_tx[7] = BitmapFactory.decodeResource(res, R.drawable.tx_dead);
		im_tx[8] = BitmapFactory.decodeResource(res, R.drawable.npc);
		
		// im_npc[k] comes from dyk, so a digit 0–9 indexes its image directly.
		im_npc[0] = BitmapFactory.decodeResource(res, R.drawable.dy0);
		im_npc[1] = BitmapFactory.decodeResource(res, R.drawable.dy1);
		im_npc[2] = BitmapFactory.decodeResource(res, R.drawable.dy2);
		im_npc[3] = BitmapFactory.decodeResource(res, R.drawable.dy3);
		im_npc[4] = BitmapFactory.decodeResource(res, R.drawable.dy4);
		im_npc[5] = BitmapFactory.decodeResource(res, R.drawable.dy5);
		im_npc[6] = BitmapFactory.decodeResource(res, R.drawable.dy6);
		im_npc[7] = BitmapFactory.decodeResource(res, R.drawable.dy7);
		im_npc[8] = BitmapFactory.decodeResource(res, R.drawable.dy8);
		im_npc[9] = BitmapFactory.decodeResource(res, R.drawable.dy9);
		
		// Slots follow the order of the resources decoded below, and callers must use these fixed
		// indexes.
		im_dj[0] = BitmapFactory.decodeResource(res, R.drawable.dj_zd);
		im_dj[1] = BitmapFactory.decodeResource(res, R.drawable.dj03);
		im_dj[2] = BitmapFactory.decodeResource(res, R.drawable.dj_bian);
		im_dj[3] = BitmapFactory.decodeResource(res, R.drawable.dj_time);
		im_dj[4] = BitmapFactory.decodeResource(res, R.drawable.dj_replay);
		im_dj[5] = BitmapFactory.decodeResource(res, R.drawable.dj_jian);
	}
}

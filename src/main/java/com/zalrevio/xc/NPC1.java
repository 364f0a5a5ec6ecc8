/*
 * Sprite with a four-frame horizontal strip, drawn with frame fi at scale sx and angle npc_a.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class NPC1 extends NPC {

	public NPC1(Bitmap _im, int _x, int _y, int _npc_id) {
		this.im = _im;
		this.x = _x;
		this.y = _y;
		this.npc_id = _npc_id;
		this.sx = 0;
		// 赋值图片对象
		// 赋值对象在地图上面的映射坐标x,y
		// 赋予npc对象的id
		// 赋值初值sx
	}

	@Override
	public void onDraw(Canvas g, Paint p) {
		// Subtracting half a scaled frame width (width / 8) and half the scaled height makes x, y
		// the centre of the sprite.
		Tools.paintQSBitmap_1(g, im, (int) (x - (im.getWidth() / 8) * sx) , (int)(y -
				(im.getHeight() / 2) * sx), fi * im.getWidth() / 4, 0,
				im.getWidth() / 4, im.getHeight(), sx, sx, npc_a, p);
	}
}

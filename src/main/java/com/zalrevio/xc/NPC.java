/*
 * Base for board sprites: upData grows the scale sx to full size, or, once dead_t is set, shrinks
 * it to zero and sets dead, and it advances a four-frame animation every 15 updates.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public abstract class NPC {

	boolean dead;
	boolean dead_t;
	static int npc_a;
	int fi, fi_t;
	abstract public void onDraw(Canvas g, Paint p);

	Bitmap im;
	int npc_id;
	int x, y;
	double sx;
	Random r = new Random();

	public void upData() {
		// npc_a is static, so one reading of MC.x and MC.y turns every sprite; when no threshold
		// is reached it keeps its last angle.
		if ((int) MC.x >= 8) {
			npc_a = 90;
		} else if ((int) MC.x <= -8) {
			npc_a = -90;
		} else if ((int) MC.y >= 8) {
			npc_a = 0;
		}
		if (!dead_t) {
			sx += JM.game_npc_sx / 8;
			if (sx >= JM.game_npc_sx) {
				sx = JM.game_npc_sx;
			}
		} else {
			sx -= JM.game_npc_sx / 8;
			if (sx <= 0) {
				sx = 0;
				dead = true;
			}
		}
		fi_t++;
		if (fi_t % 15 == 0) {
			fi++;
		}
		if (fi > 3) {
			fi = 0;
		}

	}
}

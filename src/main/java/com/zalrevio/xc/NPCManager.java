/*
 * Holds sprites in a fixed array of slots: create fills the first free slot, upData advances each
 * sprite and frees its slot once it has shrunk away, and onDraw draws the occupied slots.
 */
package com.zalrevio.xc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class NPCManager {

	NPC[] npc;
	Random r = new Random();

	Bitmap[] im_npc = new Bitmap[10];

	public NPCManager(int max, Bitmap[] _im_npc) {
		npc = new NPC[max];
		im_npc = _im_npc;
	}

	public void onDraw(Canvas g, Paint p) {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i] != null) {
				npc[i].onDraw(g, p);
			}
		}
	}

	public void upData() {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i] != null) {
				npc[i].upData();
				if (npc[i].dead == true) {
					npc[i] = null;
				}
				// While JM.game_map_null is set, every remaining sprite starts shrinking, which
				// empties the board over the following frames.
				if (JM.game_map_null && npc[i] != null) {
					npc[i].dead_t = true;
				}
			}
		}
	}

	/**
	 * Types 1 to 10 use bitmap b - 1; any other b, such as 0, takes no slot, and when no slot is
	 * free the request is dropped.
	 */
	public void create(int b, int xx, int yy) {
		for (int i = 0; i < npc.length; i++) {
			if (npc[i] == null) {
				int n = b;
				switch (n) {
				case 1:
					npc[i] = new NPC1(im_npc[0], xx, yy, 1);
					break;
				case 2:
					npc[i] = new NPC1(im_npc[1], xx, yy, 2);
					break;
				case 3:
					npc[i] = new NPC1(im_npc[2], xx, yy, 3);
					break;
				case 4:
					npc[i] = new NPC1(im_npc[3], xx, yy, 4);
					break;
				case 5:
					npc[i] = new NPC1(im_npc[4], xx, yy, 5);
					break;
				case 6:
					npc[i] = new NPC1(im_npc[5], xx, yy, 6);
					break;
				case 7:
					npc[i] = new NPC1(im_npc[6], xx, yy, 7);
					break;
				case 8:
					npc[i] = new NPC1(im_npc[7], xx, yy, 8);
					break;
				case 9:
					npc[i] = new NPC1(im_npc[8], xx, yy, 9);
					break;
				case 10:
					npc[i] = new NPC1(im_npc[9], xx, yy, 10);
					break;
				}
				break;
			}
		}
	}
}

/*
 * Loads seven clips into a SoundPool that plays at most four streams at once, and publishes itself
 * as st. soundCreat plays clip sid[_id] once at full volume, only while GameMenu.mount_t[1] is
 * even.
 */
package com.zalrevio.xc;

import android.media.AudioManager;
import android.media.SoundPool;

public class SoundTools {
	static SoundTools st;
	SoundPool sp;
	int[] sid = new int[8];
	int id;
	public SoundTools() {
		st=this;
		sp = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
		sid[0]=sp.load(MC.context, R.drawable.dian_2, 1);
		sid[1]=sp.load(MC.context, R.drawable.sound2, 1);
		sid[2]=sp.load(MC.context,R.drawable.sound_time, 1);
		sid[3]=sp.load(MC.context,R.drawable.sound_tx7, 1);
		sid[4]=sp.load(MC.context,R.drawable.sound_tx9, 1);
		sid[5]=sp.load(MC.context,R.drawable.sound_zore, 1);
		sid[6]=sp.load(MC.context,R.drawable.sound_f5, 1);
	}
	public void soundCreat(int _id) {
		id=_id;
		if (GameMenu.mount_t[1]%2==0) {
			sp.play(sid[id], 1, 1, 1, 0, 1);
		}
	}
}

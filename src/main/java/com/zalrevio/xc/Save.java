/*
 * Keeps best values in two 3x6 tables plus a 15-entry array and mirrors them to the private file
 * savexcgame.dat. The constructor publishes itself as the static s and loads the file, and each
 * setter rewrites the whole file.
 */
package com.zalrevio.xc;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Save {
	static Save s;
	int[][] level;
	int[][] score;
	int[] cj;
	int tem;

	public Save() {
		level = new int[3][6];
		score = new int[3][6];
		cj = new int[15];
		s = this;
		tem = 0;
		read();
	}

	public void sortScore(int moshi, int level_num, int s) {
		// Keeps the larger value but saves on every call; inside this method the parameter s hides
		// the static field s.
		if (s>score[moshi][level_num]) {
			score[moshi][level_num]=s;
		}
		save();
	}

	public void sortLevel(int moshi, int level_num, int s) {
		if (s>level[moshi][level_num]) {
			level[moshi][level_num]=s;
		}
		save();
	}

	public void scortCj(int id, int s) {
		cj[id]=s;
		save();
	}

	public void save() {
		try {

			FileOutputStream fos = MC.context.openFileOutput("savexcgame.dat", Context.MODE_PRIVATE);
			DataOutputStream dos = new DataOutputStream(fos);

			// The layout is 18 level/score int pairs in row-major order, then the 15 cj ints, 51
			// ints in all. read must use the same order, and score is walked with level's bounds,
			// so both tables need the same shape.
			for (int i = 0; i < level.length; i++) {
				for (int j = 0; j < level[0].length; j++) {
					dos.writeInt(level[i][j]);
					dos.writeInt(score[i][j]);
				}
			}
			for (int j = 0; j < cj.length; j++) {
				dos.writeInt(cj[j]);
			}

			dos.close();
			fos.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void read() {
		// If the file is missing or short, the exception is only printed and the values not yet
		// read stay 0; the file is closed either way.
		try (FileInputStream fis = MC.context.openFileInput("savexcgame.dat")) {
			DataInputStream dis = new DataInputStream(fis);

			for (int i = 0; i < level.length; i++) {
				for (int j = 0; j < level[0].length; j++) {
					level[i][j] = dis.readInt();
					score[i][j] = dis.readInt();
				}

			}
			for (int j = 0; j < cj.length; j++) {
				cj[j] = dis.readInt();
			}

			dis.close();
			fis.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}

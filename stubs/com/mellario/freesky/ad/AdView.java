/*
 * Stand-in for the FreeSky ad banner view: a plain view that shows no ad. It takes the
 * constructor the game calls (context, two placement values and the refresh interval in ms)
 * and reserves no space on screen.
 */
package com.mellario.freesky.ad;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context, int x, int y, int refreshMillis) {
		super(context);
	}
}

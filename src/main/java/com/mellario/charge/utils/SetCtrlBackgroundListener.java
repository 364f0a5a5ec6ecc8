/*
 * Swaps a view's background between a normal and a selected image named at construction, showing
 * the selected one while the view has focus or is pressed and restoring the normal one on focus
 * loss, touch release or cancel.
 */
package com.mellario.charge.utils;

import android.view.MotionEvent;
import android.view.View;

import com.mellario.charge.res.MyRes;

public class SetCtrlBackgroundListener implements View.OnFocusChangeListener, View.OnTouchListener {
	private String mNormalResName;
	private String mSelectResName;

	public SetCtrlBackgroundListener(String mNormalResName, String mSelectResName) {
		super();
		this.mNormalResName = mNormalResName;
		this.mSelectResName = mSelectResName;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			MyRes.setBgDrawable(this, v, mSelectResName, false);
		} else {
			MyRes.setBgDrawable(this, v, mNormalResName, false);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			MyRes.setBgDrawable(this, v, mSelectResName, false);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			MyRes.setBgDrawable(this, v, mNormalResName, false);
		}
		// Returning false leaves the touch unconsumed, so the view still handles it and its click
		// listener fires.
		return false;
	}

}

/*
 * Static wrappers over android.util.Log with a fixed tag per level; info also appends the current
 * thread's id.
 */
package com.mellario.pay.sdk;

import android.util.Log;

public class SkyPayLogger {

	public static void info(String msg){
		Log.i("log.i", msg + "[prcessid="
		+ Thread.currentThread().getId() + "]");
	}
	
	public static void warn(String msg){
		Log.w("log.w", msg);
	}
	
	public static void error(String msg){
		Log.e("log.e", msg);
	}

	public static void error(String msg, Throwable tb){
		Log.e("log.e", msg, tb);
	}	
}

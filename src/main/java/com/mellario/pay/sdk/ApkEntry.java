package com.mellario.pay.sdk;

import android.content.pm.Signature;

/** What a plugin archive says of itself: its signatures and version. */
public class ApkEntry {
	public Signature[] signatures;
	public int versionCode;
}

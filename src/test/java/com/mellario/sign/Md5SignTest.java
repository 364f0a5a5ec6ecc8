/*
 * Checks Md5Sign's upper-case hex digest, its signing of sorted parameters with a secret that a
 * system property can replace, and that decryptString gives null for a short input.
 */
package com.mellario.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The public signing helpers. */
public class Md5SignTest {

	@Test
	public void md5HexIsTheUpperCaseDigest() {
		// The MD5 digest of "abc", written in upper-case hex.
		assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Sign.md5Hex("abc"));
	}

	@Test
	public void signParamsSortsAndLeavesOutSekeyAndEmptyValues() {
		// signParams sorts the keys and leaves out sekey and null values, then adds save=<secret>,
		// so this map is signed as "a=1&b=2&save=YOUR_SIGN_SECRET".
		Map<String, String> params = new HashMap<String, String>();
		params.put("b", "2");
		params.put("a", "1");
		params.put("sekey", "x");
		params.put("c", null);
		String sign = Md5Sign.signParams(params);
		assertTrue(Md5Sign.verifySign("a=1&b=2&save=YOUR_SIGN_SECRET", sign));
		assertFalse(Md5Sign.verifySign("a=1&b=3&save=YOUR_SIGN_SECRET", sign));

		// The mellario.sign.secret property replaces the default secret; it is cleared in finally
		// so later tests sign with the default again.
		System.setProperty("mellario.sign.secret", "merchant-secret");
		try {
			assertTrue(Md5Sign.verifySign("a=1&b=2&save=merchant-secret", Md5Sign.signParams(params)));
		} finally {
			System.clearProperty("mellario.sign.secret");
		}
	}

	@Test
	public void hiddenStringsStayHidden() {
		assertNull(Md5Sign.decryptString("00", 1, 1));
	}
}

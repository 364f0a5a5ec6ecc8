/*
 * Stand-in for the DES helper that Md5Sign.decryptString uses to reveal strings the SDK keeps
 * hidden. No working decoder is written for them: decrypt always refuses, and decryptString
 * then returns null through its own catch.
 */
package common.util.crypto;

public class DESUtils {
	public static String decrypt(String encrypted) {
		throw new UnsupportedOperationException("hidden strings are not decoded here");
	}
}

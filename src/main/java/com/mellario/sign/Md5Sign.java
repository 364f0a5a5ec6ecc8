/*
 * Static helpers for MD5 digests and request signatures. signParams drops null values and any
 * "sekey" key, joins the rest sorted by key as key=value pairs, and appends "&save=" plus the
 * value of the system property mellario.sign.secret. It returns the lowercase hex MD5 of that
 * text, and verifySign recomputes the same lowercase hash for a given string. md5Hex hashes the
 * same UTF-8 bytes but renders uppercase hex, so its letters differ in case from signatures.
 * decryptString decrypts through DESUtils and then undoes a two-pass XOR chain on the hex-decoded
 * bytes.
 */
package com.mellario.sign;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import common.util.crypto.DESUtils;

public final class Md5Sign {

	private Md5Sign() {
	}

	// 用来将字节转换成 16 进制表示的字符
	private static final char hexDigits[] = { '0', '1', '2', '3', '4', '5',
			'6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static String cachedSign;

	// 返回形式为数字跟字符串
	private static String byteToArrayString(byte bByte) {
		// Maps the signed byte to 0..255 and splits it into two hex digits: -1 becomes 255, that
		// is 15 and 15, giving "FF", and 10 gives "0A".
		int iRet = bByte;
		if (iRet < 0) {
			iRet += 256;
		}
		int iD1 = iRet / 16;
		int iD2 = iRet % 16;
		return hexDigits[iD1] + "" + hexDigits[iD2];
	}

	public static String md5Hex(String src) {
		byte[] b = md5Bytes(src);
		String ret = "";
		// MD5 digests are always 16 bytes, hence the fixed bound.
		for (int i = 0; i < 16; i++) {
			ret += byteToArrayString(b[i]);
		}
		return ret;
	}

	public static String decryptString(String encryptString, int length1,
			int length2) {
		// 当解出的字符串长度不是 2 的倍数时，不进行解密
		String resultStr = null;
		String str = null;
		try {
			str = DESUtils.decrypt(encryptString);

			// An odd-length plaintext cannot be read as hex pairs, so null is returned.
			if (str.length() % 2 == 0) {
				// 字符串转数组
				StringBuffer bigbuf = new StringBuffer(str);
				ByteBuffer bb = ByteBuffer.allocate(str.length() / 2);
				for (int i = 0; i < str.length(); i += 2) {
					// Each two hex characters form one byte, e.g. "7f" gives 7 << 4 | 15 = 127.
					bb.put((byte) ((Integer.parseInt(bigbuf.substring(i, i + 1),
							16) << 4) | Integer.parseInt(
							bigbuf.substring(i + 1, i + 2), 16)));
				}
				// Both passes below XOR a byte only with a neighbour that has not been rewritten
				// yet: the forward pass reads b[i+1] before it changes, and the backward pass
				// reads b[i-1] before it changes.
				byte[] b = bb.array();

				// 解密
				for (int i = 0; i < b.length; i++) {
					// 最后一位跟 0x62 做异或运算
					if (i == b.length - 1) {
						b[b.length - 1] = (byte) (b[b.length - 1] ^ 0x62);
					} else if (b[i] != b[i + 1]) {
						// 连续的两个字节相等时，前一个字节不必做异或运算，不相等时，做异或运算
						b[i] = (byte) (b[i] ^ b[i + 1]);
					}
				}
				for (int i = b.length - 1; i >= 0; i--) {
					// 第一个字节与 0x45 做异或运算
					if (i == 0) {
						b[0] = (byte) (b[0] ^ 0x45);
					} else if (b[i] != b[i - 1]) {
						b[i] = (byte) (b[i] ^ b[i - 1]);
					}
				}
				// Any exception, such as a failed decryption, a null result or a non-hex
				// character, makes the method return null.
				resultStr = new String(b, "UTF-8");
			}
		} catch (Exception e) {
			resultStr = null;
		}
		return resultStr;
	}

	public static String signParams(Map map) {
		Map params = new HashMap();

		if (map != null && map.size() > 0) {
			for (Iterator i = map.keySet().iterator(); i.hasNext();) {
				String attr = (String) i.next();
				String value = (String) map.get(attr);

				// Keys are compared to "sekey" ignoring case, so "SEKEY" is dropped too;
				// non-String keys or values throw ClassCastException.
				if ((value != null) && (!attr.equalsIgnoreCase("sekey"))) {
					params.put(attr, value);
				}
			}
		}

		StringBuilder signStr = new StringBuilder();
		// For example, {b=2, a=1, sekey=x} is signed as the MD5 of "a=1&b=2&save=" followed by the
		// secret; a null or empty map gives just "&save=" and the secret.
		signStr.append(buildQueryString(params))
				.append("&save=")
				.append(System.getProperty("mellario.sign.secret", "YOUR_SIGN_SECRET"));

		return md5HexString(signStr.toString());
	}

	public static boolean verifySign(String signStr, String signValue) {
		// The comparison is case-sensitive against lowercase hex, and a null signValue throws
		// NullPointerException.
		return signValue.equals(md5HexString(signStr));
	}

	/*
	 * 字节数组转 16 进制 字符串
	 */
	private static String bytesToHex(byte[] bytes) {
		String result = "";
		for (int i = 0; i < 16; i++) {
			result = result
					+ (new String(new char[] {
							hexDigits[bytes[i] >>> 4 & 0xf],
							hexDigits[bytes[i] & 0xf] }));
		}
		return result;
	}

	private static Map filterParams(Map params) {
		Map filteredParams = new HashMap();

		if (params != null && params.size() > 0) {
			for (Iterator i = params.keySet().iterator(); i.hasNext();) {
				String attr = (String) i.next();
				String value = (String) params.get(attr);

				if ((value != null) && (!attr.equalsIgnoreCase("sekey"))) {
					filteredParams.put(attr, value);
				}
			}
		}
		return filteredParams;
	}

	/*
	 * MD5 摘要
	 */
	private static byte[] md5Bytes(String src) {
		// Hashes the UTF-8 bytes, the same encoding md5HexString uses.
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e1) {
		}
		byte[] b = null;
		try {
			b = md.digest(src.getBytes("utf-8"));
		} catch (UnsupportedEncodingException e) {
		}
		return b;
	}

	/**
	 * 按指定字符集取字节，未指定字符集时使用平台默认字符集。
	 */
	private static byte[] getCharsetBytes(String sign, String charset) {
		byte[] byt;
		if (charset == null || "".equals(charset)) {
			byt = sign.getBytes();
		} else {
			try {
				byt = sign.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException("MD5签名过程中出现错误,指定的编码集不对,您目前指定的编码集是:" + charset);
			}
		}
		return byt;
	}

	private static String md5HexString(String data) {
		MessageDigest md;
		byte[] bytes = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.update(data.getBytes("UTF-8"));
			bytes = md.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String hash = "";
		try {
			for (int i = 0; i < bytes.length; i++) {
				// Masking gives 0..255 and single digits are padded, so 0x0A becomes "0a" rather
				// than "a".
				String temp = Integer.toHexString(0xFF & bytes[i]);
				if (temp.length() == 1) {
					// 只得到一位的进行补0操作
					hash = hash + "0" + temp;
				} else {
					hash = hash + temp;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hash;
	}

	/**
	 * 按键排序后拼接成 key=value&key=value 形式
	 * 
	 * @param map
	 * @return
	 */
	private static String buildQueryString(Map map) {
		List keyList = new ArrayList(map.keySet());
		// Keys sort in natural String order, so uppercase keys come before lowercase ones; the
		// last pair gets no trailing "&", and an empty map yields an empty string.
		Collections.sort(keyList);
		String strResult = "";

		for (int i = 0; i < keyList.size(); i++) {
			String key = (String) keyList.get(i);
			String value = (String) map.get(key);

			if (i == keyList.size() - 1) {
				strResult += key + "=" + value;
			} else {
				strResult += key + "=" + value + "&";
			}
		}
		return strResult;
	}

}

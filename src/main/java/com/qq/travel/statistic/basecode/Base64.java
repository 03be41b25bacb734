/*
 * Passes bytes to Android's own Base64 encoder with the NO_WRAP flag, so the output is one line
 * with no trailing newline.
 */
package com.qq.travel.statistic.basecode;

/**
 * Base64 for the tracking payloads (TrackEncrypt): standard alphabet, no line breaks.
 */
public class Base64 {

	public static byte[] encode(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}
}
